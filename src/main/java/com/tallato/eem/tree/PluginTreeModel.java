package com.tallato.eem.tree;

import com.tallato.eem.service.access.ejb.AccessPointSession;
import com.tallato.eem.service.access.ejb.AccessPointSessionHome;
import com.tallato.eem.service.access.impl.AccessPoint;
import com.tallato.eem.service.access.impl.AccessPointFolder;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.util.locale.MessageCatalog;

import java.awt.Toolkit;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This class describes the tree structure and data laid out in the Plugin Panel
 * tree.
 *  
 */
public class PluginTreeModel extends DefaultTreeModel {
  private static final long serialVersionUID = 1L;

  /**
   * The logger is shared by all instances and set by the first constructor that runs.
   */
  private static EEMLoggerI log      = null;
  private MessageCatalog           mc  = MessageCatalog.getCurrent();
  
  private boolean               initialzed = false;
  DefaultMutableTreeNode        rootNode   = null;

  public PluginTreeModel(TreeNode root) {
    super(root);
    rootNode = (DefaultMutableTreeNode) root;
    initializeLogging();
    if (!initialzed) {
      loadKnownAccessPoints();
    }
  }

  private void initializeLogging() {
    if (log == null) {
      log = LogService.getCurrentService().getEEMLogger(getClass().getName());
    }
  }
 
  private void loadKnownAccessPoints() {
    AccessPointSession session = getAccessPointSession();
    if (session == null) {
      return;
    }
    try {
      AccessPointFolder rootFolder = session.getRootFolder();
      // the root folder takes the name the root node was created with
      rootFolder.setName((String) rootNode.getUserObject());
      rootNode.setUserObject(rootFolder);
      addAccessPointNodes(rootFolder, rootNode);
    }
    catch (RemoteException e) {
      log.error(e.getClass().getName() + ": " + e.getMessage(), e); 
    }
    finally {
      // The session is always removed, even when loading fails.
      removeSession(session);
    }

  }

  private void addAccessPointNodes(AccessPointFolder parentFolder,
      DefaultMutableTreeNode parentNode) {

    // Folders are added before access points, which matches the folder-count offset applied in
    // addAccessPoint.
    Vector childFolders = parentFolder.getChildFolders();
    // loop through folders
    for (int i = 0; i < childFolders.size(); i++) {
      AccessPointFolder childFolder = (AccessPointFolder) childFolders.elementAt(i);
      recursiveAddAccessPointFolder(childFolder, parentNode);
    }
    // add any Access Points in this folder
    Vector points = parentFolder.getAccessPoints();
    for (int i = 0; i < points.size(); i++) {
      AccessPoint point = (AccessPoint) points.elementAt(i);
      addAccessPoint(point, parentNode);
    }
  }

  private void removeSession(AccessPointSession session) {
    try {
      if (session == null) {
        return;
      }
      session.remove();
    }
    catch (RemoteException e) {
      log.error(e.getClass().getName() + ": " + e.getMessage(), e);
    }
    catch (RemoveException e) {
      log.error(e.getClass().getName() + ": " + e.getMessage(), e);
    }
  }

  /**
   * Any failure is logged and null is returned, so callers must check for null.
   */
  private AccessPointSession getAccessPointSession() {
    try {
      InitialContext context = new InitialContext();
      AccessPointSessionHome home = (AccessPointSessionHome) context
          .lookup("AccessPointSession");
      AccessPointSession apSession = home.create();
      return apSession;
    }
    catch (RemoteException e) {
      log.error(e.getClass().getName() + ": " + e.getMessage(), e);
    }
    catch (CreateException e) {
      log.error(e.getClass().getName() + ": " + e.getMessage(), e);
    }
    catch (NamingException e) {
      log.error(e.getClass().getName() + ": " + e.getMessage(), e);
    }
    catch (Exception e) {
      log.error(e.getClass().getName() + ": " + e.getMessage(), e);
    }
    return null;
  }

  private void recursiveAddAccessPointFolder(AccessPointFolder apf,
      DefaultMutableTreeNode parent) {
    // A null path means the folder node was not inserted, so its contents are skipped as well.
    TreePath newPath = addAccessPointFolder(apf, parent);
    if (newPath != null) {
      addAccessPointNodes(apf, (DefaultMutableTreeNode) newPath
          .getLastPathComponent());
    }
  }

  /**
   * Add an "AccessPointFolder" container as a child of a
   * DefaultMutableTreeNode.
   *  
   */
  public TreePath addAccessPointFolder(AccessPointFolder apf,
      DefaultMutableTreeNode parent) {
    if ((apf == null) || (parent == null)) {
      return null;
    }

    DefaultMutableTreeNode apNode = new DefaultMutableTreeNode(apf, true);
    TreePath pathToNewNode = null;

    try {
      // try to locate the object in the parent;
      AccessPointFolder parentFolder = (AccessPointFolder) parent.getUserObject();
      Vector folders = parentFolder.getChildFolders();
      int index = folders.indexOf(apf);
      if (index < 0) {
        String apfName = apf.toString();

        for (int i = 0; i < folders.size(); i++) {
          AccessPointFolder folder = (AccessPointFolder) folders.elementAt(i);
          if (apfName.compareTo(folder.toString()) < 0) {
            index = i;
            break;
          }
        }
      }
      if (index < 0) {
        index = parentFolder.getChildFolders().size();
      }
      // add the node to the tree,
      insertNodeInto(apNode, parent, index);
      TreeNode nodes[] = getPathToRoot(apNode);
      pathToNewNode = new TreePath(nodes);
    }
    catch (ClassCastException e) {
      log.warn(mc.resolve("PLUGIN_msgDlg_cantAddNetElemFolder", apf.toString()));
    }
    return pathToNewNode;

  }

  /**
   * Add an AccessPoint object as a child of a Tree node.
   *  
   */
  public TreePath addAccessPoint(AccessPoint ap, DefaultMutableTreeNode parent) {
    TreePath pathToNewNode = null;
    DefaultMutableTreeNode apNode = new DefaultMutableTreeNode(ap, false);
    try {
      // try to locate the object in the parent;
      AccessPointFolder apf = (AccessPointFolder) parent.getUserObject();
      Vector points = apf.getAccessPoints();
      // A point already in the folder's list keeps its position. Otherwise it goes before the
      // first point with a larger address.
      int index = points.indexOf(ap);
      if (index < 0) {
        long apAddr = ipToLong(ap.getAddress());

        for (int i = 0; i < points.size(); i++) {
          AccessPoint point = (AccessPoint) points.elementAt(i);
          long pointAddr = ipToLong(point.getAddress());
          if (apAddr < pointAddr) {
            index = i;
            break;
          }
        }
      }
      if (index < 0) {
        index = apf.getAccessPoints().size();
      }
      // Access point nodes always sit after all folder nodes under the same parent, so the list
      // index is shifted by the folder count. For example, with 3 folders and a point at list
      // position 1, the node goes in at child index 4.
      index += apf.getChildFolders().size();

      insertNodeInto(apNode, parent, index);
      TreeNode nodes[] = getPathToRoot(apNode);
      pathToNewNode = new TreePath(nodes);
    }
    catch (ClassCastException e) {
      log.warn(mc.resolve("PLUGIN_msgDlg_cantAddNetElement", ap.toString()));
    }
    return pathToNewNode;

  }

  /**
   * Utility method to convert an IP addr. to a long integer for use in node
   * sorting
   *  
   */
  private long ipToLong(String ipAddress) {
    StringTokenizer tok = new StringTokenizer(ipAddress, ".");
    String first = tok.nextToken();
    String second = tok.nextToken();
    String third = tok.nextToken();
    String fourth = tok.nextToken();
    long one = Long.parseLong(first);
    long two = Long.parseLong(second);
    long three = Long.parseLong(third);
    long four = Long.parseLong(fourth);
    long answer = (one * 256 + two) * 256 * 256 + three * 256 + four;
    return answer;
  }

  /**
   * This method sent in a list of {@link DefaultMutableTreeNode} nodes (both AccessPoints and
   * AccessPointFolders) to be removed from the tree.
   */
  public void deleteNodes(List nodes) {
    // Remove each Selected path (node and it's decedents)
    AccessPointSession session = getAccessPointSession();
    
    // With no list or no session, nothing is deleted and only a beep is given.
    if (nodes == null || session == null) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }

    Iterator nodesIt = nodes.iterator();
    try {  
      while (nodesIt.hasNext()) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodesIt.next();
        
          if (node.getUserObject() instanceof AccessPoint){
            AccessPoint ap = (AccessPoint) node.getUserObject();
            // An access point is deleted on the session before its node is removed. A folder node
            // is removed before the session delete. A RemoteException stops the loop, and later
            // nodes are left untouched.
            session.deleteAccessPoint(ap);
            removeNodeFromParent(node);
          }else if (node.getUserObject() instanceof AccessPointFolder) {
            AccessPointFolder folder = (AccessPointFolder)node.getUserObject();
            removeNodeFromParent(node);
            session.deleteAccessPointFolder(folder);
          }
      }
    }catch (RemoteException e){
      e.printStackTrace();
    } finally {
      removeSession(session);
    }    
  }

  /**
   * Used to extract an Access Point Object List from a nested Tree Model For
   * example if this tree has 5 Access points 2 in folder1 1 in folder2 1 in
   * folder3 2 in folder4 then all 5 will be returned by this method. They are
   * extracted from any nested level in the tree.
   *  
   */
  public List getAccessPoints() {
    List accessPoints = new ArrayList();
    addRecursiveAccessPoints(accessPoints, (DefaultMutableTreeNode) getRoot());
    return accessPoints;
  } //end getAccessPoints()

  private void addRecursiveAccessPoints(List accessPoints,
      DefaultMutableTreeNode node) {
    DefaultMutableTreeNode child = null;
    Object selectedNodeObject = null;
    if (node.getChildCount() >= 0) {
      Enumeration e = node.children();
      while (e.hasMoreElements()) {
        child = (DefaultMutableTreeNode) e.nextElement();
        selectedNodeObject = child.getUserObject();
        if (selectedNodeObject instanceof AccessPoint) {
          accessPoints.add((AccessPoint) child.getUserObject());
        } //end if instanceof
        // Only nodes created with allowsChildren true, which are folder nodes here, are descended
        // into.
        if (child.getAllowsChildren()) {
          if (child.getChildCount() > 0)
            addRecursiveAccessPoints(accessPoints, child);
        } //end if
      } //end while
    } //end if

  } //end addRecursiveAccessPoints
} // end PluginTreeModel
