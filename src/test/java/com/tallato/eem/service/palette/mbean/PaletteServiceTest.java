/*
 * Exercises PaletteService on a directory store kept in a temporary folder. System properties
 * point the store file, admin password and cartridge directory into that folder before the first
 * use of the data or driver services, and the core models archive is installed as a driver. The
 * test then finds Admin and its Users child, resets Admin's palette to the default and checks its
 * limits. After that it adds and removes a reference-only entry on Users and copies Admin's
 * palette onto a temporary folder.
 */
package com.tallato.eem.service.palette.mbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixrolio.optivity.configurator.ConfiguratorDriverContext;
import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;
import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryEnumeration;
import com.ixrolio.optivity.ncs.PaletteEntry;
import com.tallato.eem.data.DataService;
import com.tallato.eem.service.cartridge.CartridgeServicesTest;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PaletteServiceTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Prefix that, joined to a short class name, gives the full class name a palette entry
     * carries.
     */
    private static final String MODEL = "com.ixrolio.optivity.ncs.drivers.core.model.";

    /**
     * Walks the enumeration to the first entry with the exact name, or returns null when none
     * matches. It consumes the enumeration, so each lookup needs a fresh one from getRootEntries
     * or getChildren.
     */
    public static DirectoryEntry find(DirectoryEntryEnumeration entries, String name)
    {
        while (entries.hasMoreElements())
        {
            DirectoryEntry entry = entries.nextElement();
            if (entry.getName().equals(name))
                return entry;
        }
        return null;
    }

    /**
     * Returns the first palette entry whose class name matches, or null; a null shows up later as
     * a NullPointerException at the getter call.
     */
    private static PaletteEntry entry(DirectoryEntry de, String className)
    {
        PaletteEntry[] entries = de.getPalette();
        for (int i = 0; i < entries.length; i++)
        {
            if (entries[i].getClassName().equals(className))
                return entries[i];
        }
        return null;
    }

    @Test
    public void storeEntriesGetTheirModelsPaletteThatHonoursMaximaMinimaAndReferenceOnly() throws Exception
    {
        // The store, admin password and cartridge folder all live under the rule's folder, which
        // JUnit deletes after the test.
        System.setProperty("lambda.store.file", new File(tmp.getRoot(), "ncs.store").getPath());
        System.setProperty("lambda.admin.password", "secret");
        System.setProperty("cartridge.directory", tmp.newFolder("cartridges").getPath());
        // the core models archive, which ConfiguratorDriverContext installs as it reads the types
        File models = new File(tmp.getRoot(), "models.jar");
        CartridgeServicesTest.coreModels(models);
        ConfiguratorDriverContext.getCurrent().installDriver("models.jar", models.getPath());

        // A missing Admin or Users entry makes find return null, so the next call fails with a
        // NullPointerException rather than an assertion.
        DirectoryEntry admin = find(DataService.getCurrent().getRootEntries(), "Admin");
        DirectoryEntry users = find(admin.getChildren(), "Users");
        PaletteService palettes = PaletteService.getCurrent();
        // The default palette for Admin has seven entries: UserFolder has both a maximum and a
        // minimum of one, and FTPSetup has a maximum of -1.
        assertTrue(palettes.setPaletteToDefault(admin));
        assertEquals(7, admin.getPalette().length);
        PaletteEntry userFolders = entry(admin, MODEL + "UserFolder");
        assertEquals(1, userFolders.getMaxEntries());
        assertEquals(1, userFolders.getMinEntries());
        assertEquals(-1, entry(admin, MODEL + "ftp.FTPSetup").getMaxEntries());
        // Admin holds its one Users folder: no second one, any number of FTP servers, no user
        assertFalse(palettes.targetAcceptsObject(admin, MODEL + "UserFolder", false));
        assertTrue(palettes.targetAcceptsObject(admin, MODEL + "ftp.FTPSetup", false));
        assertFalse(palettes.targetAcceptsObject(admin, MODEL + "User", true));
        // Users is not reported as deletable, while Admin's palette asks for at least one
        // UserFolder.
        assertFalse(palettes.isChildDeleteable(admin, users));

        // a reference-only entry takes its class as a shortcut only
        PaletteEntry shortcuts = PaletteEntry.createPaletteEntry(new DirectoryEntryClassImpl(MODEL + "User"), -1, 0, true);
        // Adding the same entry a second time returns false, so duplicates are refused.
        assertTrue(palettes.addPaletteItem(users, shortcuts));
        assertFalse(palettes.addPaletteItem(users, shortcuts));
        // The boolean picks between a real object and a shortcut: this entry accepts the class
        // only as a shortcut.
        assertFalse(palettes.targetAcceptsObject(users, MODEL + "User", false));
        assertTrue(palettes.targetAcceptsObject(users, MODEL + "User", true));
        // Removal returns true and leaves zero entries, so Users had no palette of its own before
        // the add.
        assertTrue(palettes.removePaletteItem(users, shortcuts));
        assertEquals(0, users.getPalette().length);

        // a copy replaces the destination's palette with the source's
        DirectoryEntry folder = DataService.getCurrent().createTempFolder();
        // The destination ends up with Admin's seven entries, and FTPSetup's maximum of -1 is
        // carried over.
        palettes.copyPalette(admin, folder);
        assertEquals(7, folder.getPalette().length);
        assertEquals(-1, entry(folder, MODEL + "ftp.FTPSetup").getMaxEntries());
    }
}
