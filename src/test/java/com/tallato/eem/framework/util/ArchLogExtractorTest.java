/*
 * Packs two gzipped numbered logs and a plain file into a tar with the system tar command, deletes
 * the originals, and runs ArchLogExtractor on the tar. One log sits in a folder that has no tar
 * entry of its own. Each numbered log is unpacked into a folder named after the archive member
 * without .gz, as name.N.log. Timestamp, level, component and message are separated by tabs, and
 * blank lines are dropped. Other members are extracted unchanged.
 */
package com.tallato.eem.framework.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

public class ArchLogExtractorTest
{
    @Test
    public void unpacksADiagnosticTarAndRewritesItsNumberedLogTabSeparated() throws Exception
    {
        File dir = Files.createTempDirectory("diag").toFile();
        GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream(new File(dir, "sys.log.1.gz")));
        // The content holds a tab inside a message and an empty line, both of which the extractor
        // rewrites.
        gz.write("2004-01-01 10:00:00 [INFO] {core} started\tnow\n\n2004-01-01 10:00:05 [WARN] {net} link down\n".getBytes());
        gz.close();
        // a log in a folder of the archive, with no entry of its own for the folder
        new File(dir, "logs").mkdir();
        Files.copy(new File(dir, "sys.log.1.gz").toPath(), new File(dir, "logs/app.log.1.gz").toPath());
        Files.write(new File(dir, "readme.txt").toPath(), "diagnostics\n".getBytes());
        File tar = new File(dir, "diag.tar");
        // tar runs in the scratch folder so the members have relative names, and it must exit with
        // 0. The originals are deleted afterwards, so every file checked comes from extraction.
        assertEquals(0, new ProcessBuilder("tar", "cf", tar.getPath(), "sys.log.1.gz", "readme.txt", "logs/app.log.1.gz").directory(dir).start().waitFor());
        new File(dir, "logs/app.log.1.gz").delete();
        new File(dir, "logs").delete();
        new File(dir, "sys.log.1.gz").delete();
        new File(dir, "readme.txt").delete();

        new ArchLogExtractor(tar).extract();

        // Trace: the spaces after the timestamp, after [INFO] and after {core} become tabs. The
        // tab inside "started now" becomes four spaces, and the blank line is dropped.
        assertEquals("2004-01-01 10:00:00\t[INFO]\t{core}\tstarted    now\n2004-01-01 10:00:05\t[WARN]\t{net}\tlink down\n",
                new String(Files.readAllBytes(new File(dir, "sys.log.1/sys.1.log").toPath())));
        // The nested log keeps its folder both outside and inside its output folder, giving
        // logs/app.log.1/logs/app.1.log.
        assertEquals(new String(Files.readAllBytes(new File(dir, "sys.log.1/sys.1.log").toPath())),
                new String(Files.readAllBytes(new File(dir, "logs/app.log.1/logs/app.1.log").toPath())));
        assertEquals("diagnostics\n", new String(Files.readAllBytes(new File(dir, "readme.txt").toPath())));
    }
}
