/*
 * Builds a Java message catalog from a small XML file, then compiles and loads it to check the ids
 * and texts it resolves. Finally it builds the C++ header from the same file. One message has a
 * numeric code and one has none, and the second one's text holds quotes and a backslash.
 */
package com.tallato.tools.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tallato.eem.util.locale.BaseMessageCatalog;

public class MessageCatalogBuilderTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesACompilingCatalogThenAHeader() throws Exception
    {
        File xml = tmp.newFile("catalog.xml");
        // The first message's id ends in its code (ABC_net_1). The second has no code, so its
        // label takes that place (XYZ_file_quoted).
        Files.write(xml.toPath(), ("<message_catalog>"
                + "<component code=\"ABC\"><message_group name=\"net\"><message label=\"failure\" code=\"1\">"
                + "<locale_en contents=\"Could not reach {0}\"/></message></message_group></component>"
                + "<component code=\"XYZ\"><message_group name=\"file\"><message label=\"quoted\">"
                + "<locale_en contents=\"Say &quot;hi&quot; in C:\\data\"/></message></message_group></component>"
                + "</message_catalog>").getBytes());
        File base = tmp.newFolder("src");
        MessageCatalogBuilder.main(new String[] { "-j", base.getPath(), "-package", "demo.msg", "-componentname", "Demo", xml.getPath() });

        // -j writes the source under the base folder, inside the folders of the -package name.
        File source = new File(base, "demo/msg/MessageCatalog.java");
        String classes = new File(BaseMessageCatalog.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // javac returns 0 when compiling succeeds. Without -d it puts the class beside its source,
        // which is why the loader below reads from the base folder.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", classes, source.getPath()));
        ClassLoader loader = new URLClassLoader(new URL[] { base.toURI().toURL() }, getClass().getClassLoader());
        BaseMessageCatalog catalog = (BaseMessageCatalog) loader.loadClass("demo.msg.MessageCatalog").newInstance();
        // the messages are registered under the component named by -componentname
        assertEquals("Could not reach host", catalog.resolve(true, "ABC_net_1", new String[] { "host" }, "Demo"));
        // The &quot; entities and the backslash must come through the generated Java literal
        // unchanged.
        assertEquals("Say \"hi\" in C:\\data", catalog.resolve(true, "XYZ_file_quoted", "Demo"));

        File header = tmp.newFolder("include");
        MessageCatalogBuilder.main(new String[] { "-c", header.getPath(), xml.getPath() });
        String hxx = new String(Files.readAllBytes(new File(header, "MessageCatalog.hxx").toPath()));
        // Each define maps a name made of component code, group and label to that message's id
        // string, so the numbered message gets ABC_net_1.
        assertTrue(hxx, hxx.contains("#define ABC_net_failure \"ABC_net_1\"\n#define XYZ_file_quoted \"XYZ_file_quoted\"\n"));
    }
}
