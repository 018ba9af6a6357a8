package com.tallato.eem.service.access.impl;

import java.io.File;
import java.util.Vector;

/**
 * A flat file implementation of {@link AccessPointStorage}.
 * Access points are kept as files in a specified, hierarchical directory.
 *
 */
public class AccessPointFileStorage extends AccessPointStorage {

	private String storageDir = null;
	private AccessPointFolder root = null;
	private static final String extension = ".ap";

	/**
	 * Default storage directory
	 */
	public AccessPointFileStorage() {
		// The accesspoint.dir system property wins. Otherwise ./registry/.ap is used, relative to
		// the working directory.
		storageDir = System.getProperty("accesspoint.dir",
		                                "." +
		                                File.separator +
		                                "registry" +
		                                File.separator +
		                                ".ap");
	}

	public void storeAccessPoints(AccessPointFolder root) throws AccessPointException {
	  String xml = "";
	}

	public AccessPointFileStorage(String dir) {
	  storageDir = dir;
	}


	/**
	 * Gets the directory in which this access point will be stored.
	 */
	private String getDirectory(AccessPoint ap) {
		return getDirectory((String)ap.getContext());
	}
	/**
	 * Gets the directory in which an access point would be stored based on the given context
	 */
	private String getDirectory(String context) {

		// Adds a separator between the base and context and after the context only where missing.
		// For example, "data" and "lab" give "data/lab/" on Unix.
		String dir = storageDir;

		if (!dir.endsWith(File.separator)) dir += File.separator;

		dir += context;

		if (!dir.endsWith(File.separator)) dir += File.separator;

		return dir;

	}

	/**
	 * Removes the access point from the store
	 * @param ap the access point to remove
	 * @throws AccessPointException if the access point has no IP address
	 */
	public void removeAccessPoint(AccessPoint ap) throws AccessPointException {

		// get the name
		String name = ap.getAddress();

		// the file is named after the address
		if (name == null) {
			throw new AccessPointException("Could not find IP address for access point: " + ap.toString());
		}

		String base = getDirectory(ap);

		// The file is named after the address plus ".ap", e.g. "10.0.0.5.ap". A missing file is
		// not an error, and the delete result is not checked.
		File f = new File(base + name + extension);
		if (f.exists()) {
			f.delete();
		}

	}

  /**
   * Removes the given access point from storage.
   * 
   * @param folder
   * @param accessPoint
   * @throws AccessPointException
   */
  public void removeAccessPoint(AccessPointFolder folder, AccessPoint accessPoint)
      throws AccessPointException {
      
  }

  /**
   * Gets the root folder of the storage mechanism.
   */
  public AccessPointFolder getRootFolder() {
    return root;
  }

  /**
   * sets the root folder
   */
  public void setRootFolder(AccessPointFolder newRoot) {
    root = newRoot;
  }

  /**
   * Replaces the storage directory, so all later path computations use the new base.
   */
  public void setDefaultContext(String storageContext) {
    storageDir = storageContext;
  }

	/**
	 * Method for retrieving access points for a particular folder
	 *
	 * @param folder the folder for which access points will be returned
	 *
	 * @return null if there are none, else a Vector of AccessPoint objects
	 */
	public Vector getAccessPoints(AccessPointFolder folder) {
    // Checks the root first, then searches each child subtree depth-first; the first folder equal
    // to the argument wins. Returns null when nothing matches.
    if (folder.equals(root)) {
      return root.getAccessPoints();
    } else {
      Vector childFolders = root.getChildFolders();
      for (int i = 0; i < childFolders.size(); i++) {
        AccessPointFolder childFolder = (AccessPointFolder)childFolders.elementAt(i);
        Vector test = findAccessPoints(childFolder, folder);
        if (test != null) {
          return test;
        }
      }
    }
    return null;
	}

  /**
   * Searches the tree below the given node for the folder and returns its access points
   */
  private Vector findAccessPoints(AccessPointFolder node, AccessPointFolder folder) {
    // Recursive step: returns this node's access points on a match, else the first match among its
    // descendants, else null.
    if (folder.equals(node)) {
      return node.getAccessPoints();
    }
    Vector childFolders = node.getChildFolders();
    for (int i = 0; i < childFolders.size(); i++) {
      Vector test = findAccessPoints((AccessPointFolder)childFolders.elementAt(i), folder);
      if (test != null) {
        return test;
      }
    }
    return null;
  }

  /**
   * Remove the given AccessPoint from the given context
   */
  public void removeAccessPoint(Object ctx, AccessPoint accessPoint) throws AccessPointException {

  }

	public Vector retrieveAccessPoints(AccessPointFolder folder) {
		return null;
	}
}
