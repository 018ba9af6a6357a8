/*
 * Exercises the object store end to end through DataService, its entries and listeners, the
 * shell's file system view, and AccessPointService. freshHome and restart reset static singletons
 * by reflection, point lambda.home.dir at a new temporary folder, and set the admin password and
 * the monitor class before any store is opened, so every test starts from a newly seeded store. A
 * second DataService opened on the same store file shows what was written, and restart stops the
 * access point service and drops the cached instances, which is how persistence across runs is
 * tested. Recorder turns lifecycle, rename and change events into strings so their order and count
 * can be checked in one assertion.
 */
package com.tallato.eem.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryClass;
import com.ixrolio.optivity.ncs.DirectoryEntryEnumeration;
import com.ixrolio.optivity.ncs.IndexedTextAttributeID;
import com.ixrolio.optivity.ncs.NCS;
import com.ixrolio.optivity.ncs.RowID;
import com.ixrolio.optivity.ncs.TableID;
import com.ixrolio.optivity.ncs.drivers.core.model.AdministrativeFolder;
import com.ixrolio.optivity.ncs.drivers.core.model.User;
import com.ixrolio.optivity.ncs.drivers.core.model.UserGroup;
import com.ixrolio.optivity.ncs.drivers.core.model.syslog.SYSLOGSetup;
import com.ixrolio.optivity.ncs.drivers.core.model.web.WebSetup;
import com.ixrolio.optivity.ncs.events.ChangeAttributeEvent;
import com.ixrolio.optivity.ncs.events.ChangeAttributeListener;
import com.ixrolio.optivity.ncs.events.CopyEvent;
import com.ixrolio.optivity.ncs.events.CreateEvent;
import com.ixrolio.optivity.ncs.events.CreateReferenceEvent;
import com.ixrolio.optivity.ncs.events.DeleteEvent;
import com.ixrolio.optivity.ncs.events.DeleteReferenceEvent;
import com.ixrolio.optivity.ncs.events.LifecycleListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.MoveEvent;
import com.ixrolio.optivity.ncs.events.RenameEvent;
import com.ixrolio.optivity.ncs.events.RenameListener;
import com.tallato.eem.data.storage.LocalFileSystemArchive;
import com.tallato.eem.service.access.impl.AccessPoint;
import com.tallato.eem.service.access.impl.AccessPointFolder;
import com.tallato.eem.service.access.mbean.AccessPointService;
import com.tallato.eem.util.LocalAddressRetriever;
import com.tallato.ncs.io.DirectoryEntryFileSystem;
import com.tallato.shell.ShellEnv;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/*
 * The object store through the program's own callers, with EventMonitorImpl as the monitor
 * (as run.conf sets it), so the core listeners act on the store's entries.
 */
public class DataServiceTest
{
    /**
     * Home folder of the current test, replaced before every test; the persistence test opens
     * data/ncs.store under it.
     */
    private static File home;

    /**
     * Sets a static field to null by reflection, dropping the instance the owner class has cached.
     */
    static void forget(Class owner, String field) throws Exception
    {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** A fresh runtime home with no store, the real event monitor, and no open store. */
    public static File freshHome() throws Exception
    {
        // restart comes first, so the previous test's service is stopped and the cached stores are
        // dropped before the properties point at a new home.
        restart();
        // createTempFile gives a unique name; deleting that file and making a folder at its path
        // turns it into an empty directory.
        File dir = File.createTempFile("home", "");
        dir.delete();
        dir.mkdirs();
        System.setProperty("lambda.home.dir", dir.getPath());
        System.setProperty("lambda.admin.password", "secret");
        // The monitor property is set before the cached monitor is dropped, so the next
        // getEventMonitor call builds EventMonitorImpl.
        System.setProperty("event.monitor.class", "com.tallato.eem.config.events.EventMonitorImpl");
        forget(NCS.class, "eventMonitor");
        return dir;
    }

    /** What a stop and a start of the program do to the store and the access points. */
    static void restart() throws Exception
    {
        Field service = AccessPointService.class.getDeclaredField("theInstance");
        service.setAccessible(true);
        // stop runs only when an instance is cached; a fresh run has nothing to stop.
        if (service.get(null) != null)
            AccessPointService.getCurrent().stop();
        // After these three resets, the next lookup of each service reopens from disk, like a new
        // run of the program.
        service.set(null, null);
        forget(DataService.class, "current");
        forget(LocalFileSystemArchive.class, "current");
    }

    private static DirectoryEntry child(DirectoryEntry parent, int index)
    {
        // Children are read by position, so these helpers depend on the order in which the store
        // lists children.
        return nth(parent.getChildren(), index);
    }

    private static DirectoryEntry nth(DirectoryEntryEnumeration children, int index)
    {
        // Skips index elements and returns the next one; an index past the end fails inside
        // nextElement.
        for (int i = 0; i < index; i++)
            children.nextElement();
        return children.nextElement();
    }

    @Before
    public void open() throws Exception
    {
        home = freshHome();
    }

    @Test
    public void aFreshStoreIsSeededAndASecondStoreOnItsFileReadsTheSameEntries() throws Exception
    {
        // A new store is seeded with three roots in this order; Admin holds Users, which holds
        // Administrator with the password taken from lambda.admin.password.
        DirectoryEntryEnumeration roots = DataService.getCurrent().getRootEntries();
        assertEquals("ConfigurationData", roots.nextElement().getName());
        assertEquals("FileManagement", roots.nextElement().getName());
        DirectoryEntry admin = roots.nextElement();
        assertEquals("Admin", admin.getName());
        assertTrue(admin.isa(AdministrativeFolder.type));
        DirectoryEntry user = child(child(admin, 0), 0);
        assertEquals("Administrator", user.getName());
        assertEquals("Administrator", user.getAttributeValue(User.USER_NAME__USER_NAME));
        assertEquals("secret", user.getAttributeValue(User.PASSWORD__PASSWORD));
        // The password attribute is marked secret and the user name is not.
        assertTrue(user.isAttributeSecret(User.PASSWORD__PASSWORD));
        assertFalse(user.isAttributeSecret(User.USER_NAME__USER_NAME));

        DirectoryEntry web = admin.addChild(WebSetup.type);
        // A new WebSetup entry starts with port 80.
        assertEquals(80, web.getAttributeValue(WebSetup.PORT__PORT));
        web.setAttributeValue(WebSetup.PORT__PORT, 8080);
        TableID table = new TableID("LOG");
        IndexedTextAttributeID line = new IndexedTextAttributeID("LOG", "LINE");
        RowID second = web.insertAttributeRow(table);
        // The null position puts this row ahead of the one inserted before it, which is why the
        // reread order at the end is first, then second.
        RowID first = web.insertAttributeRow(table, null);
        web.setAttributeValue(line, second, "two");
        // The user starts as rw-rw-r--, as the shell listing shows; removing read for others and
        // adding execute for the user gives rwxrw----, which reads back as 0x760, one hex digit
        // per triplet.
        user.setAccess("o", "-", "r");
        user.setAccess("u", "+", "x");
        // The temporary folder has no parent and is known only to this DataService, as the last
        // two assertions show.
        DirectoryEntry temp = DataService.getCurrent().createTempFolder();
        temp.addChild(UserGroup.type);

        // A second DataService on the same file rereads what the first wrote into new objects with
        // the same keys.
        DataService again = new DataService(new File(home, "data/ncs.store"));
        DirectoryEntry web2 = again.load(web.getDirectoryEntryKey());
        assertNotSame(web, web2);
        assertEquals("Web Server", web2.getName());
        assertEquals(web.getDirectoryEntryKey(), web2.getDirectoryEntryKey());
        assertEquals(8080, web2.getAttributeValue(WebSetup.PORT__PORT));
        assertEquals(Arrays.asList(new RowID[] { first, second }), Arrays.asList(web2.getRowIDs(table)));
        assertEquals("two", web2.getAttributeValue(line, second));
        assertEquals("", web2.getAttributeValue(line, first));
        assertEquals(0x760, again.load(user.getDirectoryEntryKey()).getAccess());
        assertEquals("Admin", web2.getParent().getName());
        assertNull(temp.getParent());
        assertEquals(temp, DataService.getCurrent().load(temp.getDirectoryEntryKey()));
        // The second store does not find the temporary folder, so it was not written to the file.
        assertNull(again.load(temp.getDirectoryEntryKey()));
    }

    /**
     * Records each event as a verb followed by the target's name; the delete handler answers VETO
     * while veto is set, and every other handler answers OK, the reference handlers without
     * recording.
     */
    static class Recorder implements LifecycleListener, RenameListener, ChangeAttributeListener
    {
        Vector events = new Vector();
        boolean veto = false;

        ListenerResult record(String what, DirectoryEntry target)
        {
            // The name is read when the event is handled, so a rename is logged with the new name,
            // as in "rename SYSLOG Server to Syslog".
            events.addElement(what + " " + target.getName());
            return OK;
        }

        public ListenerResult handleCreateEvent(CreateEvent event)
        {
            return record("create", event.getTarget());
        }

        public ListenerResult handleDeleteEvent(DeleteEvent event)
        {
            record("delete", event.getTarget());
            return veto ? VETO : OK;
        }

        public ListenerResult handleCopyEvent(CopyEvent event)
        {
            return record("copy of " + event.getCopySource().getDirectoryEntryKey() + " to", event.getTarget());
        }

        public ListenerResult handleMoveEvent(MoveEvent event)
        {
            return record("move from " + event.getOldParent() + " to " + event.getNewParent(), event.getTarget());
        }

        public ListenerResult handleCreateReferenceEvent(CreateReferenceEvent event)
        {
            return OK;
        }

        public ListenerResult handleDeleteReferenceEvent(DeleteReferenceEvent event)
        {
            return OK;
        }

        public ListenerResult handleRenameEvent(RenameEvent event)
        {
            return record("rename " + event.getOldName() + " to", event.getTarget());
        }

        public ListenerResult handleChangeAttributeEvent(ChangeAttributeEvent event)
        {
            return record("change " + event.getAttributeID(), event.getTarget());
        }

        public DirectoryEntryClass[] getTargetClasses()
        {
            return null;
        }
    }

    @Test
    public void changesFireTheirEventsInOrderOnlyWhenTheyChangeSomethingAndAVetoKeepsAnEntry() throws Exception
    {
        DirectoryEntry admin = nth(DataService.getCurrent().getRootEntries(), 2);
        DirectoryEntry users = child(admin, 0);
        Recorder recorder = new Recorder();
        NCS.getEventMonitor().addListener(recorder);
        DirectoryEntry syslog = admin.addChild(SYSLOGSetup.type);
        // Each setter is called twice with the same value, yet the expected list holds one rename
        // and one change, so only a real change fires an event.
        syslog.setName("Syslog");
        syslog.setName("Syslog");
        syslog.setAttributeValue(SYSLOGSetup.PORT__PORT, 1514);
        syslog.setAttributeValue(SYSLOGSetup.PORT__PORT, 1514);
        DirectoryEntry group = users.addChild(UserGroup.type);
        group.addChild(User.type);
        // Copying the group also copies its user, and one copy event is logged for each entry,
        // naming its source key.
        DirectoryEntry copy = group.copyTo(users);
        // The copied child keeps the User class.
        assertEquals(User.type.getName(), child(copy, 0).getDirectoryEntryClass().getDirectoryEntryClass().getName());
        copy.moveTo(admin);
        // With the veto on, the delete is logged but the copy stays under Admin.
        recorder.veto = true;
        copy.delete();
        assertEquals(admin, copy.getParent());
        recorder.veto = false;
        // This delete goes through and logs a delete for the group and then for its user, after
        // the vetoed one.
        copy.delete();
        NCS.getEventMonitor().removeListener(recorder);
        // The move event is logged with the old and new parents in their string form, which here
        // are their names.
        assertEquals(Arrays.asList(new String[] { "create SYSLOG Server", "rename SYSLOG Server to Syslog",
            "change PORT__PORT Syslog", "create User Group", "create User",
            "copy of " + group.getDirectoryEntryKey() + " to User Group",
            "copy of " + child(group, 0).getDirectoryEntryKey() + " to User",
            "move from Users to Admin User Group", "delete User Group", "delete User Group", "delete User" }), recorder.events);
        // The deleted copy can no longer be loaded from the store.
        assertNull(DataService.getCurrent().load(copy.getDirectoryEntryKey()));
        // Admin keeps Users and the syslog entry, and the original group still holds its one user.
        assertEquals(2, admin.getChildCount());
        assertEquals(1, group.getChildCount());
    }

    @Test
    public void theCoreListenersActOnStoreEntries() throws Exception
    {
        DirectoryEntry admin = nth(DataService.getCurrent().getRootEntries(), 2);
        DirectoryEntry web = admin.addChild(WebSetup.type);
        // The address choices are exactly the local addresses LocalAddressRetriever lists.
        assertEquals(new LocalAddressRetriever().getList(), Arrays.asList(web.getAttributeChoices(WebSetup.IP_ADDRESS__IP_ADDRESS)));
        // While the server is enabled its port, address and folder can't be edited; disabling it
        // makes them editable again.
        web.setAttributeValue(WebSetup.ENABLED__ENABLED, true);
        assertFalse(web.isAttributeEnabled(WebSetup.PORT__PORT));
        assertFalse(web.isAttributeEnabled(WebSetup.IP_ADDRESS__IP_ADDRESS));
        assertFalse(web.isAttributeEnabled(WebSetup.DIRECTORY__DIRECTORY));
        web.setAttributeValue(WebSetup.ENABLED__ENABLED, false);
        assertTrue(web.isAttributeEnabled(WebSetup.PORT__PORT));
        assertTrue(web.isAttributeEnabled(WebSetup.IP_ADDRESS__IP_ADDRESS));
        assertTrue(web.isAttributeEnabled(WebSetup.DIRECTORY__DIRECTORY));

        // AutoNamer names a User after USER_NAME (%USER_NAME:USER_NAME%); UserRenameListener the other way
        DirectoryEntry user = child(admin, 0).addChild(User.type);
        assertEquals("User", user.getName());
        user.setAttributeValue(User.USER_NAME__USER_NAME, "operator");
        assertEquals("operator", user.getName());
        user.setName("guest");
        assertEquals("guest", user.getAttributeValue(User.USER_NAME__USER_NAME));
        // The earlier user name stays available as the previous value.
        assertEquals("operator", user.getPreviousAttributeValue(User.USER_NAME__USER_NAME));
    }

    @Test
    public void theFileSystemOfTheShellShowsAndChangesTheStore() throws Exception
    {
        DirectoryEntry admin = nth(DataService.getCurrent().getRootEntries(), 2);
        DirectoryEntryFileSystem files = new DirectoryEntryFileSystem(admin);
        // A ShellEnv proxy that answers only getDirectorySeparator, with a slash, and returns null
        // for every other call.
        ShellEnv env = (ShellEnv) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ShellEnv.class },
            new InvocationHandler()
            {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    return method.getName().equals("getDirectorySeparator") ? "/" : null;
                }
            });
        // The PrintWriter ends its lines with the platform separator, so the expected text is
        // built with it.
        String eol = System.getProperty("line.separator");
        StringWriter out = new StringWriter();
        files.listDirectory(env, "/Admin/Users", new PrintWriter(out, true), new String[] { "-l" });
        // One line per child: permissions, owner and name.
        assertEquals("rw-rw-r--\tSystem\tAdministrator" + eol, out.toString());
        out = new StringWriter();
        files.cat(env, "/Admin/Users/Administrator", new PrintWriter(out, true));
        // cat prints each attribute after its flags and masks the secret password.
        assertEquals("--S- PASSWORD.PASSWORD = ************" + eol + "-R-- USER_NAME.USER_NAME = Administrator" + eol,
            out.toString());
        // Removing read for others turns the Users folder from rw-rw-r-- into rw-rw----, as the
        // next listing shows.
        files.chmod(env, "/Admin/Users", "o-r", false);
        out = new StringWriter();
        files.listDirectory(env, "/Admin", new PrintWriter(out, true), new String[] { "-l" });
        assertEquals("rw-rw----\tSystem\tUsers" + eol, out.toString());
        try
        {
            // Without the recursive flag, removing a folder that still holds a user throws
            // IOException.
            files.remove(env, "/Admin/Users", false);
            fail("a folder with a user was removed");
        }
        catch (IOException e)
        {
        }
        files.remove(env, "/Admin/Users", true);
        // With the flag, Users and its user are removed, leaving Admin with no children.
        assertEquals(0, admin.getChildCount());
    }

    @Test
    public void accessPointsAndFoldersSurviveARestartAndPasswordsOnlyWhenStored() throws Exception
    {
        AccessPointService service = AccessPointService.getCurrent();
        AccessPointFolder lab = service.createAccessPointFolder(service.getRootFolder(), service.getUniqueIdentifier(), "Lab");
        Properties params = new Properties();
        params.setProperty("DEVICE_ACCESS_IP_ADDRESS", "127.0.0.1");
        params.setProperty("sysName", "lab switch");
        // The password is set while passwords are not stored, so after the restart it reads back
        // as null.
        service.createAccessPoint(lab, params).setPassword("pw");
        restart();

        service = AccessPointService.getCurrent();
        // Lab is the only child folder of the root, so it is found at index 0.
        lab = (AccessPointFolder) service.getRootFolder().getChildFolders().elementAt(0);
        assertEquals("Lab", lab.getName());
        AccessPoint device = service.getAccessPoint(lab, "127.0.0.1");
        assertEquals("lab switch", device.getInventoryProperty("sysName"));
        assertNull(device.getPassword());
        // After storePasswords(true) and an update, the password survives the next restart, and so
        // does the setting itself.
        service.storePasswords(true);
        device.setPassword("pw");
        service.update(device);
        restart();

        service = AccessPointService.getCurrent();
        assertTrue(service.storePasswords());
        lab = (AccessPointFolder) service.getRootFolder().getChildFolders().elementAt(0);
        assertEquals("pw", service.getAccessPoint(lab, "127.0.0.1").getPassword());
        // The access point exists only inside Lab, so looking it up in the root gives null.
        assertNull(service.getAccessPoint(service.getRootFolder(), "127.0.0.1"));
        // A new AccessPointFolder built from Lab's folder ID is enough for the delete.
        service.deleteAccessPointFolder(new AccessPointFolder(0, lab.getFolderID()));
        restart();
        // After the restart no child folders are left under the root.
        assertEquals(0, AccessPointService.getCurrent().getRootFolder().getChildFolders().size());
    }
}
