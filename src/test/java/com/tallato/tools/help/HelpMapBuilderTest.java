/*
 * Runs HelpMapBuilder on a tab-separated map and checks the name=page lines it writes. Then runs
 * it with one argument to check the usage message and the exit status.
 */
package com.tallato.tools.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HelpMapBuilderTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesIdUrlLinesFromTheTabSeparatedMap() throws Exception
    {
        File tsv = tmp.newFile("map.tsv");
        Files.write(tsv.toPath(), "intro\t1\thtml/intro.html\nsetup\t2\thtml/setup.html\nfaq\t3\thtml/faq.html\n".getBytes());
        // The Help folder is not created here, so the builder has to make it before writing the
        // map.
        File map = new File(tmp.getRoot(), "Help/help.map");
        HelpMapBuilder.main(new String[] { tsv.getPath(), map.getPath() });

        // Lines are expected to end in carriage returns. split drops a trailing empty entry, and
        // sorting makes the written order irrelevant.
        String[] lines = new String(Files.readAllBytes(map.toPath())).split("\r");
        Arrays.sort(lines);
        assertEquals(Arrays.asList("faq=html/faq.html", "intro=html/intro.html", "setup=html/setup.html"), Arrays.asList(lines));
    }

    @Test
    public void oneArgumentPrintsTheUsageAndExitsOne() throws Exception
    {
        String classes = new File(HelpMapBuilder.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // A child JVM lets the exit status be checked without ending the test's own JVM. Merging
        // the error stream catches the message on whichever stream it is printed.
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classes,
                HelpMapBuilder.class.getName(), "map.tsv").redirectErrorStream(true).start();
        String out = new String(child.getInputStream().readAllBytes());
        assertEquals(1, child.waitFor());
        assertTrue(out, out.startsWith("Invalid arguments") && out.contains("usage: java  com.tallato.tools.help.HelpMapBuilder <source> <dest>"));
    }
}
