package com.tallato.eem.data;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryEnumeration;
import com.ixrolio.optivity.ncs.DirectoryEntryEnumerationImpl;
import com.ixrolio.optivity.ncs.DirectoryEntryKey;
import com.ixrolio.optivity.ncs.drivers.core.model.AdministrativeFolder;
import com.ixrolio.optivity.ncs.drivers.core.model.ConfigurationDataFolder;
import com.ixrolio.optivity.ncs.drivers.core.model.User;
import com.ixrolio.optivity.ncs.drivers.core.model.UserFolder;
import com.tallato.eem.config.events.CreateEventImpl;
import com.tallato.eem.data.storage.LocalFileSystemArchive;
import com.tallato.eem.framework.Main;
import com.tallato.eem.service.access.impl.AccessPoint;
import com.tallato.eem.service.access.impl.AccessPointException;
import com.tallato.eem.service.access.impl.AccessPointFolder;
import com.tallato.eem.service.access.mbean.AccessPointService;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.util.UserID;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The NCS object store: the tree of DirectoryEntry objects under its root entries, kept in a
 * file of the runtime home (<code>data/ncs.store</code>, or system property
 * <code>lambda.store.file</code>) that is rewritten after each change. The first start seeds
 * ConfigurationData, FileManagement and Admin/Users/Administrator, whose password is system
 * property <code>lambda.admin.password</code> (set in bin/run.conf). The store also keeps the
 * access-point tree, through LocalFileSystemArchive.
 */
public class DataService
{
    public static final String FILE_MANAGEMENT_FOLDER = "com.ixrolio.optivity.ncs.drivers.core.model.FileManagementFolder";
    private static final String FOLDER = "com.ixrolio.optivity.ncs.drivers.core.model.Folder";
    private static final String FACTORY_TAG = DataService.class.getName();

    private static DataService current = null;
    private static EEMLoggerI log = null;

    private File file;
    private Vector roots = new Vector();
    private Hashtable entries = new Hashtable();
    private long lastId = 0;
    private AccessPointFolder accessPointRoot = null;

    /** The store of the program; the first call opens it, or seeds it when its file is missing. */
    public static synchronized DataService getCurrent()
    {
        if (current == null)
        {
            current = new DataService(new File(System.getProperty("lambda.store.file",
                Main.getHomeDir() + File.separator + "data" + File.separator + "ncs.store")));
        }
        return current;
    }

    DataService(File file)
    {
        if (log == null)
            log = LogService.getCurrentService().getEEMLogger(DataService.class);
        this.file = file;
        if (file.exists())
        {
            read();
        }
        else
        {
            seed();
        }
    }

    private void read()
    {
        log.info("Reading the object store " + file);
        try
        {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            roots = (Vector) in.readObject();
            lastId = in.readLong();
            in.close();
        }
        catch (Exception e)
        {
            log.error("Cannot read the object store " + file + ": " + e.getMessage(), e);
            throw new RuntimeException(e.getMessage());
        }
        for (int i = 0; i < roots.size(); i++)
        {
            ((DirectoryEntryImpl) roots.elementAt(i)).attach(this, null, false);
        }
    }

    private void seed()
    {
        log.info("Creating the object store " + file);
        createRoot(ConfigurationDataFolder.type.getName(), "ConfigurationData", UserID.KERNEL.getUserName());
        createRoot(FILE_MANAGEMENT_FOLDER, "FileManagement", UserID.KERNEL.getUserName());
        DirectoryEntry admin = createRoot(AdministrativeFolder.type.getName(), "Admin", UserID.KERNEL.getUserName());
        DirectoryEntry users = admin.addChild(UserFolder.type);
        users.setName("Users");
        DirectoryEntry user = users.addChild(User.type);
        user.setAttributeValue(User.USER_NAME__USER_NAME, "Administrator");
        user.setName("Administrator");
        user.setAttributeValue(User.PASSWORD__PASSWORD, System.getProperty("lambda.admin.password", ""));
    }

    /** Writes the tree of the root entries; temporary folders are not part of it. */
    synchronized void write()
    {
        try
        {
            file.getAbsoluteFile().getParentFile().mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(roots);
            out.writeLong(lastId);
            out.close();
        }
        catch (IOException e)
        {
            log.error("Cannot write the object store " + file + ": " + e.getMessage(), e);
        }
    }

    DirectoryEntryKeyImpl newKey()
    {
        return new DirectoryEntryKeyImpl(++lastId, FACTORY_TAG);
    }

    void register(DirectoryEntryImpl entry)
    {
        entries.put(Long.valueOf(((DirectoryEntryKeyImpl) entry.getDirectoryEntryKey()).getId()), entry);
    }

    void unregister(DirectoryEntryImpl entry)
    {
        entries.remove(Long.valueOf(((DirectoryEntryKeyImpl) entry.getDirectoryEntryKey()).getId()));
    }

    void removeRoot(DirectoryEntryImpl entry)
    {
        roots.removeElement(entry);
    }

    private DirectoryEntry createRoot(String className, String name, String owner)
    {
        DirectoryEntryImpl root = new DirectoryEntryImpl(this, null, className, name, owner);
        roots.addElement(root);
        write();
        DirectoryEntryImpl.send(new CreateEventImpl(root, null));
        return root;
    }

    /** The live entry of a key, or null when the store has none. */
    public DirectoryEntry load(DirectoryEntryKey key)
    {
        if (key instanceof DirectoryEntryKeyImpl)
        {
            return (DirectoryEntry) entries.get(Long.valueOf(((DirectoryEntryKeyImpl) key).getId()));
        }
        return null;
    }

    public DirectoryEntryEnumeration getRootEntries()
    {
        return new DirectoryEntryEnumerationImpl((Vector) roots.clone());
    }

    /**
     * Creates an entry of a class: a child of the entry of the parent key, or a root entry when
     * there is none. Its owner is the given user, or else the user of the running operation.
     */
    public DirectoryEntry create(String className, UserID user, DirectoryEntryKey parentKey)
    {
        String owner = user == null ? DirectoryEntryImpl.currentUser() : user.getUserName();
        if (parentKey == null)
        {
            return createRoot(className, EntryModel.forName(className).getText(), owner);
        }
        return ((DirectoryEntryImpl) load(parentKey)).addChild(className, owner);
    }

    /** A parentless entry of a class that is never written to the store file. */
    public DirectoryEntry createTemp(String className)
    {
        return new DirectoryEntryImpl(this, null, className, EntryModel.forName(className).getText(), DirectoryEntryImpl.currentUser());
    }

    public DirectoryEntry createTempFolder()
    {
        return createTemp(FOLDER);
    }

    // ------------------------------------------------------------------ access points

    /** The root of the access-point tree, read from the archive on the first call. */
    public synchronized AccessPointFolder getRootAccessPointFolder() throws AccessPointException
    {
        if (accessPointRoot == null)
        {
            LocalFileSystemArchive archive = LocalFileSystemArchive.getCurrent();
            accessPointRoot = archive.readAccessPoints();
            if (archive.storesPasswords())
            {
                try
                {
                    AccessPointService.getCurrent().storePasswords(true);
                }
                catch (Exception e)
                {
                    throw new AccessPointException(e.getMessage());
                }
            }
        }
        return accessPointRoot;
    }

    private AccessPointFolder findFolder(AccessPointFolder start, long id)
    {
        if (start.getFolderID() == id)
        {
            return start;
        }
        AccessPointFolder answer = null;
        Vector children = start.getChildFolders();
        for (int i = 0; answer == null && i < children.size(); i++)
        {
            answer = findFolder((AccessPointFolder) children.elementAt(i), id);
        }
        return answer;
    }

    /** The access point of an address in that folder (not in its sub-folders), or null. */
    public AccessPoint getAccessPoint(AccessPointFolder folder, String ipAddress)
    {
        Vector accessPoints = folder.getAccessPoints();
        for (int i = 0; i < accessPoints.size(); i++)
        {
            AccessPoint accessPoint = (AccessPoint) accessPoints.elementAt(i);
            if (ipAddress.equals(accessPoint.getAddress()))
            {
                return accessPoint;
            }
        }
        return null;
    }

    public void createAccessPoint(AccessPoint accessPoint) throws AccessPointException
    {
        writeAccessPointSummaryData(accessPoint);
    }

    public void deleteAccessPoint(AccessPoint accessPoint) throws AccessPointException
    {
        findFolder(getRootAccessPointFolder(), accessPoint.getParent().getFolderID()).removeAccessPoint(accessPoint);
        writeAccessPointSummaryData(accessPoint);
    }

    /** Adds the folder to the folder of its parent id and writes the tree. */
    public void createAccessPointFolder(AccessPointFolder folder) throws AccessPointException
    {
        findFolder(getRootAccessPointFolder(), folder.getParent()).addChild(folder);
        writeAccessPointSummaryData(folder);
    }

    public void deleteFolder(AccessPointFolder folder) throws AccessPointException
    {
        AccessPointFolder root = getRootAccessPointFolder();
        AccessPointFolder real = findFolder(root, folder.getFolderID());
        findFolder(root, real.getParent()).removeChildFolder(real);
        writeAccessPointSummaryData(real);
    }

    /** Writes the whole access-point tree (whatever part of it changed). */
    public void writeAccessPointSummaryData(Object data) throws AccessPointException
    {
        LocalFileSystemArchive.getCurrent().storeAccessPoints(getRootAccessPointFolder());
    }
}
