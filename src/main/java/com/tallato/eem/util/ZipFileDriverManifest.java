/*
 * Collects driver names from a zip archive. It reads every entry whose name ends with the
 * configured manifest name as a Java properties file and keeps that file's "driver" value.
 * getDrivers reopens the archive on each call and always closes it again.
 */
package com.tallato.eem.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileDriverManifest implements DriverManifest
{
    private static final String driverProperty = "driver";
    
    private String _archive;
    private String _manifestName;
    
    public ZipFileDriverManifest(String archive, String manifestName)
    {
        _archive = archive;
        _manifestName = manifestName;
    }
    
    @Override
    public Enumeration getDrivers()
    {
        Vector vector = new Vector();
        ZipFile archive = null;
        try
        {
            archive = new ZipFile(_archive);
            Enumeration zipEntries = archive.entries();
            while (zipEntries.hasMoreElements())
            {
                ZipEntry zipEntry = (ZipEntry)zipEntries.nextElement();
                // This is a suffix match: with manifestName "driver.properties", both
                // "a/driver.properties" and "mydriver.properties" match.
                if (zipEntry.getName().endsWith(_manifestName))
                {
                    InputStream entry = archive.getInputStream(zipEntry);
                    Properties manifestProperties = new Properties();
                    manifestProperties.load(entry);
                    // A manifest without a "driver" key adds a null element.
                    Object driver = manifestProperties.getProperty(driverProperty);
                    vector.addElement(driver);
                }
            }
        }
        catch (IOException e)
        {
            // unreadable archive: return the drivers found so far
        }
        finally
        {
            // The archive is null here only if the ZipFile constructor failed.
            if (archive != null)
            {
                try
                {
                    archive.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        return vector.elements();
    }
}
