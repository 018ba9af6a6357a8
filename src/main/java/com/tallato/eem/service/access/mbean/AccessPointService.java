/*
 * Keeps one shared service for access points arranged in a tree of folders, and leaves storage and
 * per-folder lookup to DataService. Creation keys each point by its DEVICE_ACCESS_IP_ADDRESS
 * string, wrapped in an AccessPointKey, and rejects a key the target folder already holds. Lookups
 * walk the folder tree depth-first from a start folder. Updates merge a changed copy into the
 * instance already in the tree and then write summary data. getCurrent sets the static
 * AccessPoint.defaultFolder to the root folder, and every overload without a folder argument reads
 * that value. The service also holds a folder-ID counter seeded on first use and two password
 * flags.
 */
package com.tallato.eem.service.access.mbean;

import com.tallato.eem.data.DataService;
import com.tallato.eem.service.access.impl.AccessPoint;
import com.tallato.eem.service.access.impl.AccessPointException;
import com.tallato.eem.service.access.impl.AccessPointFolder;
import com.tallato.eem.service.access.impl.AccessPointKey;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>This singleton class holds the access points.</p>
 */
public class AccessPointService implements AccessPointServiceMBean
{
    /**
     * Sole instance, created on first getCurrent call; once it is set, the constructor refuses any
     * further construction.
     */
    private static AccessPointService theInstance = null;

    protected EEMLoggerI log = null;

    /**
     * Negative means not yet seeded; getUniqueIdentifier replaces it with the largest folder ID in
     * the tree on its first call.
     */
    private long nextUniqueIdentifier = -1;

    /**
     * Changed through storePasswords(boolean) and passPasswords(boolean); a change can trigger a
     * write of the root folder's summary data.
     */
    private boolean allowStorePasswords = false;
    private boolean allowPassingPasswords = false;

    public AccessPointService()
    {
        // The guard only sees an instance that getCurrent has already assigned, so any
        // construction after the first getCurrent call throws.
        if (theInstance != null)
        {
            throw new RuntimeException("Attempted to create multiple access point services.");
        }
        // The logger must exist before getCurrent returns, because its catch block logs through
        // this instance.
        initializeLogging();
    }

    private void initializeLogging()
    {
        if (log == null)
            log = LogService.getCurrentService().getEEMLogger(this.getClass().getName());
    }

    public static AccessPointService getCurrent()
    {
        if (theInstance == null)
        {
            // The instance is assigned before the root folder lookup, so it is still kept and
            // returned if that lookup throws; defaultFolder then keeps its earlier value.
            theInstance = new AccessPointService();
            try
            {
                // The default-folder overloads of createAccessPoint, getAccessPoints and
                // getAccessPoint all read this static field.
                AccessPoint.defaultFolder = theInstance.getRootFolder();
            }
            catch(Exception ex)
            {
                theInstance.log.error(ex.getClass().getName() + ": " + ex.getMessage(), ex);
            }
        }
        return theInstance;
    }

    public void start()
    {
    }

    public void stop()
    {
        try
        {
            // Stopping writes the whole default-folder tree; any exception from the write is
            // logged here and not passed on to the caller.
            storeAccessPoints();
        }
        catch(AccessPointException ape)
        {
            log.error(ape.getClass().getName() + ": " + ape.getMessage(), ape);
        }
        catch(Exception ex)
        {
            log.error(ex.getClass().getName() + ": " + ex.getMessage(), ex);
        }
    }

    /**
     * Creates the access point in the default folder.
     */
    public AccessPoint createAccessPoint(Properties params) throws Exception
    {
        return createAccessPoint(AccessPoint.defaultFolder, params);
    }
    
    public AccessPoint createAccessPoint(AccessPointFolder theFolder, Properties params) throws Exception
    {
        AccessPoint answer = null;
        // A missing or empty address creates nothing and returns null, so callers must check the
        // result.
        String apKey = params.getProperty("DEVICE_ACCESS_IP_ADDRESS");
        if (apKey != null && apKey.length() > 0)
        {
            answer = createAccessPoint(theFolder, apKey);
            // Parameters are set only after the point has been created, and by default already
            // passed to DataService.createAccessPoint.
            answer.setParameters(params);
        }
        return answer;
    }
    
    public AccessPoint createAccessPoint(AccessPointFolder theFolder, Properties params, boolean saveInFile)  throws Exception
    {
        AccessPoint answer = null;
        String apKey = params.getProperty("DEVICE_ACCESS_IP_ADDRESS");
        if (apKey != null && apKey.length() > 0)
        {
            answer = createAccessPoint(theFolder, apKey, saveInFile);
            answer.setParameters(params);
        }
        else
        {
            // Unlike the two-argument version, this overload logs the rejected address before
            // returning null.
            log.warn("createAccessPoint (AccessPointFolder folder, Properties params, boolean saveInFile) - invalid ip address:" + apKey);
        }
        return answer;
    }
    
    
    /**
     * Creates the access point in the default folder.
     */
    public AccessPoint createAccessPoint(String apKey) throws Exception
    {
        return createAccessPoint(AccessPoint.defaultFolder,
                                 apKey);
    }

    public AccessPoint createAccessPoint(AccessPointFolder theFolder, String apKey) throws Exception
    {
    	// By default the new point is also passed to DataService for storage.
    	return createAccessPoint(theFolder, apKey, true);
    }
    
    public AccessPoint createAccessPoint(AccessPointFolder theFolder, String apKey, boolean saveInFile) throws Exception
    {
        AccessPoint answer = null;
        // The duplicate check covers only theFolder, through DataService; an existing key makes
        // this method throw instead of returning the existing point.
        answer = getAccessPoint(theFolder, apKey);
        if (answer == null)
        {
            AccessPointKey clientAPK = new AccessPointKey(apKey);
            answer = theFolder.createAccessPoint(clientAPK);
            // With saveInFile false, the point is created through the folder only and
            // DataService.createAccessPoint is not called.
            if (saveInFile)
            {
        		DataService ds = DataService.getCurrent();
        		ds.createAccessPoint(answer);
            }
        }
        else
        {
        	throw new Exception(apKey + " already defined");
        }
        return answer;
    }

    public AccessPoint createAccessPoint(AccessPointFolder theFolder, AccessPoint accessPoint)
    		throws Exception
    {
        AccessPoint answer = null;
        // Duplicates are detected by the point's address rather than its AccessPointKey.
        answer = getAccessPoint(theFolder, accessPoint.getAddress());
        if (answer == null)
        {
        	answer = accessPoint;
            // The caller's instance itself goes into the folder, and that instance is then passed
            // to DataService.
            theFolder.addAccessPoint(answer);
    		DataService ds = DataService.getCurrent();
    		ds.createAccessPoint(answer);
        }
        else
        {
        	throw new Exception(accessPoint.getAddress() + " already defined");
        }
        return answer;
    }

    public void updateAccessPoint(AccessPoint ap, Properties params) throws Exception
    {
        // This can fail if the accessPoint is new.
        AccessPoint realAccessPoint = findAccessPoint(ap.getParent().getFolderID(), ap.getKey());
        // The search covers the parent folder and its subfolders by key. When nothing is found, a
        // new point is created in ap's parent through the saving overload.
        if (realAccessPoint == null)
        {
            realAccessPoint = createAccessPoint(ap.getParent(), ap.getKey().getKey());
        }

        // Now set the parameter on the accesspoint.
        String key = null;
        Enumeration en = params.keys();
        while(en.hasMoreElements())
        {
            boolean isDefinedValue = false;
            key = (String)en.nextElement();

            // Each key is routed by checking ap's maps, not the stored point's. A key found in
            // ap's detection or connection parameters is set there, possibly in both, and any
            // other key goes to inventory; e.g. a key present only in ap's connection parameters
            // is set only on the stored point's connection parameters.
            if (ap.getDetectionParameters().containsKey(key))
            {
                realAccessPoint.getDetectionParameters().setProperty(key, (String)params.getProperty(key));
                isDefinedValue = true;
            }
            if (ap.getConnectionParameters().containsKey(key))
            {
                realAccessPoint.getConnectionParameters().setProperty(key, (String)params.getProperty(key));
                isDefinedValue = true;
            }
            if (!isDefinedValue)
            {
                realAccessPoint.getInventoryParameters().setProperty(key, (String)params.getProperty(key));
            }
        }

        try
        {
            // The whole default-folder tree is written. AccessPointException is logged here, while
            // other exceptions reach the caller.
            storeAccessPoints();
        }
        catch(AccessPointException ape)
        {
            log.error(ape.getClass().getName() + ": " + ape.getMessage(), ape);
        }
    }

    /**
     * Copies the name and child-folder membership from a detached folder onto the tree folder that
     * has the same ID.
     */
    public void update(AccessPointFolder apf) throws Exception
    {
        // find the original folder
        AccessPointFolder original = findFolder(apf.getFolderID());
        // When the argument is already the tree instance there is nothing to merge, so only the
        // write below happens.
        if (apf != original)
        {
            original.setName(apf.getName());
            Vector oldChildren = original.getChildFolders();
            Vector newChildren = apf.getChildFolders();
            if (oldChildren != newChildren)
            {
                AccessPointFolder old=null;
                // First pass: drops each existing child whose ID is absent from the new list, e.g.
                // old IDs 3,4 and new ID 4 remove folder 3.
                for(int i=0; i<oldChildren.size(); i++)
                {
                    old = (AccessPointFolder)oldChildren.elementAt(i);
                    long oldID = old.getFolderID();
                    boolean keeping = false;
                    for(int j=0; j<newChildren.size(); j++)
                    {
                        AccessPointFolder now = (AccessPointFolder)newChildren.elementAt(j);
                        if (oldID == now.getFolderID())
                        {
                            keeping = true;
                            break;
                        }
                    }
                    if (!keeping)
                    {
                        original.removeChildFolder(old);
                        // the next element has shifted into this index
                        i--;
                    }
                }

                AccessPointFolder now = null;
                // Second pass: a new child is added only when no entry in oldChildren has its ID,
                // so with old ID 4 and new IDs 4,5 only folder 5 is added.
                for(int i=0; i<newChildren.size(); i++)
                {
                    now = (AccessPointFolder)newChildren.elementAt(i);
                    long nowID = now.getFolderID();
                    boolean adding = false;
                    for(int j=0; j<oldChildren.size(); j++)
                    {
                        AccessPointFolder oldChild = (AccessPointFolder)oldChildren.elementAt(j);
                        if (nowID == oldChild.getFolderID())
                        {
                            adding = true;
                            break;
                        }
                    }
                    if (!adding)
                    {
                        original.addChild(now);
                    }
                }
            }
        }
        // The tree folder is written even when nothing changed.
        writeSummaryData(original);
    }

     public void update(AccessPoint ap) throws Exception 
    { 
        log.debug("Entry update(ap) " + ap);
        AccessPoint original = null;

        // find the access points folder to get the access points vector.
        AccessPointFolder theFolder = findFolder(ap.getParent().getFolderID());
        log.debug("update(ap):"+ap+" has parent: "+theFolder);
        
        Vector aps = theFolder.getAccessPoints();
        // Matching is by address and only within this folder, not its subfolders.
        for(int i=0; i<aps.size(); i++)
        {
            AccessPoint testAP = (AccessPoint)aps.elementAt(i);
            if (testAP.getAddress().equals(ap.getAddress()))
            {
                original = testAP;
                break;
            }
        }
        // When no match exists, the passed instance itself joins the folder instead of a copy.
        if (original == null)
        {
            original = ap;
            theFolder.addAccessPoint(original);
        }
        else
        {
            // Set the detection, connection and inventory parameters.
            original.setDetectionParameters(ap.getDetectionParameters());
            original.setConnectionParameters(ap.getConnectionParameters());
            original.setInventoryParameters(ap.getInventoryParameters());
        }
        // Only this access point is written, not the whole tree.
        writeSummaryData(original);
        log.debug("Exit update(ap) " + ap);
    }
   
    public void writeSummaryData(Object data) throws Exception
    {
        DataService ds = DataService.getCurrent();
        ds.writeAccessPointSummaryData(data);
    }

    /**
     * Returns the root itself on an ID match; otherwise it searches below the root, and it returns
     * null when getRootFolder throws.
     */
    private AccessPointFolder findFolder(long id)
    {
        AccessPointFolder root = null;
        try
        {
            root = getRootFolder();
        }
        catch(Exception ex)
        {
            log.error(ex.getClass().getName() + ": " + ex.getMessage(), ex);
            return null;
        }
        if (root.getFolderID() == id)
        {
            return root;
        }
        return findFolder(id, root);
    }

    private AccessPointFolder findFolder(long id, AccessPointFolder afStart)
    {
        AccessPointFolder answer = null;

        Vector childFolders = afStart.getChildFolders();
        AccessPointFolder temp = null;
        // Depth-first: a child's whole subtree is searched before the next sibling, and the loop
        // stops at the first match.
        for(int i=0; answer == null && i<childFolders.size(); i++)
        {
            temp = (AccessPointFolder)childFolders.elementAt(i);
            if (temp.getFolderID() == id)
            {
                answer = temp;
            }
            else
            {
                answer = findFolder(id, temp);
            }
        }
        return answer;
    }

    /**
     * Matches the same key reference or an equal key; AccessPointKey equality compares the key
     * strings, and a null-string key never equals another.
     */
    private AccessPoint findAccessPoint(long folderID, AccessPointKey key)
    {
        AccessPoint answer = null;
        AccessPointFolder theFolder = findFolder(folderID);

        // Check all the access points in this folder.
        Vector accessPoints = theFolder.getAccessPoints();
        for(int i=0; answer == null && i<accessPoints.size(); i++)
        {
            AccessPoint temp = (AccessPoint)accessPoints.elementAt(i);
            if (temp.getKey() == key
                    || (key != null && temp.getKey() != null && temp.getKey().equals(key)))
            {
                answer = temp;
            }
        }

        // Recursively check all the subfolders if it wasn't found in this one.
        Vector childFolders = theFolder.getChildFolders();
        for(int i=0; answer == null && i<childFolders.size(); i++)
        {
            AccessPointFolder temp = (AccessPointFolder)childFolders.elementAt(i);
            // Each recursive call finds the child again through findFolder from the root, so every
            // level walks the tree afresh.
            answer = findAccessPoint(temp.getFolderID(), key);
        }

        return answer;
    }

    /**
     * Searches the entire tree from the root by key; it returns null when the root cannot be read.
     */
    private AccessPoint findArchive(AccessPointKey matchKey)
    {
        AccessPointFolder root = null;
        try
        {
            root = getRootFolder();
        }
        catch(Exception ex)
        {
            log.error(ex.getClass().getName() + ": " + ex.getMessage(), ex);
            return null;
        }
        AccessPoint answer = findAccessPoint(root.getFolderID(), matchKey);

        return answer;
    }

    public void deleteAccessPoint(AccessPoint toRemove) throws Exception
    {
        try
        {
            DataService ds = DataService.getCurrent();
            // Deletion goes only through DataService; an AccessPointException is logged, and other
            // exceptions reach the caller.
            ds.deleteAccessPoint(toRemove);
        }
        catch(AccessPointException ape)
        {
            log.error(ape.getClass().getName() + ": " + ape.getMessage(), ape);
        }
    }

    public Vector getAccessPoints() throws Exception
    {
        // A null detector ID means no filtering.
        return getAccessPoints(null, AccessPoint.defaultFolder);
    }

    public AccessPoint getAccessPoint(AccessPointKey apKey) throws Exception
    {
        // The key's string is used as the IP address for a tree-wide search from the default
        // folder.
        return getAccessPoint(apKey.getKey());
    }

    public Vector getAccessPoints(String detectorID, AccessPointFolder folder) throws Exception
    {
        // The root is fetched from DataService on every call rather than read from defaultFolder.
        AccessPointFolder root = DataService.getCurrent().getRootAccessPointFolder();
        // Without a detector ID the folder's own vector is returned as is, while filtering builds
        // a new Vector; e.g. detector "D1" over points with D1 and D2 yields one element.
        if (root.equals(folder))
        {
            Vector aps = root.getAccessPoints();
            if (detectorID == null)
            {
                return aps;
            }
            else
            {
                Vector allFound = new Vector();
                for(int i=0; i<aps.size(); i++)
                {
                    AccessPoint ap = (AccessPoint)aps.elementAt(i);
                    if (ap.getDetectorID().equals(detectorID))
                    {
                        allFound.addElement(ap);
                    }
                }
                return allFound;
            }
        }
        return getAccessPoints(root, detectorID, folder);
    }

    /**
     * Walks from start to the folder equal to the target and returns null when the target lies
     * outside that subtree.
     */
    private Vector getAccessPoints(AccessPointFolder start, String detectorID, AccessPointFolder folder) throws Exception
    {
        Vector answer = null;
        if (start.equals(folder))
        {
            answer = folder.getAccessPoints();
            if (detectorID == null)
            {
                return answer;
            }
            else
            {
                Vector allFound = new Vector();
                for(int i=0; i<answer.size(); i++)
                {
                    AccessPoint ap = (AccessPoint)answer.elementAt(i);
                    if (ap.getDetectorID().equals(detectorID))
                    {
                        allFound.addElement(ap);
                    }
                }
                return allFound;
            }
        }
        Vector subs = start.getChildFolders();
        // Any non-null result stops the sibling loop, including an empty filtered Vector.
        for(int i=0; answer == null && i<subs.size(); i++)
        {
            AccessPointFolder sub = (AccessPointFolder)subs.elementAt(i);
            answer = getAccessPoints(sub, detectorID, folder);
        }
        return answer;
    }

    public AccessPoint getAccessPoint(String ipaddr) throws Exception
    {
        return recursiveGetAccessPoint(AccessPoint.defaultFolder, ipaddr);
    }

    /**
     * Checks the folder itself first through DataService, then its children depth-first, and
     * returns the first hit.
     */
    private AccessPoint recursiveGetAccessPoint(AccessPointFolder folder, String ipaddr) throws Exception
    {
        AccessPoint answer = getAccessPoint(folder, ipaddr);
        if (answer == null)
        {
            Vector children = folder.getChildFolders();
            AccessPointFolder child = null;
            for(int i=0; i<children.size(); i++)
            {
                child = (AccessPointFolder)children.elementAt(i);
                answer = recursiveGetAccessPoint(child, ipaddr);
                if (answer != null)
                {
                    break;
                }
            }
        }
        return answer;
    }
    
    public AccessPoint getAccessPoint(AccessPointFolder folder, String ipAddress) throws Exception
    {
        return DataService.getCurrent().getAccessPoint(folder, ipAddress);
    }


    private void storeAccessPoints() throws Exception
    {
        DataService ds = DataService.getCurrent();
        // Writes the summary data for the default folder, which getCurrent sets to the root.
        ds.writeAccessPointSummaryData(AccessPoint.defaultFolder);
    }

    public long getUniqueIdentifier() throws Exception
    {
        if (nextUniqueIdentifier < 0)
        {
            // Briefly search through all of the folders in the repository
            // to get the largest folder ID.
            AccessPointFolder rootFolder = DataService.getCurrent().getRootAccessPointFolder();
            // Example: if the largest folder ID in the tree is 7, the counter becomes 7, this call
            // returns 8 and the next returns 9; a tree with no positive IDs starts the returned
            // values at 1.
            nextUniqueIdentifier = getLargestIdentifier(rootFolder, 0L);
        }
        return ++nextUniqueIdentifier;
    }

    private long getLargestIdentifier(AccessPointFolder theFolder, long largestSoFar)
    {
        long interimIdentifier = largestSoFar;
        // Starting with this folder, the maximum is carried through every descendant in
        // depth-first order.
        interimIdentifier = Math.max(theFolder.getFolderID(), interimIdentifier);
        Vector childFolders = theFolder.getChildFolders();
        for(int i=0; i<childFolders.size(); i++)
        {
            AccessPointFolder child = (AccessPointFolder)childFolders.elementAt(i);
            interimIdentifier = getLargestIdentifier(child, interimIdentifier);
        }
        return interimIdentifier;
    }

    public AccessPointFolder getRootFolder() throws Exception
    {
        return DataService.getCurrent().getRootAccessPointFolder();
    }

    public void deleteAccessPointFolder(AccessPointFolder toDelete)
            throws Exception
    {
        DataService.getCurrent().deleteFolder(toDelete);
    }

    public AccessPointFolder createAccessPointFolder(AccessPointFolder parent, long id, String name)
            throws Exception
    {
        // The new folder records its parent's ID, and id comes from the caller, for instance from
        // getUniqueIdentifier.
        AccessPointFolder answer = new AccessPointFolder(parent.getFolderID(), id);
        answer.setName(name);
        DataService.getCurrent().createAccessPointFolder(answer);
        return answer;
    }

    public void storePasswords(boolean val) throws Exception
    {
        // Repeating the current value returns at once, so no write happens; a real change writes
        // the root folder.
        if (val == allowStorePasswords)
        {
            return;
        }
        allowStorePasswords = val;
        writeSummaryData(getRootFolder());
    }

    public boolean storePasswords()
    {
        return allowStorePasswords;
    }

    public void passPasswords(boolean val) throws Exception
    {
        if (val == allowPassingPasswords)
        {
            return;
        }
        allowPassingPasswords = val;
        // Only turning passing off writes the root folder; turning it on just sets the flag.
        if (val == false)
        {
            writeSummaryData(getRootFolder());
        }
    }

    public boolean passPasswords()
    {
        return allowPassingPasswords;
    }
}
