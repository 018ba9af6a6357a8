/*
 * Opens the named jar, copies one entry into memory in 4096-byte reads and returns it decoded as
 * ISO-8859-1, so each byte becomes exactly one char. A missing entry turns into an IOException
 * naming both the entry and the jar. Once the jar is opened, the finally block closes it on every
 * path, including that exception.
 */
package com.tallato.eem.util.build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * Reads the text of one entry of a jar file.
 */
public class JarFilePropFileExtractor
{
    public static String getTextFromJarFile(String jarName, String entryName) throws IOException
    {
        JarFile jar = new JarFile(jarName);
        try
        {
            ZipEntry entry = jar.getEntry(entryName);
            if (entry == null)
                throw new IOException(entryName + " not found in " + jarName);
            InputStream in = jar.getInputStream(entry);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int count;
            while ((count = in.read(buf)) >= 0)
                out.write(buf, 0, count);
            in.close();
            return out.toString("ISO-8859-1");
        }
        finally
        {
            jar.close();
        }
    }
}
