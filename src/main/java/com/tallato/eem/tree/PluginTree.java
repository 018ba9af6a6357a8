package com.tallato.eem.tree;

import com.tallato.eem.service.access.ejb.AccessPointSession;
import com.tallato.eem.service.access.ejb.AccessPointSessionHome;
import com.tallato.eem.service.access.impl.AccessPoint;
import com.tallato.eem.service.access.impl.AccessPointFolder;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.util.locale.MessageCatalog;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree used by all views of EEM.
 */
public class PluginTree extends JTree {

    private static final long serialVersionUID = -1549780460682462904L;
    /**
     * This logger is static and shared by every instance. It is set by the first constructor call,
     * using the class name of that first instance.
     */
    private static EEMLoggerI log = null;
    private MessageCatalog mc = MessageCatalog.getCurrent();
    boolean initialized = false;

    /**
     * Creates a tree using the model passed in.
     */
    public PluginTree(TreeModel model) {
        super(model);
        // The selection model is replaced before the mode is set below, so
        // DISCONTIGUOUS_TREE_SELECTION applies to this model and not to the default model it
        // replaces.
        setSelectionModel(new PluginTreeSelectionModel());
        setTreeProperties();
        // JTree is not registered with the ToolTipManager by default, so without this line
        // getToolTipText and getToolTipLocation would never be asked.
        ToolTipManager.sharedInstance().registerComponent(this);
        getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        initializeLogging();
    }

    /**
     * Null is ignored, and failures are logged but not rethrown, so this can be called
     * unconditionally from a finally block.
     */
    private void removeSession(AccessPointSession session) {
        try {
            if (session == null) {
                return;
            }
            session.remove();
        } catch (RemoteException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        } catch (RemoveException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        }
    }

    /**
     * On any failure this returns null after logging. Each non-null session must be released with
     * removeSession.
     */
    private AccessPointSession getAccessPointSession() {

        try {
            InitialContext context = new InitialContext();
            AccessPointSessionHome home = (AccessPointSessionHome) context.lookup("AccessPointSession");
            AccessPointSession apSession = home.create();
            return apSession;
        } catch (RemoteException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        } catch (CreateException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        } catch (NamingException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        } catch (Exception e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        }

        return null;
    }

    /**
     * This is a depth-first search that returns the first folder with the ID, or null. apf must
     * not be null.
     */
    private AccessPointFolder findFolder(AccessPointFolder apf, long folderID) {
        AccessPointFolder result = null;
        if (apf.getFolderID() != folderID) {
            Vector children = apf.getChildFolders();
            for (int i = 0; i < children.size(); i++) {
                AccessPointFolder child = (AccessPointFolder) children.elementAt(i);
                result = findFolder(child, folderID);
                if (result != null) {
                    return result;
                }
            }
        } else {
            result = apf;
        }
        return result;
    }

    /**
     * Search the tree for an AccessPoint object that matches the one passed in.
     * Equality is checked using the <code>==</code> operator.
     * 
     * @param pathSoFar
     *            The search path so far. The caller should set this to
     *            <code>null</code> to start the search.
     * @param ap
     *            The accessPoint to search for.
     * @param select
     *            If true then the node containing the searched for AccessPoint
     *            gets selected.
     * @return The node containing the searched for AccessPoint (NULL if not
     *         found).
     */
    public DefaultMutableTreeNode findNodeForAPInTree(Vector pathSoFar, AccessPoint ap, boolean select) {
        // If the path is null or empty then initialize it, setting the
        // root node as the current node and then call findNodeForAPInTree
        if ((pathSoFar == null) || (pathSoFar.size() == 0)) {
            pathSoFar = new Vector();
            pathSoFar.addElement(this.getModel().getRoot());
            return findNodeForAPInTree(pathSoFar, ap, select);
        }

        // The current node is the last element of the path
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) pathSoFar.lastElement();
        int childCount = node.getChildCount();

        // Iterate over the children of this node
        for (int i = 0; i < childCount; i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
            if (child.getUserObject() instanceof AccessPointFolder) {
                // Descend the folder (using recursion), find our the AccessPoint node (or else null)
                Vector testPath = (Vector) pathSoFar.clone();
                testPath.addElement(child);
                DefaultMutableTreeNode nodeFound = findNodeForAPInTree(testPath, ap, select);
                // If we found our AccessPoint then return that node to the caller
                if (nodeFound != null) {
                    return nodeFound;
                }
            } else {
                // Extract the AccessPoint and check it is the same object as the one passed in as a parm
                AccessPoint apFound = (AccessPoint) child.getUserObject();
                // Matching is by identity. An equal AccessPoint that is a different object is not
                // found. Every non-folder child must hold an AccessPoint or null, or the cast
                // above throws.
                if ((apFound != null) && (apFound == ap)) {
                    // On a match the caller's vector is changed: it ends with the found node, so
                    // it holds the full path from the root.
                    pathSoFar.addElement(child);
                    // If select then set the selected path in the tree
                    if (select) {
                        // Build a tree path out of the nodes in the path
                        TreePath path = null;
                        // Builds the path from the root down. For example, a vector of root,
                        // folder F and node N gives a TreePath of length 3: root, then F, then N.
                        for (int j = 0; j < pathSoFar.size(); j++) {
                            DefaultMutableTreeNode aNode = (DefaultMutableTreeNode) pathSoFar.elementAt(j);
                            if (path == null) {
                                path = new TreePath(aNode);
                            } else {
                                path = path.pathByAddingChild(aNode);
                            }
                        }

                        this.setSelectionPath(path);
                    }

                    return child;
                }
            }
        }

        return null;
    }

    private AccessPointFolder createAccessPointFolder(long parentID, String name) {
        AccessPointFolder folder = null;
        AccessPointSession session = getAccessPointSession();
        // With no session the result is null and nothing is created.
        if (session == null) {
            return null;
        }
        try {
            // A negative parentID renames the session's root folder and creates no new folder.
            if (parentID < 0) {
                folder = session.getRootFolder();
                folder.setName(name);
            } else {
                AccessPointFolder rootFolder = (AccessPointFolder) ((DefaultMutableTreeNode) ((DefaultTreeModel) this
                        .getModel()).getRoot()).getUserObject();
                // The parent is looked up by ID in the local tree. The new folder is then added
                // both on the server and to that local parent below.
                AccessPointFolder parentFolder = findFolder(rootFolder, parentID);
                long folderID = session.getUniqueIdentifier();
                folder = session.createAccessPointFolder(parentFolder, folderID, name);
                parentFolder.addChild(folder);
            }
        } catch (RemoteException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        } finally {
            // The session is removed on every exit, including after a RemoteException, when the
            // folder returned may still be null.
            removeSession(session);
        }
        return folder;
    }

    /**
     * Create a new folder and add to the local tree
     * 
     * @param selectedPath
     *            The path to the selected node
     * @param parent
     *            The parent access point folder (for the child to be added)
     * @param text
     *            The text (to be added to the child access point folder)
     */
    public void doAddFolder(TreePath selectedPath, AccessPointFolder parent, String text) {
        AccessPointFolder child = createAccessPointFolder(parent.getFolderID(), text);
        final TreePath newPath = ((PluginTreeModel) this.getModel()).addAccessPointFolder(child,
                (DefaultMutableTreeNode) selectedPath.getLastPathComponent());
        // Set the newly added child selected
        setSelectionPath(newPath);

        // Set up to put the new child in edit mode (so the name can be changed)
        Runnable edit = new Runnable() {
            @Override
            public void run() {
                PluginTree.this.startEditingAtPath(newPath);
            }
        };
        // Editing is deferred until the current event has been handled, so it starts on the
        // already selected new node.
        SwingUtilities.invokeLater(edit);
    }

    public Point getToolTipLocation(MouseEvent event) {
        Point location = null;
        Point point = event.getPoint();
        TreePath path = this.getPathForLocation(point.x, point.y);
        // A tooltip is shown only when the cell's text is clipped. A null location leaves the
        // tooltip at its default position.
        if ((path == null) || (isTextVisible(path))) {
            return location;
        }

        // Determine text location
        TreeCellRenderer renderer = getCellRenderer();
        // The renderer is called only to measure its icon, so the selection, expansion and focus
        // flags do not matter.
        Component c = renderer.getTreeCellRendererComponent(this, path.getLastPathComponent(), false, false, false, 0, false);
        if (c instanceof JLabel) {
            JLabel label = (JLabel) c;
            int icon = label.getIcon() == null ? 0 : label.getIcon().getIconWidth();
            Rectangle cellBounds = getPathBounds(path);
            // This puts the tooltip over the text, past the icon. For example, a cell at x = 20
            // with a 16-pixel icon and a 4-pixel gap gives x = 40.
            location = new Point(cellBounds.x + icon + label.getIconTextGap(), cellBounds.y);
        }
        return location;
    }

    public final String getToolTipText(MouseEvent evt) {
        String str = null;

        int x = evt.getX();
        int y = evt.getY();
        TreePath path = this.getPathForLocation(x, y);
        // Null means no tooltip. The text shown is the node's toString.
        if ((path != null) && (!isTextVisible(path))) {
            Object pathComponent = path.getLastPathComponent();
            str = pathComponent.toString();
        }
        return str;
    }

    private boolean isTextVisible(TreePath path) {
        Rectangle cellBounds = getPathBounds(path);
        Rectangle visibleRect = getVisibleRect();

        // The text is hidden when the cell extends past the width of the visible area
        if (((visibleRect.width - cellBounds.x) < cellBounds.width)) {
            return false;
        }
        return true;
    }

    /**
     * Search the tree for an AccessPoint object that matches the address passed in.
     * 
     * @param pathSoFar
     *            The search path so far. The caller should set this to
     *            <code>null</code> to start the search.
     * @param address
     *            The address to search for.
     * @param select
     *            If true then the node containing the searched for AccessPoint
     *            gets selected.
     * @return The node containing the searched for AccessPoint (NULL if not
     *         found).
     */
    public DefaultMutableTreeNode findNodeForAddressInTree(Vector pathSoFar, String address, boolean select) {
        // If the path is null or empty then initialize it, setting the
        // root node as the currect node and then call findNodeForAddressInTree
        if ((pathSoFar == null) || (pathSoFar.size() == 0)) {
            pathSoFar = new Vector();
            pathSoFar.addElement(this.getModel().getRoot());
            return findNodeForAddressInTree(pathSoFar, address, select);
        }

        // The current node is the last element of the path
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) pathSoFar.lastElement();
        int childCount = node.getChildCount();

        // Iterate over the children of this node
        for (int i = 0; i < childCount; i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
            try {
                // Extract the AccessPoint and check it's address against the one passed in as a parm
                AccessPoint ap = (AccessPoint) child.getUserObject();
                if (ap.getAddress().equals(address)) {
                    pathSoFar.addElement(child);
                    // If select then set the selected path in the tree
                    if (select) {
                        // Build a tree path out of the nodes in the path
                        TreePath path = null;
                        for (int j = 0; j < pathSoFar.size(); j++) {
                            DefaultMutableTreeNode aNode = (DefaultMutableTreeNode) pathSoFar.elementAt(j);
                            if (path == null) {
                                path = new TreePath(aNode);
                            } else {
                                path = path.pathByAddingChild(aNode);
                            }
                        }

                        this.setSelectionPath(path);
                    }

                    return child;
                }
            } catch (ClassCastException e) {
                // Descend the folder (using recursion), find our the AccessPoint node (or else null)
                Vector testPath = (Vector) pathSoFar.clone();
                testPath.addElement(child);
                DefaultMutableTreeNode nodeFound = findNodeForAddressInTree(testPath, address, select);
                // If we found our AccessPoint then return that node to the caller
                if (nodeFound != null) {
                    return nodeFound;
                }
            }
        }

        return null;
    }

    /**
     * Search the tree for an AccessPoint object that matches the address passed in.
     * 
     * @param address
     *            The address to use for the search.
     * @return The found AccessPoint (null if not found).
     */
    public AccessPoint findAccessPointInTree(String address) {
        return findAccessPointInTree(null, address, false);
    }

    /**
     * Search the tree for an AccessPoint object that matches the address passed in.
     * 
     * @param pathSoFar
     *            The search path so far. The caller should set this to
     *            <code>null</code> to start the search.
     * @param address
     *            The address to search for.
     * @param select
     *            If true then the node containing the searched for AccessPoint
     *            gets selected.
     * @return The found AccessPoint (null if not found).
     */
    public AccessPoint findAccessPointInTree(Vector pathSoFar, String address, boolean select) {
        // If the path is null or empty then initialize it, setting the
        // root node as the currect node and then call findAccessPointInTree
        if ((pathSoFar == null) || (pathSoFar.size() == 0)) {
            pathSoFar = new Vector();
            pathSoFar.addElement(this.getModel().getRoot());
            return findAccessPointInTree(pathSoFar, address, select);
        }

        // The current node is the last element of the path
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) pathSoFar.lastElement();
        int childCount = node.getChildCount();

        // Iterate over the children of this node
        for (int i = 0; i < childCount; i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
            try {
                // Extract the AccessPoint and check it's address against the one passed in as a parm
                AccessPoint ap = (AccessPoint) child.getUserObject();
                if (ap.getAddress().equals(address)) {
                    pathSoFar.addElement(child);
                    if (select) {
                        // Build a tree path out of the nodes in the path
                        TreePath path = null;
                        for (int j = 0; j < pathSoFar.size(); j++) {
                            DefaultMutableTreeNode aNode = (DefaultMutableTreeNode) pathSoFar.elementAt(j);
                            if (path == null) {
                                path = new TreePath(aNode);
                            } else {
                                path = path.pathByAddingChild(aNode);
                            }
                        }

                        this.setSelectionPath(path);
                    }

                    return ap;
                }
            } catch (ClassCastException e) {
                // Descend the folder (using recursion), find our the AccessPoint node (or else null)
                AccessPointFolder folder = (AccessPointFolder) child.getUserObject();
                Vector testPath = (Vector) pathSoFar.clone();
                testPath.addElement(child);
                AccessPoint ap = findAccessPointInTree(testPath, address, select);
                // If we found our AccessPoint then return that AccessPoint
                if (ap != null) {
                    return ap;
                }
            }
        }

        return null;
    }

    /**
     * Override of the method from JTree, inserted to preload the selected node with an icon for editing.
     * <p>
     * If <code>selectedPath</code> is editable a cell editor selected according to the cellEditor property is then used to edit the selected node.
     * <p>
     * 
     * @param selectedPath
     *            the TreePath to the node to be edited
     */
    public void startEditingAtPath(TreePath selectedPath) {
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
        // This requires a TreeNodeCellRenderer whose component is a JLabel, or the casts throw.
        TreeNodeCellRenderer renderer = (TreeNodeCellRenderer) this.getCellRenderer();
        JLabel label = (JLabel) renderer.getTreeCellRendererComponent(this, selectedNode, true, true, false, this.getRowForPath(selectedPath),
                this.hasFocus());
        // Preload the correct icon
        renderer.setLeafIcon(label.getIcon());
        renderer.setOpenIcon(label.getIcon());
        renderer.setClosedIcon(label.getIcon());
        super.startEditingAtPath(selectedPath);
    }

    /**
     * Initialize the logging service.
     */
    private void initializeLogging() {
        // Get a logger
        if (log == null) {

            log = LogService.getCurrentService().getEEMLogger(this.getClass().getName());
        }
    }

    /**
     * Return a list of all selected nodes
     * 
     * @return <code>List</code> of selected nodes
     */
    public List returnSelectedNodes() {
        TreePath[] path;
        path = this.getSelectionPaths();
        // Never null. The list is empty when nothing is selected.
        List allSelectedNodes = new ArrayList();
        if (path != null) {
            for (int i = 0; i < path.length; i++) {
                allSelectedNodes.add(path[i].getLastPathComponent());
            }
        }
        return allSelectedNodes;
    }

    /**
     * Check if the current selection contains any node which is descendant of another node in selection.
     */
    private boolean selectionContainsDescendents() {
        TreePath[] paths = this.getSelectionPaths();
        for (int i = 0; i < paths.length; i++) {
            TreePath existingPath = paths[i];
            // Each pair is tested once. TreePath.isDescendant is also true for an equal path, so
            // equal paths are ruled out first.
            for (int j = i + 1; j < paths.length; j++) {
                TreePath path = paths[j];
                if (!(existingPath.equals(path)) &&
                        ((existingPath.isDescendant(path)) || (path.isDescendant(existingPath)))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mark the connected status of all AccessPoint objects in the tree
     * that have the same detectorID and are the same AccessPoint.
     * 
     * @param ap
     *            The AccessPoint to mark.
     * @param connected
     *            The connected status value.
     */
    public void markAllInstances(AccessPoint ap, boolean connected) {
        recursiveMarkAllInstances((DefaultMutableTreeNode) this.getModel().getRoot(), ap, connected);
        // Repainting is needed because the connected status changes only the objects, with no
        // model event.
        this.repaint();
    }

    /**
     * Mark all matching AccessPoint objects in the pass tree node and
     * all child nodes.
     * 
     * @param node
     *            Tree node to begin search at.
     * @param ap
     *            The AccessPoint to mark.
     * @param connected
     *            The connected status value.
     */
    private void recursiveMarkAllInstances(DefaultMutableTreeNode node, AccessPoint ap, boolean connected) {
        // Children are visited before the node itself. The order does not change the result,
        // because each node is marked on its own.
        Enumeration en = node.children();
        while (en.hasMoreElements()) {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)en.nextElement();
            recursiveMarkAllInstances(childNode, ap, connected);
        }

        // Check object at the current node for matches
        Object obj = node.getUserObject();
        if (obj instanceof AccessPoint) {
            AccessPoint treeAP = (AccessPoint) obj;
            // The detector IDs must match before the objects are compared. A tree AccessPoint with
            // a null detector ID throws here.
            if (treeAP.getDetectorID().equals(ap.getDetectorID())) {
                if (treeAP.equals(ap)) {
                    treeAP.setConnected(connected);
                }
            }
        }
    }

    /**
     * Determine if the selection contains a descendent of a given node.
     * 
     * @param path
     *            The root node.
     * @return true if a descendent of the passed in path is in the selection.
     */
    public boolean selectionContainsPathDescendents(TreePath path) {
        TreePath[] paths = this.getSelectionPaths();
        for (int i = 0; i < paths.length; i++) {
            TreePath existingPath = paths[i];
            // isDescendant is true when existingPath equals path, so the path itself has to be
            // excluded.
            if (!(existingPath.equals(path)) && (path.isDescendant(existingPath))) {
                return true;
            }
        }
        return false;
    }


    /**
     * Determine if the path has all of its descendants in the selection.
     * 
     * @param path
     *            The root node.
     * @return true if all of the passed in path descendants are in the selection.
     */
    private boolean selectionContainsAllPathDescendants(TreePath path) {
        // returnSelectedNodes is rebuilt on every check, so the cost grows with both the selection
        // size and the tree size.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        if (!returnSelectedNodes().contains(node)) {
            return false;
        }
        // A selected node with no selected descendants counts as complete. Its children are
        // checked only when some descendant is selected.
        if (selectionContainsPathDescendents(path)) {
            for (int i = 0; i < node.getChildCount(); i++) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
                if (!returnSelectedNodes().contains(child)) {
                    return false;
                }
                if (!selectionContainsAllPathDescendants(path.pathByAddingChild(child))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Determine if the current selection contains all descendants of any node.
     * 
     * @return true if all descendants of any selected node are selected.
     */
    public boolean selectionContainsAllNodesDescendants() {
        TreePath[] paths = this.getSelectionPaths();
        boolean selContainsAllDescendants = true;
        // Returns true only if every selected path is complete by the rule in
        // selectionContainsAllPathDescendants.
        for (int i = 0; i < paths.length; i++) {
            selContainsAllDescendants = selectionContainsAllPathDescendants(paths[i]);
            if (!selContainsAllDescendants) {
                return false;
            }
        }
        return true;
    }

    /**
     * Determine if a given node is a descendant of any selected path element.
     * 
     * @param path
     *            The node to search for.
     * @return true if the passed in node is a descendant of a selected node.
     */
    private boolean isPathDescendantInSelection(TreePath path) {
        TreePath[] paths = this.getSelectionPaths();
        for (int i = 0; i < paths.length; i++) {
            TreePath selPath = paths[i];
            if (selPath.isDescendant(path)) {
                if (!selPath.equals(path)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Return all selected nodes that are not a descendant of a selected parent.
     * Check if the current selection contains any node which is descendant
     * of other nodes in selection. If so then remove it.
     */
    protected List getSelectionWhithoutDescendents() {
        List nodes = new ArrayList();
        TreePath[] paths = this.getSelectionPaths();
        for (int i = 0; i < paths.length; i++) {
            if (!isPathDescendantInSelection(paths[i])) {
                nodes.add((DefaultMutableTreeNode)paths[i].getLastPathComponent());
            }
        }

        return nodes;
    }

    /**
     * Set the properties of the tree.
     */
    private void setTreeProperties() {
        this.setEditable(true);
    }

    /**
     * Expand or collapse all descendents of the TreePath passed in.
     * 
     * @param parent
     *            Root of the path to be expanded or collapsed.
     * @param expand
     *            Boolean that marks the node to be expanded or collapsed.
     */
    public void expandOrCollapseAllNodes(TreePath parent, boolean expand) {
        TreeNode node = (TreeNode) parent.getLastPathComponent();

        if (node.getChildCount() >= 0) {
            for (Enumeration e = node.children(); e.hasMoreElements();) {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandOrCollapseAllNodes(path, expand);
            }
        }

        // Expand or collapse the parent itself after its descendants
        if (expand) {
            this.expandPath(parent);
        } else {
            this.collapsePath(parent);
        }
    }

}
