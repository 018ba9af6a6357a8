/*
 * Models one node of a folder tree that holds access points and child folders, linking to its
 * parent by numeric ID rather than by reference. Both child lists are kept sorted as entries are
 * inserted: folders by name and access points by numeric address. An entry already in a list is
 * skipped. hasConnectedChildren walks the whole subtree below this folder, while the selected and
 * expanded flags are only stored and returned.
 */
package com.tallato.eem.service.access.impl;

import java.io.Serializable;
import java.util.Vector;

/**
 * Represents a folder in the access point hierarchy.
 * Folders contain access points or folders.  Access points connect to
 * real devices.
 */
public class AccessPointFolder implements Serializable
{
    // Contains access point instances.
    private Vector accessPoints = null;

    // Contains folders that are child folders of this folder.
    private Vector childFolders = null;

    private long folderID = -1;

    /**
     * ID of the parent folder, which createChildFolder and addChild overwrite with the owning
     * folder's ID.
     */
    private long parentFolder = -1;

    private String folderName = null;
    private boolean isSelected;
    private boolean isExpanded;

    public AccessPointFolder(long parentID, long currentID)
    {
        accessPoints = new Vector();
        childFolders = new Vector();

        folderID = currentID;
        parentFolder = parentID;
        // Default name until setName is called; a folder's sort position is fixed by its name when
        // it is added, so renaming later does not move it.
        folderName = "Folder";
    }

    public AccessPointFolder createChildFolder(long folderID, String folderName)
    {
        // The new folder takes this folder's ID as parent; addChild then inserts it by name.
        AccessPointFolder aFolder = new AccessPointFolder(this.folderID, folderID);
        aFolder.setName(folderName);
        addChild(aFolder);
        return aFolder;
    }

    public void setParent(long parentId)
    {
        this.parentFolder = parentId;
    }

    public void addChild(AccessPointFolder child)
    {
        // Object.equals is not overridden here, so only the same instance counts as a duplicate.
        if (childFolders.contains(child))
        {
            return;
        }
        child.setParent(this.folderID);
        boolean added = false;
        // Insertion sort by name: the child goes before the first existing folder whose name
        // compares greater, e.g. "B" into ["A","C"] lands at index 1; an equal name goes after the
        // existing one, and a null name throws once any child exists.
        String childLabel = child.toString();
        AccessPointFolder existingFolder = null;
        for (int i = 0; i < childFolders.size(); i++)
        {
            existingFolder = (AccessPointFolder)childFolders.elementAt(i);
            String existingLabel = existingFolder.toString();
            if (childLabel.compareTo(existingLabel) < 0)
            {
                childFolders.insertElementAt(child, i);
                added = true;
                break;
            }
        }
        if (!added)
        {
            childFolders.addElement(child);
        }
    }

    public void addAccessPoint(AccessPoint accessPoint)
    {
        if (accessPoints.contains(accessPoint))
        {
            return;
        }

        // The parent is set before the position is found; addresses sort ascending, e.g. 20 into
        // [10,30] lands at index 1, and ties go after existing entries.
        accessPoint.setParent(this);
        boolean added = false;
        long childIP = accessPoint.getAddressAsLong();
        AccessPoint existingAP = null;
        for (int i = 0; i < accessPoints.size(); i++)
        {
            existingAP = (AccessPoint)accessPoints.elementAt(i);
            long existingIP = existingAP.getAddressAsLong();
            if (childIP < existingIP)
            {
                accessPoints.insertElementAt(accessPoint, i);
                added = true;
                break;
            }
        }
        if (!added)
        {
            accessPoints.addElement(accessPoint);
        }
    }

    public long getParent()
    {
        return this.parentFolder; 
    }

    public AccessPoint createAccessPoint(AccessPointKey clientAPK)
    {
        AccessPoint answer = new AccessPoint(clientAPK);
        addAccessPoint(answer);
        return answer;
    }

    /**
     * Returns the argument whether or not it was in the list.
     */
    public AccessPoint removeAccessPoint(AccessPoint accessPoint)
    {
        accessPoints.remove(accessPoint);
        return accessPoint;
    }

    public void removeChildFolder(AccessPointFolder child)
    {
        childFolders.remove(child);
    }

    /**
     * Removes only the first access point whose key equals deleteKey and returns it, or null when
     * none matches.
     */
    public AccessPoint removeAccessPoint(AccessPointKey deleteKey)
    {
        AccessPoint removedAP=null;
        for(int i=0; i<accessPoints.size(); i++)
        {
            AccessPoint apTest = (AccessPoint)accessPoints.elementAt(i);
            if (apTest.getKey().equals(deleteKey))
            {
                removedAP = removeAccessPoint(apTest);
                break;
            }
        }
        return removedAP;
    }

    public Vector getChildFolders()
    {
        return childFolders;
    }

    public long getFolderID()
    {
        return this.folderID;
    }

    public String getName()
    {
        return folderName;
    }

    public void setName(String settingName)
    {
        folderName = settingName;
    }

    public String toString()
    {
        return getName();
    }

    public Vector getAccessPoints()
    {
        return accessPoints;
    }

    public boolean hasConnectedChildren()
    {
        // Searches child folders first, recursively, then this folder's own access points, and
        // returns true at the first connected access point anywhere below.
        for(int i=0; i<childFolders.size(); i++)
        {
            AccessPointFolder afTest = (AccessPointFolder)childFolders.elementAt(i);
            if (afTest.hasConnectedChildren())
            {
                return true;
            }
        }

        for(int i=0; i<accessPoints.size(); i++)
        {
            AccessPoint apTest = (AccessPoint)accessPoints.elementAt(i);
            if (apTest.isConnected())
            {
                return true;
            }
        }

        return false;
    }

    public void setSelected(boolean val)
    {
        isSelected = val;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setExpanded(boolean val)
    {
        isExpanded = val;
    }

    public boolean isExpanded()
    {
        return isExpanded;
    }
}
