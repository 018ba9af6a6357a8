/*
 * Builds a tree-table model with a "Templates" root, one child per template record and, under each
 * template, its model records followed by an "Assigned Sets" group holding the template's set
 * records when any exist. loadData fills the tree from the TableObject's data source only while
 * loadDataFlag is true. refreshData saves the expanded and selected nodes into the TableObject,
 * clears the tree and raises the flag again, and restoreTree reapplies that saved state after the
 * next load. Cell reads go through getTableField, which maps a node and column to a record field
 * via the column's field refs, and setValueAt writes edits back to the data source. setTree must
 * be called before any method that touches the tree, because they dereference it directly.
 */
package com.tallato.eem.gui.custom.template;

import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.util.ImageLoader;
import com.tallato.eem.gui.viewengine.custom.tree.AbstractTreeTableModel;
import com.tallato.eem.gui.viewengine.model.ColumnObject;
import com.tallato.eem.gui.viewengine.model.TableObject;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.awt.Component;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class ModelTreeTable extends AbstractTreeTableModel {

    /**
     * Confirmation text for operations that push provisioning to sets linked to a template; this
     * class does not display it itself.
     */
    public static String SET_WARNING = "This operation will send provisioning information to sets associated to the template.\nAre you sure you want to continue?";
    /**
     * Shared by all instances and created by the first constructor call that finds it null.
     */
    static protected EEMLoggerI log;
    private static final long serialVersionUID = 1L;

    /**
     * Holder for tree view state that refreshData stores in the TableObject and restoreTree reads
     * back; every string in it is a getUniqueString value.
     */
    public class TreeSaveData {
        public HashSet<String> savedOpenNodes;
        public String savedSelectedNode;

        public TreeSaveData(HashSet<String> openNodes, String savedNode) {
            savedOpenNodes = openNodes;
            savedSelectedNode = savedNode;
        }
    }

    /**
     * Chooses icons per node; getTreeCellRendererComponent records the node before delegating,
     * because the superclass asks the icon getters below during that same call and they read
     * currentNode.
     */
    private class NodeRenderer extends DefaultTreeCellRenderer {
        private static final long serialVersionUID = 1L;
        private TableTreeNode currentNode;

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            // The cast holds because this model only ever creates TableTreeNode instances.
            currentNode = (TableTreeNode) value;

            return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        }

        /**
         * Nodes under the assigned-sets branch show the assign icon and every other expandable
         * node shows the template icon.
         */
        @Override
        public Icon getClosedIcon() {
            if (currentNode.isAssignNode())
                return assignIcon;
            return templateIcon;
        }

        /**
         * Swing calls this for nodes without children: a set node gets the grey phone icon, a
         * template with no models gets the template icon, and model nodes get the phone icon.
         */
        @Override
        public Icon getLeafIcon() {
            if (!currentNode.isLeafNode()) {
                if (currentNode.isAssignNode())
                    return phoneAssignIcon;
                return templateIcon;
            }

            return phoneIcon;
        }

        @Override
        public Icon getOpenIcon() {
            if (currentNode.isAssignNode())
                return assignIcon;
            return templateIcon;
        }
    }

    /**
     * Node with three forms: record-backed template or model nodes (first constructor), plain
     * label nodes such as the root (second), and assign nodes for the "Assigned Sets" group and
     * each set (third), which also keep their template's label.
     */
    private class TableTreeNode extends DefaultMutableTreeNode implements Comparable<TableTreeNode> {
        private static final long serialVersionUID = 1L;
        /**
         * When null, toString fills this lazily from column 0 and keeps the result.
         */
        private String displayStr = null;
        private boolean leafNode = false;
        private boolean assignNode = false;
        /**
         * Label of the owning template; it tells apart same-named assign nodes that sit under
         * different templates.
         */
        private String assignParent;

        public TableTreeNode(Object userObject, boolean leaf) {
            super(userObject);
            this.leafNode = leaf;
        }

        public TableTreeNode(String s) {
            super();
            this.displayStr = s;
        }

        public TableTreeNode(String s, String parent, boolean assign) {
            super();
            this.displayStr = s;
            this.assignNode = assign;
            assignParent = parent;
        }

        /**
         * Nodes with a user object are equal when their user objects are equal; otherwise two
         * assign nodes are equal when they belong to the same template label.
         */
        @Override
        public boolean equals(Object other) {
            if (other instanceof TableTreeNode) {
                if (userObject != null && getClass() == other.getClass()) {
                    Object otherUserObj = ((TableTreeNode) other).getUserObject();
                    return userObject.equals(otherUserObj);
                }

                if (assignNode && ((TableTreeNode) other).isAssignNode()) {
                    return assignParent.equals(((TableTreeNode) other).getAssignedparent());
                }
            }
            return false;
        }

        /**
         * The hash is derived from the display text returned by toString.
         */
        @Override
        public int hashCode() {
            String s = toString();
            if (assignParent != null)
                s.concat(assignParent);
            return s.hashCode();
        }

        /**
         * Key for saved tree state: for example, the group under template "Sales" yields "Assigned
         * SetsSales", so expanding it under one template does not expand it under another.
         */
        public String getUniqueString() {
            StringBuffer s = new StringBuffer(toString());
            if (assignParent != null)
                s.append(assignParent);
            return s.toString();
        }

        public boolean isAssignNode() {
            return assignNode;
        }

        public String getAssignedparent() {
            return assignParent;
        }

        public boolean isLeafNode() {
            return leafNode;
        }

        /**
         * The root and assign nodes receive their text at construction; record nodes read column 0
         * on the first call, and the text stays empty if no field is found.
         */
        @Override
        public String toString() {
            if (displayStr == null) {
                displayStr = "";

                DataFieldInfo dInfo = getTableField(this, 0);
                if (dInfo != null)
                    displayStr = dInfo.getDataValue().toString();
            }

            return displayStr;
        }

        /**
         * Orders siblings inside the TreeSets built by loadData; a result of 0 makes a TreeSet
         * keep only one of the two nodes, so siblings whose labels compare equal collapse into
         * one.
         */
        @Override
        public int compareTo(TableTreeNode o) {
            String s1 = toString();
            String s2 = o.toString();

            //Other RecordHandles sort in model order as defined in List
            if (leafNode) {
                // Two model nodes whose labels both appear in modelOrder sort by list position,
                // for example the fourth entry before the seventh; otherwise the later rules
                // apply.
                int mi1 = modelOrder.indexOf(s1);
                int mi2 = modelOrder.indexOf(s2);

                if (mi1 != -1 && mi2 != -1) {
                    if (mi1 > mi2)
                        return 1;
                    else
                        return -1;
                }
            }

            // Set labels have the form "name - model", so the text before the first dash is
            // compared numerically, for example "210 - A" before "1005 - B"; if either part does
            // not parse, the later rules apply.
            if (assignNode) {
                int dash1 = s1.indexOf('-');
                int dash2 = s2.indexOf('-');

                if (dash1 != -1 && dash2 != -1) {
                    try {
                        Integer i1 = new Integer(s1.substring(0, dash1).trim());
                        Integer i2 = new Integer(s2.substring(0, dash2).trim());

                        return i1.compareTo(i2);
                    }
                    catch (Exception e) {
                    }
                }
            }

            // sort who are of format PPP NNNNN
            // where P is string and N is number
            // by P first then by N
            int split1 = s1.length() - 1;
            // Moves split1 left past the trailing digits, so for "Set 10" it stops at index 3, the
            // space.
            while (split1 >= 0 && Character.isDigit(s1.charAt(split1)))
                split1--;

            int split2 = s2.length() - 1;
            while (split2 >= 0 && Character.isDigit(s2.charAt(split2)))
                split2--;

            // Applies only when each label has at least one non-digit and at least one trailing
            // digit, so all-digit or digit-free labels fall through to the plain string
            // comparison.
            if (split1 >= 0 && split1 != s1.length() - 1 && split2 >= 0 && split2 != s2.length() - 1) {
                String pre1 = s1.substring(0, split1 + 1);
                String pre2 = s2.substring(0, split2 + 1);

                if (pre1.equals(pre2)) {
                    try {
                        // With equal prefixes, "Set 9" sorts before "Set 10" because 9 < 10, where
                        // a plain string comparison would put "Set 10" first; numbers too large
                        // for an Integer throw and fall through.
                        Integer i1 = new Integer(s1.substring(split1 + 1));
                        Integer i2 = new Integer(s2.substring(split2 + 1));

                        return i1.compareTo(i2);
                    }
                    catch (Exception e) {

                    }
                }

            }

            // normal sorting
            return s1.compareTo(s2);
        }
    }

    /**
     * Filled by setColumnClass; getColumnClass indexes it directly, so it must be set before the
     * table asks for column classes.
     */
    private Class[] columnClass;

    /**
     * Set by setTree; used for row lookups, expansion state and UI refresh.
     */
    private JTree tree;
    private ImageIcon phoneIcon;
    private ImageIcon templateIcon;
    private ImageIcon phoneAssignIcon;
    private ImageIcon assignIcon;

    /**
     * While true, the next loadData call fetches data; loadData clears it even after a failed
     * fetch, and refreshData sets it again.
     */
    private boolean loadDataFlag = true;
    /**
     * Fixed display order for model labels, used by compareTo; labels missing from the list fall
     * back to the general ordering.
     */
    private ArrayList<String> modelOrder;

    /**
     * Loads the four node icons through the TableObject's resource loader and replaces the
     * superclass's null root with the "Templates" label node.
     */
    public ModelTreeTable(TableObject t) {
        super(null);
        modelOrder = new ArrayList<String>();
        modelOrder.add("1110/2001/2033");
        modelOrder.add("1120E/2002");
        modelOrder.add("1140E/2004/2007/2050/221x");
        modelOrder.add("1210");
        modelOrder.add("1220");
        modelOrder.add("1230");
        modelOrder.add("M7324");
        modelOrder.add("T7100/M7100");
        modelOrder.add("T7208/M7208");
        modelOrder.add("T7316/M7310");
        modelOrder.add("T7316E");

        // Creates the logger only once; later instances reuse it.
        if (log == null) {
            log = LogService.getCurrentService().getEEMLogger(getClass().getName());
        }

        InputStream iconStream = t.getResourceLoader().getResource("phone_corp_blue_19x16.png");
        phoneIcon = ImageLoader.getIcon(iconStream);

        iconStream = t.getResourceLoader().getResource("phone_corp_grey_19x16.png");
        phoneAssignIcon = ImageLoader.getIcon(iconStream);

        iconStream = t.getResourceLoader().getResource("bcs_corp_grey_23x16.png");
        assignIcon = ImageLoader.getIcon(iconStream);

        iconStream = t.getResourceLoader().getResource("file_corp_blue_14x16.png");
        templateIcon = ImageLoader.getIcon(iconStream);

        root = new TableTreeNode("Templates");
        // Typed copy of root so tree walks need no cast.
        treeRoot = (TableTreeNode) root;

        _tableObject = t;
    }

    /**
     * Returns record handles in pre-order without set records; getAllRecordData below returns the
     * same walk with set records included.
     */
    public RecordHandle[] getRecordData() {
        ArrayList<RecordHandle> recList = new ArrayList<RecordHandle>();

        getTreeRecs(treeRoot, recList, false);

        return recList.toArray(new RecordHandle[recList.size()]);
    }

    public RecordHandle[] getAllRecordData() {
        ArrayList<RecordHandle> recList = new ArrayList<RecordHandle>();

        getTreeRecs(treeRoot, recList, true);

        return recList.toArray(new RecordHandle[recList.size()]);
    }

    /**
     * Depth-first walk that adds each child's record before visiting that child's own children;
     * nodes without a RecordHandle, such as the assigned-sets group, are skipped but still walked.
     */
    private void getTreeRecs(TableTreeNode node, ArrayList<RecordHandle> recList, boolean all) {
        int children = node.getChildCount();

        for (int i = 0; i < children; i++) {
            TableTreeNode childNode = (TableTreeNode) node.getChildAt(i);
            Object uObj = childNode.getUserObject();
            if (uObj instanceof RecordHandle
                    && (all || !((RecordHandle) uObj).getClassName().startsWith("BCM_CoreTelephony_Set_Shadow"))) {
                recList.add((RecordHandle) childNode.getUserObject());
            }

            if (childNode.getChildCount() > 0)
                getTreeRecs(childNode, recList, all);
        }
    }

    /**
     * Looks only at top-level template nodes; tempKey must be non-null because equals is called on
     * it. Scanning stops at the first template whose first key matches, and true means that
     * template has the assigned-sets group, which loadData adds only when at least one set exists.
     */
    public boolean hasSetsAssociated(String tempKey) {
        int children = treeRoot.getChildCount();
        boolean foundRec = false;

        for (int i = 0; i < children && !foundRec; i++) {
            TableTreeNode childNode = (TableTreeNode) treeRoot.getChildAt(i);
            Object uObj = childNode.getUserObject();
            if (uObj instanceof RecordHandle) {
                if (tempKey.equals(((RecordHandle) uObj).getFirstKey())) {
                    foundRec = true;

                    // Check to see if there is an assigned set node
                    int childCount = childNode.getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        TableTreeNode tempNode = (TableTreeNode) childNode.getChildAt(j);
                        if (ASSIGN_SETS_LABEL.equals(tempNode.toString())) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * For each template row this queries its models through the tree ref and its set associations,
     * skipping rows flagged information-only; a failure for one template is logged and the loop
     * continues with the next one.
     */
    @Override
    public void loadData() {
        if (loadDataFlag) {
            try {

                // The column field refs are passed so each template row is fetched with the fields
                // the columns show.
                RecordHandle recHandle = _tableObject.getRecordHandle(_tableObject.getRefContext());
                Vector fieldRefs = _tableObject.getColumnFieldRefs(_tableObject);

                // Get template data
                RecordHandle[] dsRows = _tableObject.getDataSource().getTable(recHandle, _tableObject.getTableRef(),
                        (String[]) fieldRefs.toArray(new String[0]), _tableObject.getTaskID());

                // Collects template nodes in compareTo order before they are attached to the root.
                TreeSet<TableTreeNode> orderedTempNodes = new TreeSet<TableTreeNode>();
                TableTreeNode currentNode = null;
                if (dsRows != null) {
                    RecordHandle[] models = null;
                    // Do for all template records
                    for (int i = 0; i < dsRows.length; i++) {
                        // Template nodes are not leaf nodes, so compareTo skips the modelOrder
                        // rule for them.
                        currentNode = new TableTreeNode(dsRows[i], false);
                        orderedTempNodes.add(currentNode);

                        try {
                            models = _tableObject.getDataSource().getTable(dsRows[i], _tableObject.getTreeRef(), null,
                                    _tableObject.getTaskID());

                            TreeSet<TableTreeNode> orderedModNodes = new TreeSet<TableTreeNode>();
                            for (int j = 0; models != null && j < models.length; j++) {
                                if (!models[j].isForInformationOnly()) {
                                    // Marked as leaf nodes so that compareTo applies modelOrder
                                    // and the renderer shows the phone icon.
                                    TableTreeNode modelNode = new TableTreeNode(models[j], true);
                                    orderedModNodes.add(modelNode);
                                }
                            }

                            Iterator<TableTreeNode> itMod = orderedModNodes.iterator();
                            while (itMod.hasNext()) {
                                currentNode.add(itMod.next());
                            }

                            // Now Get set assignments
                            TableTreeNode assignedNode = new TableTreeNode(ASSIGN_SETS_LABEL, currentNode.toString(),
                                    true);
                            RecordHandle[] assignedRh = _tableObject.getDataSource().getTable(dsRows[i],
                                    "BCM_SetTemplate_Association(theTemplate).AssociatedSet", null,
                                    _tableObject.getTaskID());
                            TreeSet<TableTreeNode> orderedAssignNodes = new TreeSet<TableTreeNode>();
                            for (int k = 0; assignedRh != null && k < assignedRh.length; k++) {
                                if (!assignedRh[k].isForInformationOnly()) {
                                    // Built as an assign node so that compareTo applies the
                                    // numeric-before-dash rule; the record handle is attached
                                    // afterwards so getRecordData and deleteSelectedNodes can
                                    // identify the set.
                                    TableTreeNode setNode = new TableTreeNode(buildAssignString(assignedRh[k]),
                                            currentNode.toString(), true);
                                    setNode.setUserObject(assignedRh[k]);
                                    orderedAssignNodes.add(setNode);
                                }
                            }

                            // The group node is attached only when at least one set remains after
                            // filtering, which hasSetsAssociated relies on.
                            if (orderedAssignNodes.size() > 0) {
                                Iterator<TableTreeNode> itAssign = orderedAssignNodes.iterator();
                                while (itAssign.hasNext()) {
                                    assignedNode.add(itAssign.next());
                                }
                                currentNode.add(assignedNode);
                            }

                            // add re-parents a node that is already a child, moving it to the end,
                            // so after each pass the root's children follow the TreeSet order.
                            Iterator<TableTreeNode> it = orderedTempNodes.iterator();
                            while (it.hasNext()) {
                                treeRoot.add(it.next());
                            }
                        }
                        catch (DataSourceException dex) {
                            log.error("tree model model retrieve :" + dex.getMessage());
                        }
                    }

                    // Makes the JTree reread the model after the rebuild.
                    if (tree != null)
                        tree.updateUI();
                }
            }
            catch (DataSourceException dex) {
                log.error("tree model template retrieve :" + dex.getMessage());
            }

            // Cleared even after a failure, so loadData does not retry until refreshData sets the
            // flag again.
            loadDataFlag = false;
        }
    }

    /**
     * Builds a set label as "<setName> - <Model>", for example "210 - A"; that dash is what
     * compareTo splits on.
     */
    private String buildAssignString(RecordHandle rh) throws DataSourceException {
        DataFieldInfo DNInfo = _tableObject.getDataSource().getFieldValue(rh, "BCM_CoreTelephony_Set_Shadow.setName",
                _tableObject.getTaskID());
        DataFieldInfo modelInfo = _tableObject.getDataSource().getFieldValue(rh, "BCM_CoreTelephony_Set_Shadow.Model",
                _tableObject.getTaskID());

        return DNInfo.getDataValue().toString() + " - " + modelInfo.getDataValue().toString();
    }

    /**
     * Returns early when nothing was saved. Rows are visited top-down, and expanding a row inserts
     * its children right below it, so the row count is reread and nested saved expansions are
     * restored in one pass. The selection is passed as -1 when the saved node is not found.
     */
    @Override
    public void restoreTree() {
        Object saveData = _tableObject.getSavedData();
        HashSet<String> fsavedOpenNodes = null;
        String fsavedSelectedNode = null;
        if (saveData instanceof TreeSaveData) {
            fsavedOpenNodes = ((TreeSaveData) saveData).savedOpenNodes;
            fsavedSelectedNode = ((TreeSaveData) saveData).savedSelectedNode;
        }

        if (fsavedOpenNodes == null || (fsavedOpenNodes != null && fsavedOpenNodes.size() == 0)) {
            if (fsavedSelectedNode == null) {
                return;
            }
        }

        // Force tree to update UI
        tree.updateUI();

        // Now restore
        int treeRows = tree.getRowCount();
        int savedRow = -1;
        for (int row = 0; row < treeRows; row++) {
            String node = ((TableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUniqueString();
            if (fsavedOpenNodes != null && fsavedOpenNodes.contains(node)) {
                tree.expandRow(row);
                treeRows = tree.getRowCount();
            }

            if (node.equals(fsavedSelectedNode)) {
                savedRow = row;
            }
        }

        _tableObject.setSelectedRow(savedRow);
    }

    /**
     * Uses the first selected table row as a tree row index and returns the column-0 values of
     * that node's model children; it returns an empty list when nothing is selected.
     */
    public ArrayList<String> getAssignedModels() {
        ArrayList<String> selTemps = new ArrayList<String>();

        JTable myTable = (JTable) _tableObject.getRenderedUIWidget();
        int[] rows = myTable.getSelectedRows();

        if (rows.length == 0) {
            return selTemps;
        }

        TreePath tp = tree.getPathForRow(rows[0]);
        TableTreeNode node = (TableTreeNode) tp.getLastPathComponent();
        int kids = node.getChildCount();

        for (int i = 0; i < kids; i++) {
            TableTreeNode childNode = (TableTreeNode) node.getChildAt(i);
            // Group nodes have a null user object and are skipped by the null check.
            RecordHandle nodeRec = (RecordHandle) childNode.getUserObject();
            if (nodeRec != null) {
                if ("BCM_Model_Set_Template".equals(nodeRec.getClassName())) {
                    selTemps.add(getValueAt(childNode, 0).toString());
                }
            }
        }

        return selTemps;
    }

    /**
     * Returns the column-0 values of every selected row whose record is a set template.
     */
    public ArrayList<String> getSelectedTemplates() {
        ArrayList<String> selTemps = new ArrayList<String>();

        JTable myTable = (JTable) _tableObject.getRenderedUIWidget();
        int[] rows = myTable.getSelectedRows();

        for (int i = 0; i < rows.length; i++) {
            TreePath tp = tree.getPathForRow(rows[i]);
            TableTreeNode node = (TableTreeNode) tp.getLastPathComponent();
            RecordHandle nodeRec = (RecordHandle) node.getUserObject();
            if (nodeRec != null) {
                if ("BCM_Set_Template".equals(nodeRec.getClassName())) {
                    selTemps.add(getValueAt(node, 0).toString());
                }
            }
        }

        return selTemps;
    }

    /**
     * Lists the column-0 values of all top-level nodes in their current tree order.
     */
    public ArrayList<String> getTemplates() {
        ArrayList<String> selTemps = new ArrayList<String>();

        int temps = treeRoot.getChildCount();

        for (int i = 0; i < temps; i++) {
            TableTreeNode node = (TableTreeNode) treeRoot.getChildAt(i);
            selTemps.add(getValueAt(node, 0).toString());
        }

        return selTemps;
    }

    /**
     * Selected rows arrive in ascending order and a parent row lies above its children, so a
     * template is classified before its models. Its models are then only discarded from cache,
     * while models selected on their own are deleted. Selected set rows are grouped by template
     * and unassigned with one method call per template. It returns true, and data-source errors
     * propagate.
     */
    public boolean deleteSelectedNodes() throws DataSourceException {
        ArrayList<RecordHandle> delTemplate = new ArrayList<RecordHandle>();
        ArrayList<RecordHandle> delModelCache = new ArrayList<RecordHandle>();
        ArrayList<RecordHandle> delModel = new ArrayList<RecordHandle>();
        HashMap<RecordHandle, ArrayList<RecordHandle>> delAssign = new HashMap<RecordHandle, ArrayList<RecordHandle>>();

        JTable myTable = (JTable) _tableObject.getRenderedUIWidget();
        int[] rows = myTable.getSelectedRows();

        for (int i = 0; i < rows.length; i++) {
            TreePath tp = tree.getPathForRow(rows[i]);
            TableTreeNode node = (TableTreeNode) tp.getLastPathComponent();
            RecordHandle nodeRec = (RecordHandle) node.getUserObject();
            if (nodeRec != null) {
                if ("BCM_Set_Template".equals(nodeRec.getClassName())) {
                    delTemplate.add(nodeRec);

                    // Also add assigned models
                    int childnodes = node.getChildCount();
                    for (int j = 0; j < childnodes; j++) {
                        TableTreeNode cnode = (TableTreeNode) node.getChildAt(j);
                        RecordHandle cRec = (RecordHandle) cnode.getUserObject();
                        if (cRec != null) {
                            if ("BCM_Model_Set_Template".equals(cRec.getClassName())) {
                                delModelCache.add(cRec);
                            }
                        }
                    }
                }
                else if ("BCM_Model_Set_Template".equals(nodeRec.getClassName())) {
                    if (!delModelCache.contains(nodeRec))
                        delModel.add(nodeRec);
                }
                else if ("BCM_CoreTelephony_Set_Shadow".equals(nodeRec.getClassName())) {
                    Object[] pathObj = tp.getPath();
                    // A set row's path is root, template, group, set, so index 1 is the owning
                    // template.
                    RecordHandle tempRec = (RecordHandle) ((TableTreeNode) pathObj[1]).getUserObject();
                    ArrayList<RecordHandle> aRecList = delAssign.get(tempRec);
                    if (aRecList == null) {
                        aRecList = new ArrayList<RecordHandle>();
                        delAssign.put(tempRec, aRecList);
                    }

                    aRecList.add(nodeRec);
                }
            }
        }

        // Delete from ds
        Iterator<RecordHandle> tempRecs = delTemplate.iterator();
        while (tempRecs.hasNext()) {
            _tableObject.getDataSource().deleteInstance(tempRecs.next(), _tableObject.getTaskID());
        }

        Iterator<RecordHandle> modelCacheRecs = delModelCache.iterator();
        while (modelCacheRecs.hasNext()) {
            _tableObject.getDataSource().discardInstanceFromCache(modelCacheRecs.next(), _tableObject.getTaskID());
        }

        Iterator<RecordHandle> modelRecs = delModel.iterator();
        while (modelRecs.hasNext()) {
            _tableObject.getDataSource().deleteInstance(modelRecs.next(), _tableObject.getTaskID());
        }

        // Unassign sets
        Iterator<RecordHandle> unassignTemp = delAssign.keySet().iterator();
        while (unassignTemp.hasNext()) {
            RecordHandle assignTempRec = unassignTemp.next();

            Iterator<RecordHandle> unassignRecs = delAssign.get(assignTempRec).iterator();
            Vector<String> unassignKeys = new Vector<String>();
            while (unassignRecs.hasNext()) {
                // Reads each set's key field; sets without that field are left out of the call.
                DataFieldInfo fieldInfo = _tableObject.getDataSource().getFieldValue(unassignRecs.next(),
                        "BCM_CoreTelephony_Set_Shadow.coretel_Set_key", _tableObject.getTaskID());
                if (fieldInfo != null)
                    unassignKeys.add(fieldInfo.getDataValue().toString());
            }

            DataFieldInfo[] dataInfo = _tableObject.getDataSource().getMethodParameters(assignTempRec,
                    "BCM_Set_Template.updateAssignments");

            // The first method parameter gets an empty vector and the second gets the collected
            // set keys.
            dataInfo[0].setDataValue(new Vector<String>());
            dataInfo[1].setDataValue(unassignKeys);

            _tableObject.getDataSource().invokeMethod(assignTempRec, "BCM_Set_Template.updateAssignments", dataInfo,
                    _tableObject.getTaskID());

            // Clean UI on sets
            unassignRecs = delAssign.get(assignTempRec).iterator();
            while (unassignRecs.hasNext()) {
                _tableObject.getDataSource().discardInstanceFromCache(unassignRecs.next(), _tableObject.getTaskID());
            }
        }

        return true;
    }

    /**
     * Captures expanded rows and the selection before removeAllChildren, since those rows vanish
     * once the tree is cleared. Data is not reloaded here; the next loadData call rebuilds the
     * tree and restoreTree reapplies the state.
     */
    @Override
    public void refreshData() {
        // Build the node save structure
        HashSet<String> savedOpenNodes = new HashSet<String>();
        int rows = tree.getRowCount();
        for (int i = 0; i < rows; i++)
            if (tree.isExpanded(i)) {
                savedOpenNodes.add(((TableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUniqueString());
            }

        TreePath selPath = tree.getSelectionPath();
        String savedSelectedNode = null;
        if (selPath != null) {
            savedSelectedNode = ((TableTreeNode) selPath.getLastPathComponent()).getUniqueString();
        }

        TreeSaveData saveData = new TreeSaveData(savedOpenNodes, savedSelectedNode);
        _tableObject.setSavedData(saveData);

        // Refresh tree
        ((TableTreeNode) root).removeAllChildren();
        loadDataFlag = true;
    }

    // AbstractTreeTableModel methods
    @Override
    public Object getValueAt(Object node, int column) {
        // Unwraps the DataFieldInfo from getTableField and returns null when a cell has no field.
        Object value = null;

        DataFieldInfo dataFieldInfo = getTableField(node, column);
        if (dataFieldInfo != null) {
            value = dataFieldInfo.getDataValue();
        }

        return value;
    }

    @Override
    public TableObject getTableObject() {
        return _tableObject;
    }

    /**
     * Installs the icon renderer on the tree that this model serves.
     */
    @Override
    public void setTree(JTree t) {
        tree = t;

        tree.setCellRenderer(new NodeRenderer());
    }

    /**
     * Assign nodes, both the group and each set, yield no column value here; other nodes pass
     * their record handle, which may be null, to the overload below.
     */
    private DataFieldInfo getTableField(Object node, int column) {
        if (((TableTreeNode) node).isAssignNode())
            return null;

        RecordHandle rowHandle = (RecordHandle) ((DefaultMutableTreeNode) node).getUserObject();

        return getTableField(rowHandle, column);
    }

    /**
     * A null record yields ASSIGN_SETS_LABEL in column 0 and "" elsewhere; set records yield their
     * built label in column 0 and "" elsewhere; any other record is read through the column's
     * field ref.
     */
    private DataFieldInfo getTableField(RecordHandle rowHandle, int column) {
        try {
            if (rowHandle == null) {
                DataFieldInfo temp = new DataFieldInfo("");
                if (column == 0) {
                    temp.setDataValue(ASSIGN_SETS_LABEL);
                    return temp;
                }

                temp.setDataValue("");
                return temp;
            }

            if ("BCM_CoreTelephony_Set_Shadow".equals(rowHandle.getClassName())) {
                DataFieldInfo temp = new DataFieldInfo("");
                if (column == 0) {
                    temp.setDataValue(buildAssignString(rowHandle));
                    return temp;
                }

                temp.setDataValue("");
                return temp;
            }

            String retrieveRef = getFieldRef(rowHandle, column);
            // A null ref means the column has no field for this record's class.
            if (retrieveRef == null)
                return null;

            return _tableObject.getDataSource().getFieldValue(rowHandle, retrieveRef, _tableObject.getTaskID());
        }
        catch (DataSourceException e) {
            return null;
        }
    }

    /**
     * Uses the column's main ref when it starts with the record's class name and the child ref
     * when that matches instead, so one column can show template fields on template rows and model
     * fields on model rows; otherwise it returns null.
     */
    @Override
    public String getFieldRef(RecordHandle rowHandle, int column) {
        if (rowHandle == null)
            return null;

        ColumnObject columnObject = getColumnObject(column);
        String retrieveRef = null;
        String fieldRef = columnObject.getFieldRef();
        String childFieldRef = columnObject.getChildFieldRef();

        if (fieldRef.startsWith(rowHandle.getClassName()))
            retrieveRef = fieldRef;
        else if (childFieldRef != null && childFieldRef.startsWith(rowHandle.getClassName()))
            retrieveRef = childFieldRef;

        return retrieveRef;
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        //  First column is always editable to support mandatory column
        if (column == 0)
            return true;

        // Read-only columns block editing before any field lookup; after that, the field's own
        // read-only flag decides.
        ColumnObject columnObject = getColumnObject(column);
        if (columnObject.isReadOnly()) {
            return false;
        }

        DataFieldInfo dataFieldInfo = getTableField(node, column);

        if (dataFieldInfo != null)
            return !dataFieldInfo.isReadOnly();
        return false;
    }

    @Override
    public void setValueAt(Object aValue, Object node, int column) {
        // Edits are skipped for null values, for cells with no field and for unchanged values, so
        // no data-source call is made for them.
        if (aValue == null) {
            return;
        }

        try {
            DataFieldInfo existingDataFieldInfo = getTableField(node, column);
            if (existingDataFieldInfo == null)
                return;

            // Would invoke data source call so only do if values are different
            if (!aValue.equals(existingDataFieldInfo.getDataValue())) {

                // Set value in OMM cache
                existingDataFieldInfo.setDataValue(aValue);

                ColumnObject columnObject = getColumnObject(column);
                RecordHandle rowHandle = (RecordHandle) ((DefaultMutableTreeNode) node).getUserObject();

                // Set value in the data source
                _tableObject.getDataSource().setFieldValue(rowHandle, columnObject.getFieldRef(), aValue,
                        _tableObject.getTaskID());
            }
        }
        catch (DataSourceException e) {
            // Write failures are only logged, after the new value has been stored in the field
            // info.
            log.error("setValueAt :" + node.toString() + ":" + Integer.toString(column) + ":" + e.getMessage());
        }
    }

    /**
     * Indexes the current column group's column list, so columnIndex must be within that group's
     * size.
     */
    private ColumnObject getColumnObject(int columnIndex) {
        Vector columns = _tableObject.getCurrentColumnGroupObject().getColumnObjects();

        return (ColumnObject) columns.elementAt(columnIndex);
    }

    @Override
    public int getColumnCount() {
        return _tableObject.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return getColumnObject(column).getDisplayTitle();
    }

    @Override
    public void setColumnClass(Class[] cols) {
        columnClass = cols;
    }

    /**
     * Throws if setColumnClass has not supplied the array or if column is outside it.
     */
    @Override
    public Class getColumnClass(int column) {
        return columnClass[column];
    }

    @Override
    public Object getChild(Object parent, int index) {
        return ((DefaultMutableTreeNode) parent).getChildAt(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return ((DefaultMutableTreeNode) parent).getChildCount();
    }

    /**
     * Returns the DataFieldInfo itself rather than the unwrapped value that getValueAt returns.
     */
    @Override
    public Object getValueFor(RecordHandle rh, int column) {
        return getTableField(rh, column);
    }

    /**
     * Label of each template's set group; it is matched by text in hasSetsAssociated and shown for
     * null records in column 0.
     */
    private String ASSIGN_SETS_LABEL = "Assigned Sets";
    /**
     * Supplies the data source, task ID, columns, rendered table and saved view state for every
     * operation here.
     */
    private TableObject _tableObject;
    private TableTreeNode treeRoot;
}
