package com.tallato.eem.framework.util;

import com.tallato.eem.data.nml.NmlContentHandler;
import com.tallato.eem.data.nml.NmlModelFactory;
import com.tallato.eem.service.cartridge.ejb.CartridgeManagerSession;
import com.tallato.eem.service.cartridge.ejb.CartridgeManagerSessionHome;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.util.locale.MessageCatalog;
import com.tallato.eem.util.tar.TarEntry;
import com.tallato.eem.util.tar.TarInputStream;
import com.tallato.gui.widgets.dialog.MultiMessageDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.ObjectInputStream;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A utility class for extracting and translating log files, etc.,
 * from archive files.
 */
public class ArchLogExtractor {

    private File archive = null;
    private File rootDir = null;
    /**
     * Shared by all instances and set by the first constructor.
     */
    private static EEMLoggerI log = null;
    private Hashtable labelTranslator = null;
    private Hashtable valueMapDictionary = null;
    /**
     * Read from the "files" directory under the lambda.home.dir property, which defaults to "..".
     */
    public static String fieldRefToLabelTranslationsFile = "labelTrans.obj";

    // delimiter between the fields of translated messages
    private String internalDelim = "   ";

    /**
     * Constructs a new <code>ArchLogExtractor</code>
     * to extract files from the specified tar file.
     *
     * @param archive    the tar file to extract
     * @exception    IOException    if an I/O error occurs
     * @exception    ZipException    if a ZIP error occurs    
     */
    public ArchLogExtractor(File archive) throws IOException, ZipException {
        initializeLogging();

        // Output is written beside the archive. A parentless archive name gives null, which
        // resolves against the current directory.
        rootDir = archive.getParentFile();
        this.archive = archive;
    }

    /**
     * Initiate logging.
     */
    private void initializeLogging() {
        if (log == null) {
            log = LogService.getCurrentService().getEEMLogger(getClass().getName());
        }
    }

    /**
     * Extract archive contents into the directory containing the archive.
     *
     * @exception IOException    if an I/O error occurs
     */
    public void extract() throws IOException {
        Vector gzFiles = new Vector();
        FileInputStream fis = new FileInputStream(archive);

        TarInputStream tis = new TarInputStream(fis);
        for (TarEntry entry = tis.getNextEntry();
                entry != null;
                entry = tis.getNextEntry()) {

            String entryName = entry.getName();

            // if this is a .gz file, copy it into a subdirectory named after it
            if (entryName.endsWith(".gz")) {
                String subDirName =
                        entryName.substring(0, entryName.length() - 3);
                File subDir = new File(rootDir, subDirName);
                // Both checks are needed: the subdirectory must lie under rootDir, and the full
                // entry path is repeated inside it. For example, entry "a/b.gz" is written to
                // rootDir/a/b/a/b.gz, so a "../" in either part is caught.
                if (!isInsideDir(rootDir, subDirName) || !isInsideDir(subDir, entryName)) {
                    log.warn("Skipping archive entry outside extraction directory: " + entryName);
                    continue;
                }
                // Nested entry paths need their parent directories before the file can be created.
                new File(subDir, entryName).getParentFile().mkdirs();
                File gzFile = transferFile(tis, subDir, entry.getName());
                gzFiles.addElement(gzFile);
            } else if (!entryName.equals("./") && !entryName.equals("../")) {
                if (!isInsideDir(rootDir, entryName)) {
                    log.warn("Skipping archive entry outside extraction directory: " + entryName);
                    continue;
                }
                new File(rootDir, entryName).getParentFile().mkdirs();
                extractFile(rootDir, tis, entry.getName());
            }
        }
        tis.close();

        // unzip .gz files
        for (int i = 0; i < gzFiles.size(); i++) {
            File gzFile = (File) gzFiles.elementAt(i);
            extractGZ(gzFile);
        }
    }

    /**
     * Check whether the named path resolves to a location below the given directory.
     */
    private boolean isInsideDir(File base, String name) throws IOException {
        // A null base stands for the current directory, matching how new File(null, name)
        // resolves. Canonical paths collapse ".." and links before the prefix test.
        File baseDir = (base == null ? new File("") : base).getAbsoluteFile().getCanonicalFile();
        File target = new File(baseDir, name).getCanonicalFile();
        String basePath = baseDir.getPath();
        // The trailing separator keeps a sibling such as "/x/rootOther" from matching base
        // "/x/root". It also means a name resolving to the base itself (".", "") returns false.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return target.getPath().startsWith(basePath);
    }

    /**
     * Extract file contents to the specified destination.
     *
     * @param    dir    parent directory for the destination file
     * @param    zipFile    file to be extracted
     * @param    entry    <code>ZipEntry</code> for the specified zip file
     * @param    name    original name of extracted file
     * @exception IOException    if an I/O error occurs
     * @return    <code>File</code> for the extracted file
     */
    private File extractFile(File dir, ZipFile zipFile, ZipEntry entry, String name)
            throws IOException {

        InputStream is = zipFile.getInputStream(entry);
        File outFile = transferFile(is, dir, name);
        return outFile;
    }

    /**
     * Extract file contents to the specified destination.
     *
     * @param    dir    parent directory for the destination file
     * @param    tis    source <code>TarInputStream</code> from which
     *                data will be read
     * @param    name    original name of extracted file
     * @exception IOException    if an I/O error occurs
     * @return    <code>File</code> for the extracted file
     */
    private File extractFile(File dir, TarInputStream tis, String name) throws IOException {
        File outFile = transferFile(tis, dir, name);

        return outFile;
    }

    /**
     * Extract a .gz file.
     * If the destination file name is a .gz file, then
     * unzip to a file with the same name as the .gz file,
     * without the .gz extension.
     * If the .gz file is a .tar file, recursively unzip its
     * contents.
     * 
     * @param    gzFile    .gz file to be extracted   
     * @exception IOException    if an I/O error occurs    
     */
    private void extractGZ(File gzFile) throws IOException {
        String fileName = gzFile.getName();
        GZIPInputStream gzis =
                new GZIPInputStream(new FileInputStream(gzFile));

        // Assumes the name ends in ".gz". For example, "x.log.3.gz" becomes "x.log.3", and
        // morphName turns it into "x.3.log".
        fileName = fileName.substring(0, fileName.length() - 3);

        // move a numeric suffix of .log, etc. files in front of the extension
        fileName = morphName(fileName);

        File parentDir = gzFile.getParentFile();

        // if this is a log file, transfer and morph
        if (fileName.endsWith(".log") ||
                fileName.endsWith(".dlog") ||
                fileName.endsWith(".systemlog")) {
            transferFile(gzis, parentDir, fileName);
        } else {
            // write to new file
            File outFile = new File(parentDir, fileName);
            FileOutputStream fos = new FileOutputStream(outFile);
            byte buf[] = new byte[8192];
            for (int bytesRead = gzis.read(buf, 0, buf.length);
                    bytesRead >= 0;
                    bytesRead = gzis.read(buf, 0, buf.length)) {
                fos.write(buf, 0, bytesRead);
            }
            fos.flush();
            fos.close();
            gzis.close();

            // if this is a .tar file, then also untar
            if (fileName.endsWith(".tar")) {
                extractTar(outFile);
            }
        }
    }

    /**
     * Un-tar a .tar file.
     *
     * @param    tarFile    .tar file to be extracted   
     * @exception IOException    if an I/O error occurs 
     */
    private void extractTar(File tarFile) throws IOException {
        File dir = tarFile.getParentFile();
        TarInputStream tis = new TarInputStream(new FileInputStream(tarFile));
        for (TarEntry entry = tis.getNextEntry();
                entry != null;
                entry = tis.getNextEntry()) {

            String entryName = entry.getName();
            if (!entryName.equals("./") && !entryName.equals("../")) {

                // strip off paths
                String truncName = entryName;
                // Everything through the last '/' and then the last '\' is removed, so nested
                // entries land flat beside the tar file. For example, "d/s/x.log.2" becomes
                // "x.2.log". Directory entries end in a separator, strip to "" and are skipped.
                while (truncName.indexOf('/') >= 0) {
                    truncName = truncName.substring(truncName.indexOf('/') + 1);
                }
                while (truncName.indexOf('\\') >= 0) {
                    truncName = truncName.substring(truncName.indexOf('\\') + 1);
                }

                if (truncName.length() > 0) {
                    extractFile(dir, tis, morphName(truncName));
                }
            }
        }
        tis.close();
    }

    /**
     * If this is a .log or .systemlog file followed by a numeric
     * suffix, move the number in front of the extension.
     * 
     * @param    originalName    original file name
     * @return    the new file name
     */
    private String morphName(String originalName) {
        // StringTokenizer skips empty tokens, so leading or doubled dots vanish. For example,
        // "a..log.3" becomes "a.3.log" and ".log.3" becomes "3.log".
        StringTokenizer tok = new StringTokenizer(originalName, ".");
        Vector tokens = new Vector();
        while (tok.hasMoreTokens()) {
            tokens.addElement(tok.nextToken());
        }

        // An empty name, or one made only of dots, leaves no tokens, and lastElement then throws
        // NoSuchElementException.
        String extension = (String) tokens.lastElement();
        try {
            int test = Integer.parseInt(extension);

            // then it's a number
            int lastIndex = tokens.size() - 1;
            // A single numeric token such as "42" has no extension to swap with and stays as is.
            if (lastIndex <= 0) {
                return originalName;
            }
            String newExtension = (String) tokens.elementAt(lastIndex - 1);
            if (!newExtension.equals("log") &&
                    !newExtension.equals("systemlog")) {
                return originalName;
            }

            String morphedName = "";
            for (int i = 0; i < tokens.size() - 2; i++) {
                String part = (String) tokens.elementAt(i);
                morphedName = morphedName + part + '.';
            }
            // The number is rebuilt from the parsed int, so leading zeros are lost. For example,
            // "app.systemlog.007" becomes "app.7.systemlog".
            morphedName = morphedName + String.valueOf(test) + '.';
            morphedName = morphedName + newExtension;

            return morphedName;
        } catch (NumberFormatException e) {
            // non-numeric extension - don't morph
            return originalName;
        }
    }

    /**
     * Copy the contents of the input stream to an output file.
     * If the output file name is a .gz file, then
     * unzip to a file with the same name as the .gz file,
     * without the .gz extension.  (Yes, some archives contain
     * zipped files...)
     * If the unzipped file is a .tar file, also untar the contents.
     * If it's a log file, translate to understandable format.
     *
     * @param    is    source stream from which data will be read
     * @param    dir    parent directory for the destination file
     * @param    filename    name of the destination file
     * @exception IOException    if an I/O error occurs    
     * @return    <code>File</code> for the written file
     */
    private File transferFile(InputStream is, File dir, String filename) throws IOException {
        // note - all exceptions that are caught in this routine
        // should *not* be rethrown

        File outFile = null;
        FileOutputStream fos = null;

        boolean malformedFile = false;

        // this is a log file, translate to understandable format
        if (filename.endsWith(".log")) {
            // Line endings follow the local platform: "\n" where the separator is '/', otherwise
            // "\r\n".
            String eol = File.separatorChar == '/' ? "\n" : "\r\n";

            LineNumberReader reader =
                    new LineNumberReader(new InputStreamReader(is));

            StringBuffer originalContents = new StringBuffer(65536);
            StringBuffer morphedContents = new StringBuffer(65536);
            String line = null;

            int errorCount = 0;
            int maxErrors = 20;

            boolean fileContainsChassisSlotFields = false;
            boolean fileNeedsAnalysis = true;

            while ((line = reader.readLine()) != null) {

                try {

                    // don't bother with empty lines
                    if (line.trim().length() == 0) {
                        continue;
                    }

                    originalContents.append(line + eol);

                    // limit warnings to prevent swamping application logs
                    if (errorCount > maxErrors) {
                        continue;
                    }

                    // parse log line into tab-delimited format
                    int pos = line.indexOf('[');
                    if (pos <= 0) {
                        log.warn("Malformed file '" + filename + "', line: " + line);
                        malformedFile = true;
                        errorCount++;
                        continue;
                    }

                    // The character just before '[' is dropped and the rest trimmed. '[' at index
                    // 0 was already rejected because a time must precede it.
                    String time = line.substring(0, pos - 1).trim();
                    String chassis = "?";
                    String slot = "?";

                    // if this file has not already been checked for
                    // chassis and slot name fields, analyze this line
                    if (fileNeedsAnalysis) {
                        try {
                            StringTokenizer timeTok = new StringTokenizer(time, " \t");
                            timeTok.nextToken();	// this is just the date/time
                            String chassisAndSlot = timeTok.nextToken();
                            StringTokenizer chassisAndSlotTok = new StringTokenizer(chassisAndSlot, ".");

                            String testChassis = chassisAndSlotTok.nextToken();
                            String testSlot = chassisAndSlotTok.nextToken();

                            // accepted chassis values are 'B', '?' or a short name starting with 'E'
                            if (testChassis.equals("B") ||
                                    testChassis.equals("?") ||
                                    (testChassis.startsWith("E") && testChassis.length() <= 3)) {

                                if (testSlot.equals("?")) {
                                    fileContainsChassisSlotFields = true;
                                } else {
                                    try {
                                        int intSlot = Integer.parseInt(testSlot);
                                        // accepted slot numbers are 0 to 6 and 15
                                        if (intSlot == 15 ||
                                                intSlot >= 0 && intSlot <= 6) {
                                            fileContainsChassisSlotFields = true;
                                        }
                                    } catch (NumberFormatException e) {
                                    }
                                }
                            }
                            // this file won't suddenly switch between
                            // containing and not containing these fields,
                            // so do this analysis only once for each file
                            fileNeedsAnalysis = false;
                        } catch (NoSuchElementException e) {
                            // if there aren't enough tokens, then it can't
                            // contain chassis and slot name fields
                            fileNeedsAnalysis = false;
                            fileContainsChassisSlotFields = false;
                        } catch (Exception e) {
                            log.warn(e.getClass().getName() + ": " + e.getMessage(), e);
                        }
                    }

                    // Once the fields are detected, a later line without a second time token
                    // throws here, outside the inner try, and is counted as an error by the outer
                    // catch.
                    if (fileContainsChassisSlotFields) {
                        StringTokenizer timeTok = new StringTokenizer(time, " \t");
                        time = timeTok.nextToken();
                        String chassisAndSlot = timeTok.nextToken();
                        StringTokenizer chassisAndSlotTok = new StringTokenizer(chassisAndSlot, ".");
                        try {
                            chassis = chassisAndSlotTok.nextToken();
                            slot = chassisAndSlotTok.nextToken();
                        } catch (NoSuchElementException e) {
                            // adhere to the status quo - take what you got
                            // (the log file format is a mess...)
                        }
                    }

                    String level = line.substring(pos).trim();
                    pos = level.indexOf(']');
                    if (pos < 0) {
                        log.warn("Malformed file '" + filename + "', line: " + line);
                        malformedFile = true;
                        errorCount++;
                        continue;
                    }

                    // Expected shape: "<time> [<level>] <component>} <message>". The level runs
                    // through the first ']' and the component through the first '}' after it.
                    String component = level.substring(pos + 1).trim();

                    level = level.substring(0, pos + 1);

                    pos = component.indexOf('}');
                    if (pos < 0) {
                        log.warn("Malformed file '" + filename + "', line: " + line);
                        malformedFile = true;
                        errorCount++;
                        continue;
                    }

                    String message = component.substring(pos + 1).trim();

                    // the use of tab characters in the message can foul things up...
                    if (message.indexOf((int) '\t') >= 0) {
                        // Output columns are tab-separated, so a tab in the message would create
                        // an extra column.
                        message = message.replaceAll("\t", "    ");
                    }

                    component = component.substring(0, pos + 1);

                    if (fileContainsChassisSlotFields) {
                        morphedContents.append(time + '\t' +
                                chassis + '\t' +
                                slot + '\t' +
                                level + '\t' +
                                component + '\t' +
                                message +
                                eol);
                    } else {
                        morphedContents.append(time + '\t' +
                                level + '\t' +
                                component + '\t' +
                                message +
                                eol);
                    }
                } catch (Exception e) {
                    log.warn("Could not understand line: " + line, e);
                    malformedFile = true;
                    errorCount++;
                }
            }

            // if there are chassis and slot name fields,
            // then change file name to .dlog
            if (fileContainsChassisSlotFields) {
                // The branch guarantees a ".log" ending. For example, "x.log" becomes "x.dlog".
                filename = filename.substring(0, filename.length() - 3) + "dlog";
            }

            if (malformedFile) {
                // with few errors, keep the converted lines;
                // otherwise keep the original contents
                if (morphedContents.length() > 0 && errorCount < maxErrors) {
                    outFile = new File(dir, filename);
                    fos = new FileOutputStream(outFile, false);
                    MultiMessageDialog.showMessage(
                            "ArchLogExtractor",
                            "could not convert " + errorCount
                                    + " lines of file '"
                                    + filename + "' to viewable format, "
                                    + "see application log for details",
                            null, "Error");
                    fos.write(new String(morphedContents).getBytes());

                } else {
                    outFile = new File(dir, filename + ".unknownFormat");
                    fos = new FileOutputStream(outFile, false);
                    MultiMessageDialog.showMessage(
                            "ArchLogExtractor",
                            "could not convert malformed file '" +
                                    filename +
                            "' to viewable format, " +
                                    "see application log for details",
                            null, "Error");
                    fos.write(new String(originalContents).getBytes());
                }
            } else {
                // file was well-formed, so create morphed contents
                outFile = new File(dir, filename);
                fos = new FileOutputStream(outFile, false);
                fos.write(new String(morphedContents).getBytes());
            }
        } else if (filename.equalsIgnoreCase("configchange.systemlog")) {
            // translate configChange.systemlog files
            outFile = translateConfigChangeLog(is, dir, filename);
        } else {
            // just copy to new file
            outFile = new File(dir, filename);
            fos = new FileOutputStream(outFile, false);

            byte buf[] = new byte[8192];
            for (int bytesRead = is.read(buf, 0, buf.length);
                    bytesRead >= 0;
                    bytesRead = is.read(buf, 0, buf.length)) {
                fos.write(buf, 0, bytesRead);
            }
        }

        // Stays null on the configchange branch, which closes its own stream.
        if (fos != null) {
            fos.flush();
            fos.close();
        }

        // check for .gz
        if (filename.endsWith(".gz")) {
            extractGZ(outFile);
        }
        // The success dialog is shown only when the .log conversion found no malformed line.
        // Otherwise an error dialog was already shown.
        if (!malformedFile) {
            MultiMessageDialog.showMessage(
                    "ArchLogExtractor",
                    "extracted file: " + filename,
                    null, "Success");
        }
        return outFile;
    }

    private File translateConfigChangeLog(InputStream is, File dir, String filename)
            throws IOException {

        // note - all exceptions that are caught in this routine
        // should *not* be rethrown

        boolean malformedFile = false;

        File outFile = null;
        FileOutputStream fos = null;

        String eol = File.separatorChar == '/' ? "\n" : "\r\n";
        LineNumberReader reader =
                new LineNumberReader(new InputStreamReader(is));
        StringBuffer originalContents = new StringBuffer(65536);
        StringBuffer morphedContents = new StringBuffer(65536);
        String line = null;

        int errorCount = 0;
        int maxErrors = 20;
        while ((line = reader.readLine()) != null) {
            try {
                // Unlike the .log path, blank lines are kept in the original contents. They fail
                // tokenizing below and count as errors.
                originalContents.append(line + eol);

                // limit warnings to prevent swamping application logs
                if (errorCount > maxErrors) {
                    continue;
                }

                String level = null;
                String time = null;
                String hostField = null;
                String componentField = null;
                String procIdField = null;
                String messageField = null;

                // StringTokenizer merges consecutive tabs, so an empty field shifts the rest left.
                // Text after a sixth tab is ignored.
                StringTokenizer tabTok = new StringTokenizer(line, "\t");
                try {
                    level = tabTok.nextToken();
                    time = tabTok.nextToken();
                    hostField = tabTok.nextToken();
                    componentField = tabTok.nextToken();
                    procIdField = tabTok.nextToken();
                    messageField = tabTok.nextToken();
                } catch (NoSuchElementException e) {
                    log.warn("Malformed file '" + filename + "', line: " + line);
                    malformedFile = true;
                    errorCount++;
                    continue;
                }

                // A missing delimiter gives -1 here and any later indexOf, and the substring
                // throws StringIndexOutOfBoundsException. That exception is caught below as a
                // malformed line.
                int pos = messageField.indexOf(';');
                String eventIdField = messageField.substring(0, pos);
                messageField = messageField.substring(pos + 1).trim();

                // Only the first '=' is spaced. For example, "id=5" becomes "id = 5".
                eventIdField = eventIdField.replaceFirst("=", " = ");

                pos = messageField.indexOf(':');
                String sourceField = messageField.substring(0, pos);
                messageField = messageField.substring(pos + 1).trim();

                pos = messageField.indexOf(',');
                String userField = messageField.substring(0, pos);
                messageField = messageField.substring(pos + 1).trim();

                userField = userField.replaceFirst("=", " = ");

                pos = messageField.indexOf(':');
                String operationField = messageField.substring(0, pos);
                messageField = messageField.substring(pos + 1).trim();

                // strip the "Instance" suffix from the operation name
                if (operationField.endsWith("Instance")) {
                    // For example, "createInstance" becomes "Operation = create". Names not ending
                    // in "Instance" are kept without the prefix.
                    operationField = "Operation = " +
                            operationField.substring(0, operationField.indexOf("Instance"));
                }

                pos = messageField.indexOf("instance of");
                String elementNameField = messageField.substring(0, pos).trim();
                if (elementNameField.endsWith(",")) {
                    elementNameField = elementNameField.substring(0, elementNameField.length() - 2);
                }

                messageField = messageField.substring(pos).trim();

                // the instance description ends with "};"
                pos = messageField.indexOf("};");
                String instanceField = messageField.substring(0, pos);
                // The "};" is dropped, so the instance text handed to translateInstance has no
                // closing brace.
                messageField = messageField.substring(pos + 2).trim();

                instanceField = translateInstance(instanceField);

                String translatedMessage = "";

                // Every field, the last included, is followed by internalDelim. The whole message
                // then forms the sixth tab column.
                translatedMessage += eventIdField + internalDelim;
                translatedMessage += userField + internalDelim;
                translatedMessage += operationField + internalDelim;
                if (elementNameField.length() > 0) {
                    translatedMessage += elementNameField + internalDelim;
                }
                translatedMessage += instanceField + internalDelim;

                morphedContents.append(level + '\t' +
                        time + '\t' +
                        hostField + '\t' +
                        componentField + '\t' +
                        procIdField + '\t' +
                        translatedMessage + eol);
            } catch (IndexOutOfBoundsException e) {
                log.warn("Malformed file '" + filename + "', line: " + line);
                malformedFile = true;
                errorCount++;
                continue;
            } catch (Exception e) {
                log.warn("Could not understand line: " + line, e);
                malformedFile = true;
                errorCount++;
            }
        }

        if (malformedFile) {
            // with few errors, keep the converted lines;
            // otherwise keep the original contents
            if (morphedContents.length() > 0 && errorCount < maxErrors) {
                outFile = new File(dir, filename);
                fos = new FileOutputStream(outFile, false);
                MultiMessageDialog.showMessage(
                        "ArchLogExtractor",
                        "could not convert " + errorCount
                                + " lines of file '"
                                + filename + "' to viewable format, "
                                + "see application log for details",
                        null, "Error");
                fos.write(new String(morphedContents).getBytes());

            } else {
                outFile = new File(dir, filename + ".unknownFormat");
                fos = new FileOutputStream(outFile, false);
                MultiMessageDialog.showMessage(
                        "ArchLogExtractor",
                        "could not convert malformed file '" +
                                filename +
                        "' to viewable format, " +
                                "see application log for details",
                        null, "Error");
                fos.write(new String(originalContents).getBytes());
            }
        } else {
            // file was well-formed, so create morphed contents
            outFile = new File(dir, filename);
            fos = new FileOutputStream(outFile, false);
            fos.write(new String(morphedContents).getBytes());
        }

        fos.flush();
        fos.close();

        return outFile;
    }

    private String translateInstance(String in) throws IOException {
        String out = "";

        if (!in.startsWith("instance of")) {
            // The caller's generic catch counts this as a line it could not understand.
            throw new IOException("malformed instance string");
        }

        // skip "instance of" and the following separator
        in = in.substring(12);
        int pos = in.indexOf(' ');
        String className = in.substring(0, pos);

        in = in.substring(pos + 1);

        if (in.startsWith("{")) {
            in = in.substring(1).trim();
        }

        Hashtable labelTrans = getLabelTranslator();

        StringTokenizer tok = new StringTokenizer(in, ";");
        while (tok.hasMoreTokens()) {
            String tagValuePair = tok.nextToken();

            // Splitting on both ' ' and '=' keeps only the first word of a value. A pair with no
            // value maps an empty key.
            StringTokenizer innerTok = new StringTokenizer(tagValuePair, " =");
            String fieldRef = innerTok.nextToken();
            String value = "";
            if (innerTok.hasMoreTokens()) {
                value = innerTok.nextToken();
            }

            // Label lookup order is "<class>.<field>", then "<field>", then the raw field name.
            String answer = (String) labelTrans.get(className + '.' + fieldRef);
            if (answer == null) {
                answer = (String) labelTrans.get(fieldRef);
            }
            if (answer == null) {
                answer = fieldRef;
            }

            answer += " = ";
            answer += getUserValue(className, fieldRef, value);
            answer += internalDelim;

            out += answer;
        }

        return out;
    }

    private Hashtable getLabelTranslator() {
        if (labelTranslator == null) {
            String translationDirName =
                    System.getProperty("lambda.home.dir", "..");
            translationDirName += File.separator + "files";

            // If the directory doesn't exist, try to create it.
            File test = new File(translationDirName);
            // The directory is created if missing. The translation file itself is only read, never
            // written.
            if (!test.exists()) {
                test.mkdirs();
            }

            try {
                FileInputStream fis = new FileInputStream(
                        translationDirName
                                + File.separator +
                                fieldRefToLabelTranslationsFile);
                ObjectInputStream ois = new ObjectInputStream(fis);
                labelTranslator = (Hashtable) ois.readObject();
            } catch (FileNotFoundException e) {
                log.error(e.getClass().getName() + ": " + e.getMessage(), e);
            } catch (IOException e) {
                log.error(e.getClass().getName() + ": " + e.getMessage(), e);
            } catch (ClassNotFoundException e) {
                log.error(e.getClass().getName() + ": " + e.getMessage(), e);
            }
            // On any load failure an empty table is cached, so loading is not retried for this
            // instance and labels fall back to field names.
            if (labelTranslator == null) {
                labelTranslator = new Hashtable();
            }
        }
        return labelTranslator;
    }

    private String getUserValue(String className, String fieldRef, String valueMapKey) {
        Hashtable dictionary = null;
        try {
            dictionary = getDictionary();
        } catch (IOException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        } catch (SAXException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        }
        // If loading threw, valueMapDictionary stays null and the next lookup tries again. If no
        // session was available, an empty table was cached instead.
        if (dictionary == null) {
            return valueMapKey;
        }

        Hashtable dictionaryForClass = (Hashtable) dictionary.get(className);

        if (dictionaryForClass == null) {
            return valueMapKey;
        }
        Hashtable dictionaryForField = (Hashtable) dictionaryForClass.get(fieldRef);

        if (dictionaryForField == null) {
            return valueMapKey;
        }
        String value = (String) dictionaryForField.get(valueMapKey);

        if (value == null) {
            return valueMapKey;
        }

        // values enclosed in '#' are message catalog keys
        if (value.startsWith("#") && value.endsWith("#")) {
            value = value.substring(1, value.length() - 1);
            value = MessageCatalog.getCurrent().resolve(value);
        }

        return value;
    }

    private Hashtable getDictionary() throws IOException, SAXException {
        if (valueMapDictionary == null) {
            CartridgeManagerSession cmSession = null;
            try {
                cmSession = getSession();
                if (cmSession == null) {
                    valueMapDictionary = new Hashtable();
                    return valueMapDictionary;
                }
                byte[] res = cmSession.getResource("com/tallato/lps/bcm/mof/MofDictionary.xml", true);

                ByteArrayInputStream is = new ByteArrayInputStream(res);
                if (is != null) {
                    InputSource source = new InputSource(is);
                    Document doc = getDocument(source);
                    Element docRoot = doc.getDocumentElement();
                    valueMapDictionary = readDictionary(docRoot);
                }
                is.close();
            } finally {
                if (cmSession != null) {
                    try {
                        cmSession.remove();
                    } catch (RemoteException e) {
                        log.error(e.getClass().getName() + ": " + e.getMessage(), e);
                    } catch (RemoveException e) {
                        log.error(e.getClass().getName() + ": " + e.getMessage(), e);
                    }
                }
            }
        }
        return valueMapDictionary;
    }

    private Document getDocument(InputSource source) throws IOException, SAXException {
        // Method parse() throws IOException, SAXException
        DOMParser domParser = new DOMParser();
        // External entities in the dictionary are resolved through the NmlContentHandler.
        domParser.setEntityResolver(new NmlContentHandler(NmlModelFactory.getCurrent()));
        domParser.parse(source);
        return domParser.getDocument();
    }

    /**
     * Each call creates a new session, and the caller must remove it. Returns null after logging
     * if lookup or creation fails.
     */
    private CartridgeManagerSession getSession() {
        try {
            InitialContext context = new InitialContext();
            CartridgeManagerSessionHome home =
                    (CartridgeManagerSessionHome) context.lookup("CartridgeManagerSession");
            CartridgeManagerSession manager = home.create();
            return manager;
        } catch (NamingException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        } catch (RemoteException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        } catch (CreateException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Layout: <classname name=...> holds <property name=...>, which holds <ValueMap> and <Values>
     * lists of <qualifiervalue value=...>. Classes with no usable property are left out.
     */
    private Hashtable readDictionary(Node rootNode) {
        Hashtable dictionary = new Hashtable();
        NodeList entryNodes = rootNode.getChildNodes();

        for (int j = 0; j < entryNodes.getLength(); j++) {
            Node childNode = entryNodes.item(j);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                String childNodeName = childNode.getNodeName();
                if (childNodeName.equals("classname")) {
                    NamedNodeMap attrMap = childNode.getAttributes();
                    Node nameAttr = attrMap.getNamedItem("name");
                    String name = nameAttr.getNodeValue();
                    Hashtable classDic = readClassDictionary(childNode);
                    if (classDic != null && classDic.size() > 0) {
                        dictionary.put(name, classDic);
                    }
                }
            }
        }
        return dictionary;
    }

    private Hashtable readClassDictionary(Node classNode) {
        Hashtable dictionary = new Hashtable();

        NodeList entryNodes = classNode.getChildNodes();

        for (int j = 0; j < entryNodes.getLength(); j++) {
            Node childNode = entryNodes.item(j);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                String childNodeName = childNode.getNodeName();
                if (childNodeName.equals("property")) {
                    NamedNodeMap attrMap = childNode.getAttributes();
                    Node nameAttr = attrMap.getNamedItem("name");
                    String name = nameAttr.getNodeValue();
                    Hashtable propDic = readPropertyDictionary(childNode);
                    if (propDic != null && propDic.size() > 0) {
                        dictionary.put(name, propDic);
                    }
                }
            }
        }
        return dictionary;
    }

    private Hashtable readPropertyDictionary(Node propNode) {
        Hashtable dictionary = new Hashtable();

        Vector keys = null;
        Vector values = null;

        NodeList entryNodes = propNode.getChildNodes();

        for (int j = 0; j < entryNodes.getLength(); j++) {
            Node childNode = entryNodes.item(j);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                String childNodeName = childNode.getNodeName();
                if (childNodeName.equals("ValueMap")) {
                    keys = readVector(childNode);
                } else if (childNodeName.equals("Values")) {
                    values = readVector(childNode);
                }
            }
        }

        // Keys and values pair by position. Extra values are ignored, a shorter Values list
        // throws, and a duplicate key keeps its last value. A property lacking either list returns
        // null and is skipped by the caller.
        if (keys != null && values != null) {
            for (int i = 0; i < keys.size(); i++) {
                String key = (String) keys.elementAt(i);
                String val = (String) values.elementAt(i);
                dictionary.put(key, val);
            }
        } else {
            return null;
        }
        return dictionary;
    }

    private Vector readVector(Node valNode) {
        Vector answer = new Vector();
        NodeList entryNodes = valNode.getChildNodes();
        for (int j = 0; j < entryNodes.getLength(); j++) {
            Node childNode = entryNodes.item(j);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                String childNodeName = childNode.getNodeName();
                if (childNodeName.equals("qualifiervalue")) {
                    NamedNodeMap attrMap = childNode.getAttributes();
                    Node nameAttr = attrMap.getNamedItem("value");
                    String val = nameAttr.getNodeValue();

                    answer.addElement(val);
                }
            }
        }
        return answer;
    }
}
