/*
 * Writes a known text through TempFileHandler's output stream and checks that the raw file does
 * not contain it. It then reads the file back through the matching input stream and expects the
 * same bytes.
 */
package com.tallato.eem.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;

public class TempFileHandlerTest
{
    @Test
    public void encryptsOnDiskAndReadsBack() throws Exception
    {
        File file = File.createTempFile("temp", ".dat");
        // The temporary file is removed when the JVM exits, even if an assertion fails first.
        file.deleteOnExit();
        byte[] data = "configuration of the device".getBytes("UTF-8");
        OutputStream out = TempFileHandler.getTempFileOutputStream(file);
        out.write(data);
        out.close();
        // ISO-8859-1 maps each byte to one character, so any bytes decode and the search works on
        // them whatever they hold.
        assertFalse(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("configuration"));
        InputStream in = TempFileHandler.getTempFileInputStream(file);
        assertArrayEquals(data, in.readAllBytes());
        in.close();
    }
}
