package com.tallato.eem.util;

import com.tallato.eem.security.blowfish.BlowfishInputStream;
import com.tallato.eem.security.blowfish.BlowfishOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;

//**********************************************************
/** 
 * TempFileHandler is used to create unique temporary
 * files and encrypt the files when written to disk.
 * A list of active temporary files is maintained so that only
 * registered temp files are removed.
*/
public  class TempFileHandler
{
    private static String blowfishKey = "BLOWFISH_KEY_PLACEHOLDER";
    private static File tempFolder = null;
    private static String tempFolderName = "." + File.separator + "temp";
    private static HashSet knownTempFiles = null;

    /**
     * Creates a new output stream that encrypts data previous to disk storage.
     * @param file File
     * @return OutputStream
     */
    public static synchronized OutputStream getTempFileOutputStream (File file)
    {
        BlowfishOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream (file);
            bos = new BlowfishOutputStream (blowfishKey, fos);
        } catch (IOException e) {}
        return bos;
    }

    /**
     * Opens a Blowfish encrypted archive.
     * @param file File
     * @return InputStream
     */
    public static synchronized InputStream getTempFileInputStream (File file)
    {
        BlowfishInputStream bos = null;
        FileInputStream fos = null;
        try {
            fos = new FileInputStream (file);
            bos = new BlowfishInputStream (blowfishKey, fos);
        } catch (IOException e) {}
        return bos;
    }

    /**
     * Gets temporary folder.
     * @return File
     */
    public static synchronized File getTempFolder()
    {
        if ((tempFolder == null) || (! tempFolder.exists()))
        {
            tempFolder = new File (tempFolderName);
            tempFolder.mkdirs();
        }
        return tempFolder;
    }

    /**
     * Get temporary file name.
     * @return File temporary File
     */
    public static synchronized File getTempFile()
    {
        File newTempFile = null;
        try 
        {
            newTempFile = File.createTempFile ("fileM", "dat", getTempFolder());
            registerTempFile (newTempFile);
        }
        catch (IOException e) {}
        return newTempFile;
    }

    private static HashSet getRegisteredTempFiles()
    {
        if (knownTempFiles == null)
        {
            knownTempFiles = new HashSet();
        }
        return knownTempFiles;
    }

    private static void registerTempFile (File tempFile)
    {
        getRegisteredTempFiles().add (tempFile);
    }

    public static synchronized void remove (File file)
    {
        if (getRegisteredTempFiles().contains (file))
        {
            file.delete();
        }
    }
}
