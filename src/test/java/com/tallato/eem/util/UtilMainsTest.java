/*
 * Runs the main methods of EditMask, the two Base64 streams and CompositeClassLoader as a command
 * line would. Results come from captured standard error, from files, and from a static field that
 * this class's own main fills in.
 */
package com.tallato.eem.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tallato.eem.util.editmask.EditMask;
import com.tallato.eem.util.io.Base64InputStream;
import com.tallato.eem.util.io.Base64OutputStream;

public class UtilMainsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by main below; the class-loader test reads it to see which arguments arrived.
     */
    static String[] ranWith;

    /**
     * The entry point that CompositeClassLoader.main is pointed at, so the test can see what it
     * received.
     */
    public static void main(String[] args)
    {
        ranWith = args;
    }

    @Test
    public void editMaskAnswersWhetherTheValueFits()
    {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Standard error is captured for the three calls and restored in the finally block, so a
        // failure does not leave it redirected.
        System.setErr(new PrintStream(out, true));
        try
        {
            EditMask.main(new String[] { "[0-9]{3}", "123" });
            EditMask.main(new String[] { "[0-9]{3}", "12a" });
            EditMask.main(new String[] { "[#0,255]", "256" });
        }
        finally
        {
            System.setErr(err);
        }
        // Each verdict is read every fifth line, at indexes 4, 9 and 14, for the three calls in
        // order: 123 fits [0-9]{3}, 12a does not, and 256 is refused by [#0,255].
        String[] lines = out.toString().split("\n");
        assertEquals("true", lines[4]);
        assertEquals("false", lines[9]);
        assertEquals("false", lines[14]);
    }

    @Test
    public void base64EncodeThenDecodeGivesTheFileBack() throws Exception
    {
        // Because 7 is odd, i*7 cycles through all 256 byte values every 256 steps, and 4000 bytes
        // leave 1 over a multiple of 3, so the encoding ends on a partial group.
        byte[] data = new byte[4000];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i * 7);
        File file = tmp.newFile("data.bin");
        Files.write(file.toPath(), data);
        Base64OutputStream.main(new String[] { file.getPath() });
        File decoded = new File(tmp.getRoot(), "decoded.bin");
        // The decoder reads the encoder's output at the input path plus .encoded and writes the
        // bytes to the second path.
        Base64InputStream.main(new String[] { file.getPath() + ".encoded", decoded.getPath() });
        assertArrayEquals(data, Files.readAllBytes(decoded.toPath()));
    }

    @Test
    public void compositeClassLoaderRunsTheMainOfTheClass()
    {
        // The first argument names the class whose main is run, and the rest are passed to it.
        CompositeClassLoader.main(new String[] { UtilMainsTest.class.getName(), "one" });
        assertArrayEquals(new String[] { "one" }, ranWith);
    }
}
