/*
 * Reads and writes the access-point tree as flat indexed properties. storeAccessPoints walks the
 * folders depth-first, numbering folders and access points in consecutive sequences from 0, and
 * readAccessPoints reads each sequence until its first missing index, rebuilding the folders first
 * so that access points can find theirs by id. Reading also refills the static lists of initially
 * selected and expanded nodes and records whether the file held passwords. Both methods
 * synchronize on the single shared instance, and each store rewrites the file whole.
 */
package com.tallato.eem.data.storage;

import com.tallato.eem.data.DataService;
import com.tallato.eem.framework.Main;
import com.tallato.eem.service.access.impl.AccessPoint;
import com.tallato.eem.service.access.impl.AccessPointException;
import com.tallato.eem.service.access.impl.AccessPointFolder;
import com.tallato.eem.service.access.impl.AccessPointKey;
import com.tallato.eem.service.access.mbean.AccessPointService;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Keeps the access-point tree in a properties file of the runtime home,
 * <code>registry/accesspoints.properties</code>: each folder with its id, parent, name and
 * expanded/selected state, each access point with its folder, name, port, selected state and
 * its detection, connection and inventory parameters. DEVICE_ACCESS_PASSWORD is only written
 * while AccessPointService stores passwords; that setting is kept in the file too.
 */
public class LocalFileSystemArchive
{
    /**
     * Parameter name that copy leaves out while passwords are not stored.
     */
    private static final String PASSWORD = "DEVICE_ACCESS_PASSWORD";
    private static LocalFileSystemArchive current = null;
    /**
     * Static and returned live by the getters below; each readAccessPoints clears and refills
     * them, so callers holding them see the new contents.
     */
    private static Vector initialSelectedNodes = new Vector();
    private static Vector initialExpandedNodes = new Vector();

    private EEMLoggerI log = LogService.getCurrentService().getEEMLogger(LocalFileSystemArchive.class);
    private File file;
    private boolean storesPasswords = false;

    private LocalFileSystemArchive(File file)
    {
        this.file = file;
    }

    /**
     * Created lazily once; the path is fixed at that moment from Main.getHomeDir.
     */
    public static synchronized LocalFileSystemArchive getCurrent()
    {
        if (current == null)
        {
            current = new LocalFileSystemArchive(new File(Main.getHomeDir() + File.separator + "registry"
                + File.separator + "accesspoints.properties"));
        }
        return current;
    }

    /** The access points and folders that were selected when the tree was read. */
    public static List getInitialSelectedNodes()
    {
        return initialSelectedNodes;
    }

    /** The folders that were expanded when the tree was read. */
    public static List getInitialExpandedNodes()
    {
        return initialExpandedNodes;
    }

    /** Whether the file was written while passwords were stored. */
    public boolean storesPasswords()
    {
        // Set only by readAccessPoints; false before a read or when the key is missing.
        return storesPasswords;
    }

    /** Reads the tree; its root is folder 0, with no parent (-1). */
    public synchronized AccessPointFolder readAccessPoints() throws AccessPointException
    {
        // A folder in the file with a negative parent configures this object instead of a new one.
        AccessPointFolder root = new AccessPointFolder(-1, 0);
        // Cleared before the existence check, so a missing file leaves both lists empty and
        // returns a bare root.
        initialSelectedNodes.clear();
        initialExpandedNodes.clear();
        if (!file.exists())
        {
            return root;
        }
        Properties props = new Properties();
        try
        {
            FileInputStream in = new FileInputStream(file);
            props.load(in);
            in.close();
        }
        catch (IOException e)
        {
            throw new AccessPointException("Cannot read " + file + ": " + e.getMessage());
        }
        // Only the exact text true counts; any other value, or none, means false.
        storesPasswords = "true".equals(props.getProperty("storePasswords"));
        Hashtable folders = new Hashtable();
        // Stops at the first index with no id, so a gap hides every later folder.
        for (int i = 0; props.getProperty("folder." + i + ".id") != null; i++)
        {
            String prefix = "folder." + i + ".";
            long id = Long.parseLong(props.getProperty(prefix + "id"));
            long parent = Long.parseLong(props.getProperty(prefix + "parent"));
            AccessPointFolder folder = parent < 0 ? root : new AccessPointFolder(parent, id);
            folder.setName(props.getProperty(prefix + "name"));
            folder.setExpanded("true".equals(props.getProperty(prefix + "expanded")));
            folder.setSelected("true".equals(props.getProperty(prefix + "selected")));
            // The parent must already be in the table, which holds because storeAccessPoints
            // writes every folder after its parent.
            if (parent >= 0)
            {
                ((AccessPointFolder) folders.get(Long.valueOf(parent))).addChild(folder);
            }
            if (folder.isExpanded())
            {
                initialExpandedNodes.addElement(folder);
            }
            if (folder.isSelected())
            {
                initialSelectedNodes.addElement(folder);
            }
            // The root is registered under the file's id too, so access points filed under it are
            // found.
            folders.put(Long.valueOf(id), folder);
        }
        for (int i = 0; props.getProperty("accesspoint." + i + ".folder") != null; i++)
        {
            String prefix = "accesspoint." + i + ".";
            AccessPointFolder folder = (AccessPointFolder) folders.get(Long.valueOf(props.getProperty(prefix + "folder")));
            AccessPoint accessPoint = new AccessPoint(folder,
                new AccessPointKey(props.getProperty(prefix + "detection.DEVICE_ACCESS_IP_ADDRESS")));
            // select strips the prefix: accesspoint.2.detection.DEVICE_ACCESS_IP_ADDRESS becomes
            // DEVICE_ACCESS_IP_ADDRESS.
            accessPoint.setDetectionParameters(select(props, prefix + "detection."));
            accessPoint.setConnectionParameters(select(props, prefix + "connection."));
            accessPoint.setInventoryParameters(select(props, prefix + "inventory."));
            accessPoint.setName(props.getProperty(prefix + "name"));
            accessPoint.setPort(props.getProperty(prefix + "port"));
            accessPoint.setSelected("true".equals(props.getProperty(prefix + "selected")));
            if (accessPoint.isSelected())
            {
                initialSelectedNodes.addElement(accessPoint);
            }
            folder.addAccessPoint(accessPoint);
        }
        return root;
    }

    /**
     * Copies every property whose name starts with the prefix, keyed by the rest of the name;
     * other names are ignored.
     */
    private Properties select(Properties props, String prefix)
    {
        Properties answer = new Properties();
        Enumeration names = props.propertyNames();
        while (names.hasMoreElements())
        {
            String name = (String) names.nextElement();
            if (name.startsWith(prefix))
            {
                answer.setProperty(name.substring(prefix.length()), props.getProperty(name));
            }
        }
        return answer;
    }

    /**
     * Inverse of select; getProperty gives null for a non-String value, so such entries are
     * skipped, and PASSWORD is skipped unless passwords is true.
     */
    private void copy(Properties from, Properties to, String prefix, boolean passwords)
    {
        Enumeration keys = from.keys();
        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            if (from.getProperty(key) != null && (passwords || !key.equals(PASSWORD)))
            {
                to.setProperty(prefix + key, from.getProperty(key));
            }
        }
    }

    /**
     * Pre-order walk: a folder is added before its descendants, the order readAccessPoints needs
     * to attach children.
     */
    private void collect(AccessPointFolder folder, Vector folders)
    {
        folders.addElement(folder);
        Vector children = folder.getChildFolders();
        for (int i = 0; i < children.size(); i++)
        {
            collect((AccessPointFolder) children.elementAt(i), folders);
        }
    }

    /** Writes the tree under the root, each folder before its children. */
    public synchronized void storeAccessPoints(AccessPointFolder root) throws AccessPointException
    {
        // Read from the service at each write and saved in the file, so a later read reports the
        // setting the file was written under.
        boolean passwords = AccessPointService.getCurrent().storePasswords();
        Properties props = new Properties();
        props.setProperty("storePasswords", String.valueOf(passwords));
        Vector folders = new Vector();
        collect(root, folders);
        // Runs across all folders so access point indices stay consecutive: two in the root are 0
        // and 1, one in its child is 2.
        int count = 0;
        for (int i = 0; i < folders.size(); i++)
        {
            AccessPointFolder folder = (AccessPointFolder) folders.elementAt(i);
            String prefix = "folder." + i + ".";
            props.setProperty(prefix + "id", String.valueOf(folder.getFolderID()));
            // readAccessPoints treats a negative parent as the root.
            props.setProperty(prefix + "parent", String.valueOf(folder.getParent()));
            // A null name or port makes setProperty throw NullPointerException, since Properties
            // takes no null values.
            props.setProperty(prefix + "name", folder.getName());
            props.setProperty(prefix + "expanded", String.valueOf(folder.isExpanded()));
            props.setProperty(prefix + "selected", String.valueOf(folder.isSelected()));
            Vector accessPoints = folder.getAccessPoints();
            for (int j = 0; j < accessPoints.size(); j++, count++)
            {
                AccessPoint accessPoint = (AccessPoint) accessPoints.elementAt(j);
                prefix = "accesspoint." + count + ".";
                props.setProperty(prefix + "folder", String.valueOf(folder.getFolderID()));
                props.setProperty(prefix + "name", accessPoint.getName());
                props.setProperty(prefix + "port", accessPoint.getPort());
                props.setProperty(prefix + "selected", String.valueOf(accessPoint.isSelected()));
                copy(accessPoint.getDetectionParameters(), props, prefix + "detection.", passwords);
                copy(accessPoint.getConnectionParameters(), props, prefix + "connection.", passwords);
                copy(accessPoint.getInventoryParameters(), props, prefix + "inventory.", passwords);
            }
        }
        try
        {
            // Creates the registry directory on first write; getAbsoluteFile keeps getParentFile
            // from being null for a bare file name.
            file.getAbsoluteFile().getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            props.store(out, "Lambda access points");
            out.close();
        }
        catch (IOException e)
        {
            // I/O failures reach the caller as AccessPointException naming the file.
            throw new AccessPointException("Cannot write " + file + ": " + e.getMessage());
        }
    }

    /** Writes the whole access-point tree of the store (the tree's expansion and selection with it). */
    public void writeAccessPointSummaryData(Object data)
    {
        // Hands the data to DataService; a failure there is logged, not thrown.
        try
        {
            DataService.getCurrent().writeAccessPointSummaryData(data);
        }
        catch (AccessPointException e)
        {
            log.error(e.getMessage(), e);
        }
    }
}
