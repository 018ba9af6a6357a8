/*
 * Generates NML models with ntg, packs them into a cartridge zip together with two hand-written
 * models that extend each other, and installs the zip through the current
 * ConfiguratorDriverContext. It then checks what NmlModelFactory and the configurator's types
 * report. The order matters: the factory is queried only after installDriver. The first
 * getAllTypesforDriver call rewrites the zip, adding driver.schema4 and keeping a .backup file,
 * and the later steps reopen both. The cartridge.directory system property and the current context
 * keep their state in the JVM after the test.
 */
package com.tallato.eem.data.nml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixrolio.optivity.configurator.ConfiguratorDriverContext;
import com.ixrolio.optivity.configurator.Type;
import com.ixrolio.optivity.configurator.typegenerator.ntg;
import com.ixrolio.optivity.ncs.PaletteEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NmlModelTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Two %d slots hold the model's own number, then its parent's. For i = 2 this gives Loop1
     * extends Loop2 (1 and 2); for i = 3 it gives Loop2 extends Loop1 (2 and 1).
     */
    private static final String LOOP = "<?xml version='1.0'?>\n<!DOCTYPE type SYSTEM 'nml.dtd'>\n"
            + "<type id=\"com.example.nml.Loop%d\"><extends model=\"com.example.nml.Loop%d\"/></type>\n";

    private File write(String name, String text) throws Exception
    {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    @Test
    public void generatedModelsAnswerTheirTypeParentsAndAcceptedChildrenFromACartridge() throws Exception
    {
        File out = tmp.newFolder("out");
        // Base is abstract. Shelf extends it, and its palette name contains "&", which must
        // survive being written as XML and read back.
        assertTrue(new ntg().run(new String[] { "-c", out.getPath(),
                write("Base.model", "typedef com.example.nml.Base { abstract true; palette_name \"Base\"; }\n").getPath(),
                write("Shelf.model", "typedef com.example.nml.Shelf {\n extends com.example.nml.Base;\n"
                        + " palette_name \"Shelf & Co\";\n icon shelf.gif;\n"
                        + " child com.example.nml.Book { flags references_only; min 1; max 3; }\n"
                        + " child com.example.nml.Base { }\n}\n").getPath() }));
        // the generated models and two that extend each other, in a cartridge zip
        File zip = tmp.newFile("shelf.zip");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        String[] names = { "Base", "Shelf", "Loop1", "Loop2" };
        for (int i = 0; i < names.length; i++)
        {
            // Entries go under com/example/nml, the path from which the factory loads them by type
            // name.
            zos.putNextEntry(new ZipEntry("com/example/nml/" + names[i] + ".nml"));
            // The first two entries copy ntg's output, and the other two are formatted from LOOP.
            zos.write(i < 2 ? Files.readAllBytes(new File(out, "com/example/nml/" + names[i] + ".nml").toPath())
                    : String.format(LOOP, i - 1, 4 - i).getBytes("UTF-8"));
        }
        // close writes the zip's central directory; the install below needs a complete archive.
        zos.close();

        // the documents name 'nml.dtd', which is not in the working folder: the shipped one answers
        assertFalse(new File("nml.dtd").exists());
        // A fresh, empty folder for the cartridge.directory property, set before the driver is
        // installed.
        System.setProperty("cartridge.directory", tmp.newFolder("cartridges").getPath());
        ConfiguratorDriverContext.getCurrent().installDriver("nml-test", zip.getPath());

        NmlModelFactory factory = NmlModelFactory.getCurrent();
        // getModel accepts both a slash path and a dotted name, and the assertSame below shows
        // both return the same cached instance.
        NmlModel shelf = factory.getModel("com/example/nml/Shelf");
        assertEquals("com.example.nml.Shelf", shelf.getId());
        assertEquals("Shelf & Co", shelf.getText());
        assertEquals("shelf.gif", shelf.getIcon());
        assertFalse(shelf.isAbstract());
        assertTrue(factory.getModel("com.example.nml.Base").isAbstract());
        assertSame(shelf, factory.getModel("com.example.nml.Shelf"));
        // extendsTypes lists only the direct parent, while isa also answers true for the type
        // itself.
        assertEquals(Arrays.asList("com.example.nml.Base"), Arrays.asList(shelf.extendsTypes()));
        assertTrue(shelf.isa("com.example.nml.Shelf") && shelf.isa("com.example.nml.Base"));
        assertFalse(shelf.isa("com.example.nml.Book"));
        NmlModel loop = factory.getModel("com.example.nml.Loop1");
        // Loop1 and Loop2 extend each other, so isa must end on the cycle: true for the parent and
        // false for an unrelated type.
        assertTrue(loop.isa("com.example.nml.Loop2"));
        assertFalse(loop.isa("com.example.nml.Shelf"));

        Vector accepts = shelf.getAcceptsVector();
        assertEquals(2, accepts.size());
        // Accepted children come back in declaration order.
        PaletteEntry book = (PaletteEntry) accepts.elementAt(0);
        assertEquals("com.example.nml.Book", book.getClassName());
        assertEquals(3, book.getMaxEntries());
        assertEquals(1, book.getMinEntries());
        assertTrue(book.getAcceptAsReferenceOnly());
        PaletteEntry any = (PaletteEntry) accepts.elementAt(1);
        // A child with no max maps to -1 and one with no min maps to 0, whereas NmlSaxParser
        // reports Long.MAX_VALUE for a missing max.
        assertEquals(-1, any.getMaxEntries());
        assertEquals(0, any.getMinEntries());
        assertFalse(any.getAcceptAsReferenceOnly());

        // Dots in type names become underscores in MOF class names, and the palette name becomes
        // the Description qualifier.
        assertEquals("[Version(\"1\"), Description(\"Shelf & Co\")]\nclass com_example_nml_Shelf : com_example_nml_Base\n{\n};\n",
                ConfiguratorDriverContext.getCurrent().generateMof("com.example.nml.Shelf"));

        // the cartridge's loader makes types of its models and writes them into the zip, keeping a backup
        Type[] types = ConfiguratorDriverContext.getCurrent().getAllTypesforDriver(zip.getPath());
        // The four types are Base, Shelf, Loop1 and Loop2.
        assertEquals(4, types.length);
        assertTrue(new File(zip.getPath() + ".backup").exists());
        ZipFile rewritten = new ZipFile(zip);
        assertTrue(rewritten.getEntry("driver.schema4") != null && rewritten.getEntry("com/example/nml/Shelf.nml") != null);
        rewritten.close();
        // This second call reads the rewritten zip; types[1] being Shelf follows the order the
        // entries were written.
        types = ConfiguratorDriverContext.getCurrent().getAllTypesforDriver(zip.getPath());
        Type type = types[1];
        assertEquals("com.example.nml.Shelf", type.getName());
        assertEquals("Shelf & Co", type.getText());
        assertEquals("shelf.gif", type.getIcon());
        assertTrue(type.isa("com.example.nml.Base") && type.isInstantiable());

        // a newer archive beside the old one's backup keeps what it brings when its schema is written
        ZipFile old = new ZipFile(zip.getPath() + ".backup");
        // Rebuilds the zip from the backup with an extra readme.txt entry, so the next schema
        // write must keep an entry it did not make.
        ZipOutputStream newer = new ZipOutputStream(new FileOutputStream(zip));
        for (Object entry : java.util.Collections.list(old.entries()))
        {
            newer.putNextEntry(new ZipEntry(((ZipEntry) entry).getName()));
            newer.write(old.getInputStream((ZipEntry) entry).readAllBytes());
        }
        // Putting an entry and writing nothing gives an empty file in the archive.
        newer.putNextEntry(new ZipEntry("readme.txt"));
        newer.close();
        old.close();
        assertEquals(4, ConfiguratorDriverContext.getCurrent().getAllTypesforDriver(zip.getPath()).length);
        rewritten = new ZipFile(zip);
        assertTrue(rewritten.getEntry("readme.txt") != null && rewritten.getEntry("driver.schema4") != null);
        rewritten.close();
    }
}
