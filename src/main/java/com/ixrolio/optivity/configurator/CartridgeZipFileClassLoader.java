/*
 * Acts as a class loader over a driver archive and, on request, lists the device types that the
 * archive declares. getTypes first reads a stored schema entry made of concatenated type XML
 * fragments. If that entry is missing or unreadable, it builds types from the archive's .nml
 * entries, taking each from the current NmlModelFactory or by parsing the entry itself. It then
 * rewrites the archive with a fresh schema entry, keeping the old file as a .backup and putting it
 * back if the rewrite fails. The shared _zipFile handle is closed and reopened during the rewrite,
 * so the methods that touch it are synchronized.
 */
package com.ixrolio.optivity.configurator;

import com.tallato.eem.data.nml.NmlContentHandler;
import com.tallato.eem.data.nml.NmlModel;
import com.tallato.eem.data.nml.NmlModelFactory;
import com.tallato.eem.util.ZipFileClassLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The class adds schema reading and archive rewriting on top of the inherited zip-backed loading,
 * and uses the inherited _zipFile, _zipArchive and log fields.
 */
public class CartridgeZipFileClassLoader extends ZipFileClassLoader
{
    public CartridgeZipFileClassLoader(String zipArchive, ClassLoader parent)
    {
        super(zipArchive, parent);
    }

    // Returns the names of all the files in this archive ending with
    // ".nml".
    private synchronized Vector getModelFileNames()
    {
        // Names are kept in archive order and include any directory prefix, for example
        // "models/pump.nml"; an archive with no such entries yields an empty Vector.
        Vector matchingFiles = new Vector();
        Enumeration en = _zipFile.entries();
        while(en.hasMoreElements())
        {
            ZipEntry entry = (ZipEntry)en.nextElement();
            String entryName = entry.getName();
            if (entryName.endsWith(".nml"))
            {
                matchingFiles.addElement(entryName);
            }
        }

        return matchingFiles;
    }

    /**
    *  Reads device types out of the driver.schema4 file in the
    *  driver archive.  If that file does not exist in the driver
    *  archive, then it searches for device models in the archive
    *  and creates a driver.schema4 file from those models and replaces
    *  the old driver archive with the newly created one.
    *  @return an array of device types supported by this driver.
    */
    public synchronized Type[] getTypes()
    {
        Type[] answer = null;
        boolean gotSchemaFile = false;
        String schemaName = "driver.schema4";
        Vector types = new Vector();
        // A missing entry leaves gotSchemaFile false and goes straight to the rebuild below.
        ZipEntry schemaFile = _zipFile.getEntry(schemaName);
        if (schemaFile != null)
        {
            try
            {
                InputStream is = _zipFile.getInputStream(schemaFile);
                String typeString = readType(is);
                // readType returns null at end of stream, which ends the loop normally, so an
                // empty schema entry gives a zero-length array rather than null.
                while (typeString != null)
                {
                    Type type = parseType(typeString);
                    types.addElement(type);
                    typeString = readType(is);
                }
                answer = new Type[types.size()];
                types.copyInto(answer);
                // This is only reached when every fragment parsed, so any IOException or
                // SAXException, including a malformed prefix from readType, sends control to the
                // rebuild path instead.
                gotSchemaFile = true;
            }
            catch (IOException e)
            {
                log.error(e.getClass().getName() + ": " +
                          e.getMessage(), e);
            }
            catch (SAXException e)
            {
                log.error(e.getClass().getName() + ": " +
                          e.getMessage(), e);
            }
        }

        if (!gotSchemaFile)
        {
            // The Vector is reset because a failed schema read may already have added some types
            // to it.
            types = new Vector();
            Vector modelFileNames = getModelFileNames();
            for (int i = 0; i < modelFileNames.size(); i++)
            {
                String modelFileName = (String)modelFileNames.elementAt(i);
                Type type = null;
                // Removes the four characters of ".nml", so "models/pump.nml" becomes the model
                // key "models/pump".
                String cookedName = modelFileName.substring(0, modelFileName.length() - 4);
                NmlModel m = NmlModelFactory.getCurrent().getModel(cookedName);
                if (m != null)
                {
                    type = Type.newType(m.getId(),
                                        m.getPaletteParent(),
                                        m.getIcon(),
                                        m.getText(),
                                        m.getAutoText(),
                                        m.isAbstract(),
                                        m.extendsTypes());
                }
                else
                {
                    try
                    {
                        Document modelDoc = getDocument(modelFileName);
                        Element docRoot = modelDoc.getDocumentElement();
                        String name = docRoot.getTagName();
                        // Only documents whose root element is "type" produce a Type; any other
                        // .nml entry is skipped without an error.
                        if (name.equals("type"))
                        {
                            type = parseType(docRoot);
                        }
                    }
                    catch (SAXException e)
                    {
                        log.error(e.getClass().getName() + ": " +
                                  e.getMessage(), e);
                    }
                    catch (IOException e)
                    {
                        log.error(e.getClass().getName() + ": " +
                                  e.getMessage(), e);
                    }
                }
                if (type != null)
                {
                    types.addElement(type);
                }
            }
            // The rewrite runs even when no types were found, so the new archive then gets an
            // empty schema entry.
            answer = new Type[types.size()];
            types.copyInto(answer);
            try
            {
                replaceZipArchive(answer);  // moves the archive to a .backup file and
                                            // rewrites it with the schema entry added
                _zipFile = new ZipFile(_zipArchive); // reopens the rewritten archive
            }
            catch (FileNotFoundException e)
            {
                log.error(e.getClass().getName() + ": " +
                          e.getMessage(), e);
                restoreZipArchive();
            }
            catch (IOException e)
            {
                log.error(e.getClass().getName() + ": " +
                          e.getMessage(), e);
                restoreZipArchive();
            }
        }
        return answer;
    }

    /**
     * Pulls the next "<type ...>...</type>" fragment from the stream, reading one byte at a time
     * and treating each byte as one char.
     */
    private String readType(InputStream is)
        throws IOException
    {
        boolean startedType = false;
        boolean finishedType = false;
        String typeString = "";
        // The fragment must start exactly at the current position: the text is compared against
        // "<type " as it grows, and once it passes six characters without matching, for example a
        // leading newline giving "\n<type ", the method throws.
        while (! startedType)
        {
            int nextChar = is.read();
            if (nextChar < 0)
            {
                return null;
            }
            char c = (char)nextChar;
            typeString = typeString + c;
            if (typeString.equals("<type "))
            {
                startedType = true;
            }
            else if (typeString.length() > "<type ".length())
            {
                throw new IOException("Could not read types from input stream");
            }
        }

        // Reading stops at the first "</type>", so a type whose XML contains a nested "</type>"
        // would be cut short there.
        while (! finishedType)
        {
            int nextChar = is.read();
            if (nextChar < 0)
            {
                // End of stream inside a fragment also returns null, so a truncated last type is
                // dropped without an error.
                return null;
            }
            char c = (char)nextChar;
            typeString = typeString + c;
            if (typeString.endsWith("</type>"))
            {
                finishedType = true;
            }
        }

        return typeString;
    }

    /**
     * The old archive is renamed to the .backup file and then read as the source, while a new file
     * is written under the original name.
     */
    private void replaceZipArchive(Type[] types)
        throws IOException
    {
        byte[] buf = new byte[8192];
        String zipName = _zipFile.getName();
        File oldZip = new File(zipName);
        File backup = new File(zipName + ".backup");
        if (backup.exists())
        {
            backup.delete();    // the current archive, which may be newer, becomes the backup
        }
        // need to close the zip file before it is moved
        _zipFile.close();
        boolean fileRenamed = oldZip.renameTo(backup);
        if (! fileRenamed)
        {
            log.info("couldn't rename file " + zipName);
            // If the rename fails, nothing is written and no exception is thrown, so the caller
            // carries on as if the rewrite had succeeded.
            return;
        }

        FileInputStream fis = new FileInputStream(backup);
        ZipInputStream zis = new ZipInputStream(fis);
        FileOutputStream fos = new FileOutputStream(zipName, false);
        ZipOutputStream zos = new ZipOutputStream(fos);

        ZipFile source = new ZipFile(backup);
        Enumeration en = source.entries();
        while (en.hasMoreElements())
        {
            ZipEntry sourceEntry = (ZipEntry)en.nextElement();
            // Any existing schema entry is left out so that the new one written at the end is the
            // only one.
            if (sourceEntry.getName().equals("driver.schema4"))
            {
                continue;
            }
            ZipEntry newEntry = new ZipEntry(sourceEntry);
            // The copied entry keeps the source's compressed size, which need not match after
            // recompression, and ZipOutputStream would then reject the entry; -1 lets it record
            // the real size.
            newEntry.setCompressedSize(-1);
            zos.putNextEntry(newEntry);
            InputStream is = source.getInputStream(sourceEntry);
            int bytesRead = 0;

            // Copies the entry through the 8 KB buffer until read returns -1; a zero-byte read
            // just loops again.
            while (bytesRead >= 0)
            {
                bytesRead = is.read(buf, 0, buf.length);
                if (bytesRead >= 0)
                {
                    zos.write(buf, 0, bytesRead);
                }
            }

            zos.closeEntry();
        }

        // now we have to write the schema file!
        ZipEntry schemaEntry = new ZipEntry("driver.schema4");
        zos.putNextEntry(schemaEntry);
        for (int i = 0; i < types.length; i++)
        {
            writeType(types[i], zos);
        }
        zos.flush();
        zos.close();
        fos.close();
        zis.close();
        fis.close();
    }

    // Puts the backup copy back in place after a failed rewrite and
    // reopens the archive.
    private void restoreZipArchive()
    {
        // Uses the closed handle's name, so it still works after replaceZipArchive has closed
        // _zipFile.
        String zipName = _zipFile.getName();
        File oldZip = new File(zipName);
        File backup = new File(zipName + ".backup");
        try
        {
            if (backup.exists())
            {
                // The partly written archive is deleted first so that the rename of the backup can
                // take its place.
                oldZip.delete();
                backup.renameTo(oldZip);
            }
            // The archive is reopened even when there is no backup, so that later calls again have
            // an open handle.
            _zipFile = new ZipFile(zipName);
        }
        catch (IOException e)
        {
            log.error(e.getClass().getName() + ": " +
                      e.getMessage(), e);
        }
    }

    private void writeType(Type type, ZipOutputStream outputStream)
        throws IOException
    {
        String xml = type.toXML();
        // Encodes with the platform default charset, and readType maps bytes back to chars one to
        // one.
        byte[] bytes = xml.getBytes();
        outputStream.write(bytes);
    }

    private Type parseType(Node node)
    {
        return Type.fromXML(node);
    }

    private Type parseType(String typeString)
        throws IOException, SAXException
    {
        // Each fragment is parsed as a document on its own, so it must be well formed XML by
        // itself.
        ByteArrayInputStream bais = new ByteArrayInputStream(typeString.getBytes());
        InputSource source = new InputSource(bais);
        Document doc = getDocument(source);
        Element docRoot = doc.getDocumentElement();
        return parseType(docRoot);
    }

    private Document getDocument(String modelFileName)
        throws SAXException, IOException
    {
        // The entry is looked up as a resource through this loader, using the name as given by
        // getModelFileNames.
        InputStream is = getResourceAsStream(modelFileName);
        InputSource source = new InputSource(is);
        return getDocument(source);
    }

    private Document getDocument(InputSource source)
        throws IOException, SAXException
    {
        // A new parser is made on each call, so no parser state carries over between documents.
        DOMParser domParser = new DOMParser();
        domParser.setEntityResolver
            (new NmlContentHandler(NmlModelFactory.getCurrent()));
        domParser.parse(source);
        return domParser.getDocument();
    }
}
