/*
 * Runs JavadocMunger over a copy of a javadoc tree. It checks that the hidden class's page is
 * deleted and every link to it is removed from the index pages, while the public page loses its
 * hidden text but keeps its anchors. A second run covers a tree that holds only the package
 * folder, with no top-level index pages.
 */
package com.jalrilor.tools.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavadocMungerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void dropsTheHiddenMemberAndClassPageWithTheLinksToIt() throws Exception
    {
        // The work is done on a copy so that the files under examples are never changed.
        File api = copy(new File("examples/javadoc"), tmp.newFolder("api"));
        JavadocMunger.main(new String[] { "-rootDir", api.getPath() });

        assertFalse(new File(api, "demo/Secret.html").exists());
        String[] pages = { "allclasses-frame.html", "allclasses-noframe.html", "index-all.html", "overview-tree.html",
                "demo/package-frame.html", "demo/package-summary.html", "demo/package-tree.html" };
        for (int i = 0; i < pages.length; i++)
        {
            String page = read(new File(api, pages[i]));
            assertFalse(pages[i], page.contains("Secret.html"));
            assertTrue(pages[i], page.contains("Public.html"));
        }
        String page = read(new File(api, "demo/Public.html"));
        // Neither the hidden member's text nor the hide marker may remain.
        assertFalse(page.contains("internal") || page.contains("-!-!-hide-!-!-"));
        // The anchor and the link to "open" must survive.
        assertTrue(page.contains("<A HREF=\"../demo/Public.html#open\">") && page.contains("<A NAME=\"open\">"));

        // no allclasses-frame.html and the like above the hidden page: the search stops at the root
        File bare = copy(new File("examples/javadoc/demo"), new File(tmp.newFolder("bare"), "demo"));
        // rootDir is the parent of demo, so the tree holds nothing above the package.
        JavadocMunger.main(new String[] { "-rootDir", bare.getParent() });
        assertFalse(new File(bare, "Secret.html").exists());
        assertEquals(-1, read(new File(bare, "package-frame.html")).indexOf("Secret"));
    }

    private static File copy(File from, File to) throws Exception
    {
        to.mkdirs();
        // listFiles gives null if from is not a folder, so from must be an existing directory.
        File[] children = from.listFiles();
        for (int i = 0; i < children.length; i++)
        {
            if (children[i].isDirectory())
                copy(children[i], new File(to, children[i].getName()));
            else
                Files.copy(children[i].toPath(), new File(to, children[i].getName()).toPath());
        }
        return to;
    }

    private static String read(File file) throws Exception
    {
        // The bytes are decoded with the platform's default charset.
        return new String(Files.readAllBytes(file.toPath()));
    }
}
