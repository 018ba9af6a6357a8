/*
 * Builds an archive with the system tar command and reads it back with TarInputStream. The archive
 * holds a random 1300-byte file, a directory with a file whose name is longer than a tar header's
 * 100-byte name field, and an empty file. The tests check names, sizes, the directory flag,
 * contents, the end of entries, skipping inside an entry, and a header whose checksum was broken.
 * tar must be on the path.
 */
package com.tallato.eem.util.tar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TarInputStreamTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Too long for the header's name field, so the reader has to take the full name from outside
     * that field.
     */
    private static final String LONG_NAME = "a-log-file-whose-name-is-longer-than-the-hundred-bytes"
            + "-of-the-name-field-of-a-tar-header-so-gnu-tar-writes-it-apart.log";

    /**
     * Filled by makeTar from a fixed seed, and used by both tests to compare contents.
     */
    private byte[] big = new byte[1300];

    /** tar cf of big.bin (over two records), sub/ with the long-named file, and an empty file */
    private File makeTar() throws Exception
    {
        File dir = tmp.newFolder("src");
        // 1300 bytes take three 512-byte blocks, the last holding 276 bytes and 236 of padding, so
        // the reader must stop at the size and skip the padding.
        new Random(7).nextBytes(big);
        Files.write(new File(dir, "big.bin").toPath(), big);
        new File(dir, "sub").mkdir();
        Files.write(new File(dir, "sub/" + LONG_NAME).toPath(), "one line\n".getBytes());
        Files.write(new File(dir, "empty.txt").toPath(), new byte[0]);
        File tar = new File(tmp.getRoot(), "test.tar");
        // tar runs inside the source folder, so the stored names are relative; an exit code of 0
        // means the archive was written.
        Process p = new ProcessBuilder("tar", "cf", tar.getPath(), "big.bin", "sub", "empty.txt").directory(dir).start();
        assertEquals(0, p.waitFor());
        return tar;
    }

    @Test
    public void readsEveryEntryOfATarMadeByTarByteForByte() throws Exception
    {
        TarInputStream tis = new TarInputStream(new FileInputStream(makeTar()));
        TarEntry entry = tis.getNextEntry();
        assertEquals("big.bin", entry.getName());
        assertEquals(1300, entry.getSize());
        assertFalse(entry.isDirectory());
        // readAllBytes stops at the entry's end, and a further read gives -1 instead of header
        // bytes.
        assertArrayEquals(big, tis.readAllBytes());
        assertEquals(-1, tis.read());

        entry = tis.getNextEntry();
        // The directory's name keeps its trailing slash.
        assertEquals("sub/", entry.getName());
        assertTrue(entry.isDirectory());
        entry = tis.getNextEntry();
        assertEquals("sub/" + LONG_NAME, entry.getName());
        assertEquals("one line\n", new String(tis.readAllBytes()));
        entry = tis.getNextEntry();
        assertEquals("empty.txt", entry.getName());
        // An empty entry answers -1 on its first read.
        assertEquals(-1, tis.read(new byte[10], 0, 10));
        // The end of the archive stays reached: asking again still gives null.
        assertNull(tis.getNextEntry());
        assertNull(tis.getNextEntry());
        tis.close();
    }

    @Test
    public void skipsWhatIsLeftOfAnEntryAndRefusesABadHeader() throws Exception
    {
        byte[] tar = Files.readAllBytes(makeTar().toPath());
        TarInputStream tis = new TarInputStream(new ByteArrayInputStream(tar));
        tis.getNextEntry();
        // The mask turns the signed byte into the 0 to 255 range that read returns.
        assertEquals(big[0] & 0xff, tis.read());
        assertEquals(10, tis.skip(10));
        // About 1289 bytes of big.bin and its padding are still unread, and getNextEntry skips
        // them to land on the next header.
        assertEquals("sub/", tis.getNextEntry().getName());

        // Block 0 is big.bin's header and blocks 1 to 3 hold its data, so offset 2048 is the first
        // byte of the sub/ header.
        tar[512 * 4] ^= 1; // a byte of the second header: its checksum no longer matches
        tis = new TarInputStream(new ByteArrayInputStream(tar));
        // The first header is untouched and still reads; the second one must throw.
        tis.getNextEntry();
        try
        {
            tis.getNextEntry();
            fail();
        }
        catch (InvalidHeaderException e)
        {
        }
    }
}
