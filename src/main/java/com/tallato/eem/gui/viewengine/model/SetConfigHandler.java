/*
 * Reads a config XML document fully into memory, parses it with SAX using this object as content,
 * entity and error handler, and for each data element converts its dataValue to the declared type
 * and writes it to a field through the DataSource. Tag names map to integer codes through a static
 * table, and only the data code triggers any work. Fields that fail to be set are appended to a
 * text report that parseConfig returns once parsing ends. The logger is static and is created by
 * the first instance constructed.
 */
package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.datasource.DataSource;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.datasource.TaskIdentityGenerator;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class extends from DefaultHandler class. It represents a SAX handler
 * for callbacks issued when parsing a config XML document whose Data
 * elements set field values through the DataSource. All documents are
 * read into memory before they are parsed.
 *
 */
public class SetConfigHandler extends DefaultHandler {

    /**
     * Keys are lower-case tag names, and getTagCode lower-cases its argument, so lookups ignore
     * case: "DATA" and "data" both give 27.
     */
    private static Hashtable _tagTable = new Hashtable();

    /**
     * Returns -1 for any name that has no entry in the table.
     */
    public static int getTagCode(String tagName) {
        Integer tagID = (Integer) _tagTable.get(tagName.toLowerCase());
        if (tagID != null) {
            return tagID.intValue();
        } else {
            return -1;
        }
    }

    // ==================================================================================

    // =============================== Config Tag codes ==================================

    public static final int _createContextTagCode =6;
    public static final int _commitRecordTagCode =7;
    public static final int _deleteRecordTagCode =8;
    public static final int _invokeTagCode=9;
    public static final int _copyFieldTagCode=10;
    public static final int _actionTagCode=13;
    public static final int _dataTagCode=27;
    public static final int _tableTagCode=30;

    static {
        // -------------------------
        _tagTable.put("data",             new Integer(_dataTagCode));
        // The table and record, invoke, copy and action tags are registered only so that they are
        // not logged as invalid; startElement acts on none of them.
        _tagTable.put("table",            new Integer(_tableTagCode));
        _tagTable.put("create-record", 	        new Integer(_createContextTagCode));
        _tagTable.put("commit-record" , 	    new Integer(_commitRecordTagCode));
        _tagTable.put("delete-record" , 	    new Integer(_deleteRecordTagCode));
        _tagTable.put("invoke" , 	            new Integer(_invokeTagCode));
        _tagTable.put("copy-field",             new Integer(_copyFieldTagCode));
        _tagTable.put("action",                 new Integer(_actionTagCode));
    }

    //---------------------------------------------------------------------------------------
    protected final int NUM_BYTES_TO_READ_IN_ONE_TIME = 8096;

    /**
     * Shared by all instances, so its name is the class name passed by whichever instance called
     * initializeLogging first.
     */
    protected static EEMLoggerI    log = null;

    /**
     * Set once by the constructor; every record lookup, handle construction and field write in
     * exportData goes through it.
     */
    private DataSource  _dataSource = null;
    
    //String variable that record parsing info as report
    String  _report=new String();

    // ============================== Handler Constructor ==============================
    public SetConfigHandler(DataSource dataSource)
    {
        _dataSource = dataSource;
        initializeLogging(this.getClass().getName());
    }

    /** Parse the config XML read from the given stream and return the report. */
    public String parseConfig(InputStream inputStream) throws IOException
    {
        // The whole stream is buffered first, so the parser always reads from an in-memory
        // ByteArrayInputStream.
        byte[] inputBytes = readInput(inputStream);
        parse(inputBytes);
        // The report gets one line per failed field and is empty when all succeed; it is never
        // reset, so repeated calls on one instance accumulate lines.
        return _report;
    }


    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        // Matching uses the local name, so a namespace prefix does not affect which code is found.
        int tagCode = getTagCode(localName) ;
        if (tagCode == -1) {
            log.error("Invalid Tag " + localName);
            return;
        } else {
            switch (tagCode) {
                case _dataTagCode:
                    exportData(attributes);
                    break;
            } // switch
        }
    }

    public void endElement(String nameSpace,String localName,String qName)
    {
        // Closing tags cause no work; this only logs names missing from the table.
        int tagCode = getTagCode(localName);

        if (tagCode == -1) {
            log.error("Invalid Tag " + localName);
            return;
        }

    }


    public void warning(SAXParseException e)
        throws SAXException
    {
        String errmsg = "VML Parsing Warning: Line: " + e.getLineNumber() + " Message: " + e.getMessage();
        log.warn(errmsg);
        // DefaultHandler.warning and error do nothing, so parsing continues after these are
        // logged.
        super.warning(e);
    }

    public void error(SAXParseException e)
        throws SAXException
    {
        String errmsg = "XML Parsing Error: Line: " + e.getLineNumber() + " Message: " + e.getMessage();
        log.error(errmsg);
        super.error(e);
    }

    public void fatalError(SAXParseException e)
        throws SAXException
    {
        String errmsg = "VML Parsing Fatal Error: Line: " + e.getLineNumber() + " Message: " + e.getMessage();
        log.error(errmsg);
        // DefaultHandler.fatalError rethrows the exception, which stops the parse and reaches the
        // SAXException handler in parse.
        super.fatalError(e);
    }

    // -----------------------------------------------------------------------

    private byte[] readInput(InputStream input)
        throws IOException
    {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] inputBytes = new byte[NUM_BYTES_TO_READ_IN_ONE_TIME];
        int retVal;

        // Each read fetches at most 8096 bytes; the loop ends when read returns -1 at end of
        // stream.
        for (retVal = input.read(inputBytes, 0, NUM_BYTES_TO_READ_IN_ONE_TIME) ; retVal >= 0;
             retVal = input.read(inputBytes, 0, NUM_BYTES_TO_READ_IN_ONE_TIME))
        {
            outStream.write(inputBytes, 0, retVal);
        }

        return outStream.toByteArray();
    }

    /**
     * Parse the XML document held in the given bytes with this handler.
     */
    private void parse(byte[] inputBytes)
        throws IOException
    {
        InputSource is = new InputSource(new ByteArrayInputStream(inputBytes));
        XMLReader reader = null;
        try
        {
            reader = XMLReaderFactory.createXMLReader();
            // do not resolve external entities
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (SAXException exc)
        {
        }
        reader.setContentHandler(this);
        // DefaultHandler.resolveEntity returns null, which leaves the reader to resolve entities
        // in its default way.
        reader.setEntityResolver(this);
        reader.setErrorHandler(this);
        try
        {
            reader.parse(is);
        }
        catch (IOException exc)
        {
            throw exc;
        }
        catch (SAXException exc)
        {
            // Any SAX failure, including a fatal error, reaches the caller as an IOException
            // carrying the exception's text.
            throw new IOException("Exception in parsing the XML " + exc);
        }
    }


    private void exportData(Attributes attr)
    {
        String  dataType = attr.getValue("dataType");
        String  strDataValue = attr.getValue("dataValue");
        String  fieldRef = attr.getValue("field-ref");
        String  recordHandle = attr.getValue("recordHandle");

        // An element missing any of the four attributes is skipped and adds nothing to the report.
        if (strDataValue==null || dataType==null ||
            fieldRef==null || recordHandle==null)
            return;

        try {
            // Each data element runs in its own task id, which is finished after its field is set.
            int taskID = TaskIdentityGenerator.getCurrent().getTaskId();
            Object   dataValue = strDataValue;
            RecordHandle  rHandle = null;

            // A dataType of "long" with dataValue "42" yields a Long of 42; a type not listed
            // here, such as "string", keeps the raw attribute text.
            if (dataType.equalsIgnoreCase("boolean"))
                dataValue = new Boolean(strDataValue);
            else if (dataType.equalsIgnoreCase("long"))
                dataValue = new Long(strDataValue);
            else if (dataType.equalsIgnoreCase("date"))
                dataValue = new Date(strDataValue);
            //the format here is className.instanceName, split at the first dot
            else if (dataType.equalsIgnoreCase("RecordHandle")) {
                // The value is split at the first dot, so "Host.web01" looks up class "Host",
                // instance "web01", and "a.b.c" gives class "a", instance "b.c".
                int dotIndex = strDataValue.indexOf(".");
                String  className = strDataValue.substring(0, dotIndex);
                String  instanceName = strDataValue.substring(dotIndex+1);
                dataValue = _dataSource.FindRecordByName(className, instanceName, taskID);
            }
            // The recordHandle attribute names the record whose field is written, while a
            // RecordHandle-typed dataValue is the value stored in that field.
            rHandle = _dataSource.constructRecordHandle(recordHandle);
            _dataSource.setFieldValue(rHandle, fieldRef, dataValue, taskID);
            _dataSource.finishTask(taskID);
        }
        catch (DataSourceException dse) {
            // Only DataSourceException is recorded here; finishTask is skipped when the set fails.
            _report = _report.concat("Error in setting value for field " + fieldRef + "\n");
        }
    }

    // -----------------------------------------------------------------------
    private void initializeLogging(String className)
    {
        // The null check means only the first constructed instance creates the logger.
        if (log == null)
        {
            log = LogService.getCurrentService().getEEMLogger(className);
        }
    }
}
