/*
 * Models one Table element of the view configuration and produces its rows, XML dumps and refresh
 * behaviour. The constructor reads the tag attributes. getTableRows then loads the row record
 * handles and caches them: tree tables use a ModelTreeTable or the attached TreeTableModelAdapter,
 * and flat tables call getDataSource().getTable with the field refs of the first column group, or
 * of the spanned tables. dumpXML, dumpXMLforRows and dumpXMLForStatistics walk those rows, the
 * column objects and the detail panels, write XML, and fill per-dump counters that callers read
 * through the get_numOf getters. refreshData and setTableRowsToNull clear the row cache so the
 * next getTableRows call fetches again, and autoRefreshData, flushAutoRefreshData and
 * completeProcessing act on the data-source cache and the rendered JTable.
 */
package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.custom.template.ModelTreeTable;
import com.tallato.eem.gui.datasource.DataSource;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.viewengine.custom.CouldNotEvaluateConditionException;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.custom.tree.TreeTableModel;
import com.tallato.eem.gui.viewengine.custom.tree.TreeTableModelAdapter;
import com.tallato.eem.gui.viewengine.view.DateEditor;
import com.tallato.eem.gui.viewengine.view.ScaledProgress;
import com.tallato.eem.util.locale.MessageCatalog;
import com.tallato.gui.widgets.calendar.CalendarComboBox;

import java.awt.Component;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

import org.xml.sax.Attributes;

/**
 * Wraps the Table element in Config.xml
 *
 */
public class TableObject extends ViewObject {

    /**
     * Value of the table-type attribute that switches getTableRows and getTreeModel to the tree
     * path; it is compared with equals, so the match is case-sensitive.
     */
    public static String TABLE_TREE = "tree";
    // Tag attributes
    private String tableRef = null;
    /**
     * Set from the "filters" boolean attribute and only reported by getFilters and dump.
     */
    private boolean filters = false;
    private boolean hasDetails = false;
    /**
     * Raw comma-separated action names from the tag; they are turned into DefineActionObject
     * entries only when getSingleRowActions is first called.
     */
    private String singleRowActions = "";
    /**
     * Raw comma-separated action names for multi-row actions, parsed lazily by getMultiRowActions
     * the same way as the single-row list.
     */
    private String multiRowActions = "";

    // Tag elements
    private RecordHandle[] tableRows = null;
    /**
     * Table model attached from outside through setTableObjectModel. For tree tables it is cast to
     * TreeTableModelAdapter, so a tree table must be given an adapter. While it is null, tree
     * tables fall back to tempModelTree.
     */
    private TableObjectModel tableObjectModel = null;
    public int NUM_OF_ROWS_TO_DOWNLOAD_IN_ONE_TIME = 10;

    /**
     * Separator used by buildDefinedActionList when splitting the action attribute strings.
     */
    private String ACTION_LIST_DELIMITER = ",";

    // Default autoSort to true
    private Vector singleRowActionList = null;
    /**
     * Lazily built cache for getMultiRowActions; null means not built yet, while an empty vector
     * means built with no matching actions.
     */
    private Vector multiRowActionList = null;
    /**
     * Defaults to true, and the constructor also uses true as the fallback when the autoSort
     * attribute is absent.
     */
    private boolean autoSort = true;
    /**
     * Comma-separated IDs of other tables. When it is non-empty, the flat-table fetch asks for the
     * union of those tables' column field refs instead of this table's own.
     */
    private String tableSpanIDs = null;

    // This is the row selected by the user. The value starts from 0 to no of
    // rows.
    private int selectedRow = -1;

    /**
     * Flag that is only stored and returned here; nothing in this class reads it to change
     * behaviour.
     */
    private boolean updateTableInProgress = false;
    /**
     * Copied from the table-type attribute; only the value equal to TABLE_TREE changes how rows
     * are loaded.
     */
    private String tableType = "";
    private String treeRef = "";
    // Default value for sorting ascending
    private boolean sortAscending = true;

    /**
     * Opaque value kept for callers; this class never reads it.
     */
    private Object savedData;

    /**
     * Tree model that getTableRows builds and loads on demand while no tableObjectModel is
     * attached. The dump methods set it back to null when they finish or are cancelled, so the
     * next call loads the tree again.
     */
    private ModelTreeTable tempModelTree;

    public TableObject() {
        super();
    }

    /**
     * Constructor reads the Table element in config.xml and stores the
     * Attribute values.
     */
    public TableObject(Attributes attributes) {
        // The superclass consumes the attributes first, so getTagValue and getBooleanTagValue can
        // read them below.
        super(attributes);
        tableRef = getTagValue("table-ref");
        filters = getBooleanTagValue("filters");
        hasDetails = getBooleanTagValue("details");
        singleRowActions = getTagValue("single-row-actions");
        multiRowActions = getTagValue("multi-row-actions");
        // The second argument is the default used when the attribute is missing, which keeps both
        // autoSort and sortAscending on by default.
        autoSort = getBooleanTagValue("autoSort", true);
        tableSpanIDs = getTagValue("table-span-ids");
        tableType = getTagValue("table-type");
        treeRef = getTagValue("tree-ref");
        sortAscending = getBooleanTagValue("sortAscending", true);
        String defRows = getTagValue("default-visible-row-count");
        // A missing attribute gives -1, meaning no preferred row count. A non-numeric value makes
        // Integer.parseInt throw NumberFormatException out of the constructor.
        defaultVisibleRowCount = (defRows == null) ? -1 : Integer.parseInt(defRows);
    }

    public Object getSavedData() {
        return savedData;
    }

    public void setSavedData(Object data) {
        savedData = data;
    }

    public boolean getSortAscending() {
        return sortAscending;
    }

    // _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
    // _/ Dump the view object
    // _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
    @Override
    public String dump(boolean recurse) {
        // Builds a readable multi-line description of the table attributes, then appends the
        // superclass dump, which receives the recurse flag.
        String str = "Object is of type " + this.getClass().getName() + "\n";
        str = str + "   Table Reference = " + tableRef + "\n";
        str = str + "   Filters =" + filters + "\n";
        str = str + "   Details =" + hasDetails + "\n";
        str = str + "   Single Row Actions =" + singleRowActions + "\n";
        str = str + "   Multi Row Actions =" + multiRowActions + "\n";
        str = str + super.dump(recurse);
        return str;
    }

    public String getTableRef() {
        return tableRef;
    }

    public String getTableType() {
        return tableType;
    }

    public String getTreeRef() {
        return treeRef;
    }

    public boolean getFilters() {
        return filters;
    }

    // _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
    // _/ Details tag has been defined
    // _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
    public boolean hasDetails() {
        return hasDetails;
    }

    public boolean autoSort() {
        return autoSort;
    }

    public Vector getSingleRowActions() {
        // The list is built on the first call and reused after that. This is safe because
        // singleRowActions is assigned only in the constructor.
        if (singleRowActionList == null) {
            singleRowActionList = buildDefinedActionList(singleRowActions);
        }

        return singleRowActionList;
    }

    public Vector getMultiRowActions() {
        // Same lazy build as the single-row list: the first call parses multiRowActions and later
        // calls return the cached vector.
        if (multiRowActionList == null) {
            multiRowActionList = buildDefinedActionList(multiRowActions);
        }

        return multiRowActionList;
    }

    public String getTableSpanIDs() {
        // Replaces a null value with an empty string and keeps it, so callers can safely call
        // length() on the result and tokenize it.
        if (tableSpanIDs == null) {
            tableSpanIDs = "";
        }
        return tableSpanIDs;
    }
    /**
     * Field initialisers run before the constructor body whatever their position in the class, so
     * the value parsed in the constructor replaces this -1.
     */
    private int defaultVisibleRowCount = -1;

    public int getDefaultVisibleRowCount() {
        return defaultVisibleRowCount;
    }

    public TreeTableModel getTreeModel() {
        // Returns a model only for tree tables. Before an adapter is attached it returns the
        // temporary tree loaded by getTableRows, afterwards the adapter's inner model, and null
        // when neither exists or the table is not a tree.
        if (TABLE_TREE.equals(getTableType())) {
            if (tableObjectModel == null && tempModelTree != null) {
                return tempModelTree;
            } else if (tableObjectModel != null) {
                return ((TreeTableModelAdapter) tableObjectModel).getTreeTableModel();
            }
        }
        return null;
    }

    public TableObjectModel getTableObjectModel() {
        return tableObjectModel;
    }

    public void setTableObjectModel(TableObjectModel tableObjectModel) {
        this.tableObjectModel = tableObjectModel;
    }

    public boolean isUpdateTableInProgress() {
        return updateTableInProgress;
    }

    public void setUpdateTableInProgress(boolean updateTableInProgress) {
        this.updateTableInProgress = updateTableInProgress;
    }

    public int getSelectedRow() {
        return selectedRow;
    }

    public void setSelectedRow(int selectedRow) {
        this.selectedRow = selectedRow;
    }

    public int getRowCount() throws DataSourceException {
        int rowCount = 0;

        // getTableRows may trigger a data-source fetch here, and its DataSourceException
        // propagates to the caller.
        rowCount = getTableRows().length;
        // A table whose only row is marked for information only counts as
        // having no rows.
        if (rowCount == 1) {
            // Example: a single row flagged for information only reports 0 rows, while two rows
            // report 2 even if one of them is flagged.
            RecordHandle rh = getTableRows()[0];
            if (rh.isForInformationOnly()) {
                rowCount = 0;
            }
        }

        return rowCount;
    }

    // _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
    // _/ Determine and return the number of columns
    // _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
    public int getColumnCount() {
        int colCount = 0;
        // getColumnGroupObjects returns at most one group, so this sum is the column count of the
        // first column group, and 0 when there is none.
        Vector colGroups = getColumnGroupObjects();
        for (int i = 0; i < colGroups.size(); i++) {
            ColumnGroupObject cgo = (ColumnGroupObject) colGroups.elementAt(i);
            colCount += cgo.getColumnObjects().size();
        }
        return colCount;
    }

    // _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_
    // _/ Get the column groups
    // _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_
    public Vector getColumnGroupObjects() {
        // Collects ColumnGroupObject children, but the break stops at the first one found. The
        // result therefore holds zero or one element.
        Vector childPanels = new Vector();
        Vector children = getChildren();
        int childrenCount = children.size();
        for (int i = 0; i < childrenCount; i++) {
            ViewObject child = (ViewObject) children.elementAt(i);
            if (child instanceof ColumnGroupObject) {
                childPanels.addElement(child);
                break;
            }
        }
        return childPanels;
    }

    public Vector getColumnFieldRefs(TableObject tableObject) {
        Vector fieldRefs = new Vector();
        // Reads from the tableObject argument rather than this. That lets
        // populateColumnFieldRefsForTabbedTable reuse it on each spanned table, in the order the
        // columns appear.
        Vector columns = tableObject.getCurrentColumnGroupObject().getColumnObjects();
        for (int i = 0; i < columns.size(); i++) {
            ColumnObject colObj = (ColumnObject) columns.elementAt(i);
            fieldRefs.addElement(colObj.getFieldRef());
        }
        return fieldRefs;
    }

    /**
     * Builds the field list for a table that spans several tables. For each span ID it takes the
     * first view object whose ID matches case-insensitively, then merges its column field refs,
     * keeping first-occurrence order and dropping duplicates. Example: span "A, B", where A has
     * [x, y] and B has [y, z], gives [x, y, z].
     */
    private Vector populateColumnFieldRefsForTabbedTable(TableObject tableObject) {
        Vector fieldRefs = new Vector();
        StringTokenizer tokenizer = new StringTokenizer(tableObject.getTableSpanIDs(), ",");
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken().trim();
            // The application's view-object table is looked up once per token, inside the loop.
            Vector viewObjects = getViewObjectTable(tableObject);
            for (int i = 0; i < viewObjects.size(); i++) {
                ViewObject vo = (ViewObject) viewObjects.elementAt(i);
                String voID = vo.getID();
                if (voID != null && voID.equalsIgnoreCase(token)) {
                    // Any view object whose ID matches a span token is cast to TableObject, so
                    // span IDs must name tables or a ClassCastException follows.
                    TableObject foundTable = (TableObject) vo;
                    Vector vec = foundTable.getColumnFieldRefs(foundTable);
                    for (int j = 0; j < vec.size(); j++) {
                        Object obj = vec.elementAt(j);
                        if (!fieldRefs.contains(obj)) {
                            fieldRefs.addElement(obj);
                        }
                    }
                    break;
                }
            }
        }
        return fieldRefs;
    }

    private Vector getViewObjectTable(TableObject tableObject) {
        // Climbs the parent chain to the nearest ApplicationObject, whose view-object table holds
        // the objects that span IDs are resolved against.
        ViewObject parent = (ViewObject) tableObject.getParent();
        while (parent != null) {
            if (parent instanceof ApplicationObject) {
                break;
            }
            parent = (ViewObject) parent.getParent();
        }
        if (parent == null) {
            // When no ApplicationObject ancestor exists, an empty vector comes back, so span
            // lookups find nothing and yield no field refs or tables.
            return new Vector();
        }

        ApplicationObject appObj = (ApplicationObject) parent;
        return appObj.getViewObjectTable();
    }

    /**
     * Resolves each span ID to tables. Unlike the field-ref merge, this loop has no break, so
     * every view object with a matching ID is added, and a token listed twice adds its tables
     * twice.
     */
    public Vector getTableObjectsFromTableSpanIDs() {
        Vector tableObjectsinTableSpan = new Vector();
        StringTokenizer tokenizer = new StringTokenizer(getTableSpanIDs(), ",");
        Vector viewObjects = getViewObjectTable(this);
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken().trim();
            for (int i = 0; i < viewObjects.size(); i++) {
                ViewObject vo = (ViewObject) viewObjects.elementAt(i);
                String voID = vo.getID();
                if (voID != null && voID.equalsIgnoreCase(token)) {
                    TableObject foundTable = (TableObject) vo;
                    tableObjectsinTableSpan.addElement(foundTable);

                }
            }
        }
        return tableObjectsinTableSpan;
    }

    // _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
    // _/ Get current column group object
    // _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
    public ColumnGroupObject getCurrentColumnGroupObject() {
        // This method will be returning only the first available column group
        // objects.
        Vector colGroup = getColumnGroupObjects();
        // Throws ArrayIndexOutOfBoundsException when the table has no ColumnGroupObject child, so
        // callers check getColumnGroupObjects first, as the dump methods do.
        ColumnGroupObject colgrpObj = (ColumnGroupObject) colGroup.elementAt(0);
        return colgrpObj;
    }
    // _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
    // _/ Get table rows
    // _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/

    public RecordHandle[] getTableRows() throws DataSourceException {
        // Delegates with dump=false, so a tree table with an attached adapter returns the
        // adapter's own record data.
        return getTableRows(false);
    }

    public RecordHandle[] getTableRows(boolean dump) throws DataSourceException {
        // Tree tables never store anything in tableRows; each call reads the rows from the current
        // tree model.
        if (TABLE_TREE.equals(tableType)) {
            if (tableObjectModel == null) {
                if (tempModelTree == null) {
                    // The temporary tree is created and loaded only once and reused until a dump
                    // method sets it back to null.
                    tempModelTree = new ModelTreeTable(this);
                    tempModelTree.loadData();
                }
                // In stand-alone mode the temporary tree's getRecordData is used; otherwise
                // getAllRecordData is returned.
                if (isStandAloneMode()) {
                    return tempModelTree.getRecordData();
                } else {
                    return tempModelTree.getAllRecordData();
                }
            } else if (dump) {
                TreeTableModel tableModel = ((TreeTableModelAdapter) tableObjectModel).getTreeTableModel();
                if (tableModel instanceof ModelTreeTable) {
                    return ((ModelTreeTable) tableModel).getAllRecordData();
                }
            }
            return ((TreeTableModelAdapter) tableObjectModel).getRecordData();
        }
        // Flat-table rows are fetched once and cached until setTableRowsToNull or refreshData
        // clears them.
        if (tableRows == null) {
            // The parent record handle for the fetch comes from the reference context; it may be
            // null, and the error texts below handle both cases.
            RecordHandle recHandle = getRecordHandle(getRefContext());
            String[] array = null;
            Vector fieldRefs = null;
            // An empty span list (null is already normalised to "") means only this table's first
            // column group supplies the requested fields.
            if (getTableSpanIDs().length() == 0) {
                fieldRefs = getColumnFieldRefs(this);
            } else {
                fieldRefs = populateColumnFieldRefsForTabbedTable(this);
            }
            // Copies the field refs into a String array for the data-source call; each element
            // must be a String or the cast fails.
            array = new String[fieldRefs.size()];
            for (int j = 0; j < fieldRefs.size(); j++) {
                array[j] = (String) fieldRefs.elementAt(j);
            }
            try {
                // The task ID is passed along with the parent handle, the table reference and the
                // requested fields.
                tableRows = getDataSource().getTable(recHandle, tableRef, array, getTaskID());
            } catch (DataSourceException dex) {
                // When an XML error stream is configured, the failure is written there as an error
                // record. An IOException during that write is ignored so the original
                // DataSourceException is still rethrown, and tableRows stays null so the next call
                // tries again.
                OutputStream xmlErrorStream = getXMLErrorStream();
                if (xmlErrorStream != null) {
                    String layer = dex.getLayerOnError();
                    String provider = dex.getProviderName();
                    String dataRef = tableRef;
                    String errDescr = null;
                    if (recHandle != null) {
                        errDescr = "Error retrieving Table for " + tableRef + " where parent is " + recHandle.toString() + " and Exception is " + dex.getDescription();
                    } else {
                        errDescr = "Error retrieving Table for " + tableRef + " and Exception is " + dex.getDescription();
                    }
                    try {
                        String str = formatXMLErrorDump(layer, provider, dataRef, errDescr);
                        writeToStream(xmlErrorStream, str);
                    } catch (IOException ioex) {
                    }
                }
                throw dex;
            }
            // A null result without an exception is reported to the error stream as a
            // data-engine-layer error with no provider name.
            if (tableRows == null) {
                // The data engine returned null without an exception;
                // report it as an error.
                OutputStream xmlErrorStream = getXMLErrorStream();
                if (xmlErrorStream != null) {
                    String layer = DataSourceException.ERROR_IN_DATAENGINE;
                    String dataRef = tableRef;
                    String errDescr = null;
                    if (recHandle != null) {
                        errDescr = "Data Engine returned NULL for getTable() call for " + tableRef + " where parent is " + recHandle.toString();
                    } else {
                        errDescr = "Data Engine returned NULL for getTable() call for " + tableRef;
                    }
                    try {
                        String str = formatXMLErrorDump(layer, null, dataRef, errDescr);
                        writeToStream(xmlErrorStream, str);
                    } catch (IOException ioex) {
                    }
                }
                // Throwing here leaves tableRows null, so a later call retries the fetch instead
                // of returning null.
                DataSourceException dse = new DataSourceException(
                        "Data Engine Error while retrieving table: " + tableRef, "IGNORE");
                throw dse;
            }
        }
        return tableRows;
    }

    /**
     * Only affects flat tables; tree-table rows are always read from the tree model and are not
     * cached in this field.
     */
    public void setTableRowsToNull() {
        tableRows = null;	// On a refresh show force the data to be reread
    }

    @Override
    public void refreshData(boolean refreshDataSource) {
        // While refresh is suspended, nothing is cleared or propagated, including the superclass
        // refresh.
        if (suspendRefresh) {
            return;
        }

        tableRows = null;	// On a refresh show force the data to be reread
        // The attached model is refreshed as well, so a displayed table reloads alongside the
        // cleared row cache.
        if (tableObjectModel != null) {
            tableObjectModel.refreshData();
        }
        // Make sure all children point back to this table.

        Vector children = getChildren();
        // Re-points any child whose parent differs from this table before the superclass refresh
        // runs, so parent-based lookups from children resolve to this table.
        for (int i = 0; i < children.size(); i++) {
            ViewObject child = (ViewObject) children.elementAt(i);
            if (child.getParent() != this) {
                child.setParent(this);
            }

        }

        // Runs after the local cache clear and the child re-parenting.
        super.refreshData(refreshDataSource);
    }

    // _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
    // _/ Retrieve the action/subpanel objects from the comma delimited string
    // _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
    private Vector buildDefinedActionList(String actionNames) {
        // Splits on commas, trims each name and looks it up. Names with no defined action are
        // dropped silently, and a null or empty string yields an empty vector. Example: "Edit,
        // Delete" looks up "Edit" and "Delete" and keeps whichever of them exist.
        Vector actionList = new Vector();
        if (actionNames != null) {
            StringTokenizer tokenizer = new StringTokenizer(actionNames, ACTION_LIST_DELIMITER);

            while (tokenizer.hasMoreTokens()) {
                String action = (String) tokenizer.nextToken();
                DefineActionObject dao = getDefinedActionObject(action.trim());
                if (dao != null) {
                    actionList.addElement(dao);
                }
            }
        }
        return actionList;
    }

    // _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
    // _/ Dump all the column group columns and details data for the
    // _/ table rows.
    // _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
    private int _numOfFields = 0;
    private int _numOfColumns = 0;
    private int _numOfFieldsReadOnly = 0;
    private int _numOfColumnsReadOnly = 0;
    //for system
    private int _numOfFieldsWithSideEffectSystem = 0;
    private int _numOfColumnssWithSideEffectSystem = 0;
    //for class
    private int _numOfFieldsWithSideEffectClass = 0;
    private int _numOfColumnssWithSideEffectClass = 0;
    //for instance
    private int _numOfFieldsWithSideEffectInstance = 0;
    private int _numOfColumnssWithSideEffectInstance = 0;
    //for association 
    private int _numOfFieldsWithSideEffectAssociation = 0;
    private int _numOfColumnssWithSideEffectAssociation = 0;

    public void dumpXML(OutputStream out, String prefix, boolean recurse, boolean dataOnly, ScaledProgress prog) throws IOException {
        // Every counter is zeroed first, so the values reflect only this dump and not earlier
        // ones.
        _numOfFields = 0;
        _numOfColumns = 0;
        _numOfFieldsReadOnly = 0;
        _numOfColumnsReadOnly = 0;
        _numOfFieldsWithSideEffectSystem = 0;
        _numOfColumnssWithSideEffectSystem = 0;
        _numOfFieldsWithSideEffectClass = 0;
        _numOfColumnssWithSideEffectClass = 0;
        _numOfFieldsWithSideEffectInstance = 0;
        _numOfColumnssWithSideEffectInstance = 0;
        _numOfFieldsWithSideEffectAssociation = 0;
        _numOfColumnssWithSideEffectAssociation = 0;
        // Statistics mode dumps only the table structure and counts, without fetching any rows.
        if (isStatisticsMode()) {
            dumpXMLForStatistics(out, prefix, recurse, dataOnly, prog);
            return;
        }

        // Missing id, title and table-ref values are replaced by fixed placeholders so the XML
        // attributes are never the text "null".
        String id = getID();
        if (id == null) {
            id = "ID_NOT_DEFINED";
        }
        String title = getTitle();
        if (title == null) {
            title = "TITLE_NOT_DEFINED";
        }
        String tableRef = getTableRef();
        if (tableRef == null) {
            tableRef = "TABLEREF_NOT_DEFINED";
        }

        ApplicationObject appObj = (ApplicationObject) getApplicationObject();

        // Name shown in progress messages: the title when it is non-empty, otherwise the id or its
        // placeholder.
        String name = getTitle();
        if (name == null || name.length() == 0) {
            name = id;
        }
        if (prog != null) {
            prog.setText(MessageCatalog.getCurrent().resolve("VEG_SaveRecord_DumpTable", name));
        }

        writeToStream(out, prefix + "<Table id=\"" + convertToXMLString(id) + "\" title=\"" + convertToXMLString(title)
                + "\" table-ref=\"" + convertToXMLString(tableRef) + "\" details=\"" + hasDetails() + "\">\n");
        // A DataSourceException from row loading or getRowCount is caught at the end, where it is
        // logged; the closing Table tag is still written.
        try {	// We need to try/catch because the getRowCount can throw a DataSourceException

            Vector colGroup = getColumnGroupObjects();
            // Since this method will be returning only the first available column
            // group objects, we are forwarding to the child that is a
            // ColumnGroupObject
            if (!colGroup.isEmpty()) {
                // Passing true makes tree tables with an attached adapter return all records
                // rather than only the adapter's own record data.
                RecordHandle[] rHandles = getTableRows(true);
                ColumnGroupObject colGrpObj = getCurrentColumnGroupObject();
                Vector columns = colGrpObj.getColumnObjects();

                for (int i = 0; i < rHandles.length; i++) {
                    // On cancellation the method drops the temporary tree and returns at once,
                    // without writing the closing Row or Table tags.
                    if (appObj.getViewController().isOperationCancelled()) {
                        tempModelTree = null;
                        return;
                    }
                    // Dump all the columns

                    ScaledProgress rowProg = null;
                    if (prog != null) {
                        // Each row gets an equal slice of the parent progress range. Example: with
                        // 4 rows, row 1 maps to 25.0 through 50.0.
                        double min = 100.0 / rHandles.length * i;
                        double max = 100.0 / rHandles.length * (i + 1);
                        rowProg = new ScaledProgress(prog, min, max);
                        rowProg.setText(MessageCatalog.getCurrent().resolve("VEG_SaveRecord_DumpTableRow", name, Integer.toString(i)));
                    }

                    RecordHandle rowHandle = rHandles[i];
                    String rowPrefix = prefix + "   ";
                    // The column group is pointed at this row's handle before the columns dump, so
                    // every column reads the current row's values.
                    colGrpObj.setDefaultRecordHandleToUse(rowHandle, true, false, true);
                    colGrpObj.addChildProperty();
                    String xmlRecHandle = "NULL";
                    if (rowHandle != null) {
                        xmlRecHandle = convertToXMLString(rowHandle.toString());
                    }
                    writeToStream(out, rowPrefix + "<Row recordHandle=\"" + xmlRecHandle + "\">\n");
                    // Assigned from the first column group's column count each time a row starts.
                    _numOfColumns = columns.size();
                    for (int j = 0; j < columns.size(); j++) {
                        if (appObj.getViewController().isOperationCancelled()) {
                            tempModelTree = null;
                            return;
                        }
                        String columnPrefix = rowPrefix + " ";
                        ColumnObject column = (ColumnObject) columns.elementAt(j);
                        column.dumpXML(out, this, rowHandle, j, columnPrefix, true, dataOnly);
                        // Side-effect kinds are tallied only while dumping the first row, so each
                        // column is counted once, not once per row. A column whose side effect
                        // matches none of the four names adds nothing, and lookup failures are
                        // ignored.
                        if (i == 0) {
                            try {
                                if (column.hasSideEffect()) {
                                    String sideEffect = column.getSideEffect();
                                    if (sideEffect.trim().equalsIgnoreCase("system")) {
                                        _numOfColumnssWithSideEffectSystem += 1;
                                    }
                                    if (sideEffect.trim().equalsIgnoreCase("class")) {
                                        _numOfColumnssWithSideEffectClass += 1;
                                    }
                                    if (sideEffect.trim().equalsIgnoreCase("association")) {
                                        _numOfColumnssWithSideEffectAssociation += 1;
                                    }
                                    if (sideEffect.trim().equalsIgnoreCase("instance")) {
                                        _numOfColumnssWithSideEffectInstance += 1;
                                    }
                                }
                            } catch (DataSourceException dse) {
                            }
                        }
                    }
                    // Dump detail
                    if (getRowCount() != 0) {
                        if (rowHandle != null) {
                            if (hasDetails()) {
                                String detailsPrefix = rowPrefix + "   ";
                                DetailsObject detailObject = (DetailsObject) colGrpObj.getDetailsObject();
                                // Propagates the row handle down the details subtree, stopping at
                                // objects that have their own non-local default context.
                                setDefaultRecordHandleToUse(detailObject, rowHandle);
                                // Detail panels nested inside split or tabbed panels are flattened
                                // into one list, in order.
                                Vector panelObjects = getPanelObjects(detailObject);
                                int detailPanelCount = panelObjects.size();
                                for (int k = 0; k < detailPanelCount; k++) {
                                    if (appObj.getViewController().isOperationCancelled()) {
                                        tempModelTree = null;
                                        return;
                                    }
                                    ScaledProgress panelProg = null;
                                    if (rowProg != null) {
                                        // Detail panels split the row's progress slice evenly.
                                        // Example: with 2 panels inside a row slice, panel 1
                                        // covers the upper half.
                                        double min = 100.0 / detailPanelCount * k;
                                        double max = 100.0 / detailPanelCount * (k + 1);
                                        panelProg = new ScaledProgress(rowProg, min, max);
                                    }
                                    ViewObject child = (ViewObject) panelObjects.elementAt(k);
                                    if (child instanceof PanelObject) {
                                        PanelObject po = (PanelObject) child;
                                        po.setDefaultRecordHandleToUse(rowHandle);
                                        // A condition that cannot be evaluated counts as not
                                        // valid, so that panel is left out of the dump.
                                        boolean conditionEvaluatedAndIsValid = false;
                                        try {
                                            conditionEvaluatedAndIsValid = po.isConditionValid();
                                        } catch (CouldNotEvaluateConditionException e) {
                                            conditionEvaluatedAndIsValid = false;
                                        }
                                        if (conditionEvaluatedAndIsValid) {
                                            String dpid = po.getID();
                                            if (dpid == null) {
                                                dpid = "ID_NOT_DEFINED";
                                                if (!isStandAloneMode()) {
                                                    log.error("ID not defined for Panel with Title " + po.getTitle());
                                                }
                                            }

                                            if (panelProg != null) {
                                                String panelTitle = po.getTitle();
                                                if (panelTitle == null || panelTitle.length() == 0) {
                                                    panelTitle = dpid;
                                                }
                                                panelProg.setText(MessageCatalog.getCurrent().resolve("VEG_SaveRecord_DumpTableRowDetailPanel", new String[]{name, Integer.toString(i), panelTitle}));
                                            }
                                            // Adding this before dumpXML for the recHandle
                                            // to be included in the XML file.
                                            po.addChildProperty();
                                            po.dumpXML(out, detailsPrefix, true, dataOnly, panelProg);

                                            // Panel counts are added only on the first row, so the
                                            // totals describe the table layout once rather than
                                            // once per row.
                                            if (i == 0) {
                                                _numOfFields += po.get_numOfFields();
                                                _numOfColumns += po.get_numOfColumns();
                                                _numOfFieldsWithSideEffectSystem += po.get_numOfFieldsWithSideEffectSystem();
                                                _numOfColumnssWithSideEffectSystem += po.get_numOfColumnssWithSideEffectSystem();

                                                _numOfFieldsWithSideEffectClass += po.get_numOfFieldsWithSideEffectClass();
                                                _numOfColumnssWithSideEffectClass += po.get_numOfColumnssWithSideEffectClass();

                                                _numOfFieldsWithSideEffectInstance += po.get_numOfFieldsWithSideEffectInstance();
                                                _numOfColumnssWithSideEffectInstance += po.get_numOfColumnssWithSideEffectInstance();

                                                _numOfFieldsWithSideEffectAssociation += po.get_numOfFieldsWithSideEffectAssociation();
                                                _numOfColumnssWithSideEffectAssociation += po.get_numOfColumnssWithSideEffectAssociation();
                                            }

                                        }
                                        // Each panel's progress slice is completed even when the
                                        // panel was skipped, so the row's progress still reaches
                                        // its end.
                                        if (panelProg != null) {
                                            panelProg.setValue(100.0);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    writeToStream(out, rowPrefix + "</Row>\n");
                    if (rowProg != null) {
                        rowProg.setValue(100.0);
                    }
                }
            }
        } catch (com.tallato.eem.gui.datasource.DataSourceException dse) {
            // In stand-alone mode the failure is not logged; in both modes the dump continues with
            // the closing tag.
            if (!isStandAloneMode()) {
                log.error("Unable to retrieve Data Field Information for the table with id=" + id + " table-ref=" + getTableRef());
            }
        }
        writeToStream(out, prefix + "</Table>\n");
        if (prog != null) {
            prog.setValue(100.0);
        }
        // Setting this to null makes the next tree-table access build and load a fresh
        // ModelTreeTable.
        tempModelTree = null;
    }

    /**
     * Dump the data for just one specified row in the table
     *
     * @param out the Output Stream
     * @param prefix formatting space
     * @param recurse recurse
     * @param dataOnly The data only
     * @param rowToDump The row number to dump
     */
    public void dumpXMLforRows(OutputStream out, String prefix, boolean recurse, boolean dataOnly, int rowToDump)
            throws IOException {
        // Write the header
        Date currentdate = new Date();
        // Unlike dumpXML, this writes a complete document, with its own XML declaration and Config
        // root wrapped around the single Table element.
        writeToStream(out, prefix + "<?xml version='1.0'?>\n");
        writeToStream(out, prefix + " <Config createdOn=\"" + currentdate + "\">\n");
        String id = getID();
        if (id == null) {
            id = "ID_NOT_DEFINED";
        }
        String title = getTitle();
        if (title == null) {
            title = "TITLE_NOT_DEFINED";
        }
        String tableRef = getTableRef();
        if (tableRef == null) {
            tableRef = "TABLEREF_NOT_DEFINED";
        }
        writeToStream(out, prefix + "<Table id=\"" + convertToXMLString(id) + "\" title=\"" + convertToXMLString(title)
                + "\" table-ref=\"" + convertToXMLString(tableRef) + "\" details=\"" + hasDetails() + "\">\n");
        try {	// We need to try/catch because the getRowCount can throw a DataSourceException

            Vector colGroup = getColumnGroupObjects();
            // Since this method will be returning only the first available column
            // group objects, we are forwarding to the child that is a
            // ColumnGroupObject
            if (!colGroup.isEmpty()) {
                // Uses the non-dump variant, so a tree table with an attached adapter supplies the
                // adapter's own record data.
                RecordHandle[] rHandles = getTableRows();
                // An index at or past the row count raises a DataSourceException. The catch below
                // logs it and still closes the Table and Config elements, so no Row is written.
                // rowToDump must also be zero or more.
                if (rowToDump >= rHandles.length) {
                    tempModelTree = null;
                    throw new DataSourceException("Row count exceeds total number of rows");
                }
                ColumnGroupObject colGrpObj = getCurrentColumnGroupObject();
                Vector columns = colGrpObj.getColumnObjects();
                // Dump all the columns for the specified row
                String rowPrefix = prefix + "   ";
                RecordHandle rowHandle = rHandles[rowToDump];
                // As in dumpXML, the column group is bound to the chosen row before its columns
                // are written.
                colGrpObj.setDefaultRecordHandleToUse(rowHandle, true, false, true);
                colGrpObj.addChildProperty();
                String xmlRecHandle = "NULL";
                if (rowHandle != null) {
                    xmlRecHandle = convertToXMLString(rowHandle.toString());
                }
                writeToStream(out, rowPrefix + "<Row recordHandle=\"" + xmlRecHandle + "\">\n");
                // Only the column count is set here; none of the other counters are reset or
                // updated by this method.
                _numOfColumns = columns.size();
                for (int j = 0; j < columns.size(); j++) {
                    String columnPrefix = rowPrefix + " ";
                    ColumnObject column = (ColumnObject) columns.elementAt(j);
                    column.dumpXML(out, this, rowHandle, j, columnPrefix, true, dataOnly);
                }
                // Dump detail
                if (getRowCount() != 0) {
                    if (rowHandle != null) {
                        if (hasDetails()) {
                            String detailsPrefix = rowPrefix + "   ";
                            DetailsObject detailObject = (DetailsObject) colGrpObj.getDetailsObject();
                            // The details subtree receives this row's handle except beneath
                            // objects that keep their own non-local default context.
                            setDefaultRecordHandleToUse(detailObject, rowHandle);

                            Vector panelObjects = getPanelObjects(detailObject);
                            for (int k = 0; k < panelObjects.size(); k++) {
                                ViewObject child = (ViewObject) panelObjects.elementAt(k);
                                if (child instanceof PanelObject) {
                                    PanelObject po = (PanelObject) child;
                                    po.setDefaultRecordHandleToUse(rowHandle);
                                    boolean conditionEvaluatedAndIsValid = false;
                                    try {
                                        // Evaluation failures count as not valid, so that panel is
                                        // left out.
                                        conditionEvaluatedAndIsValid = po.isConditionValid();
                                    } catch (CouldNotEvaluateConditionException e) {
                                        conditionEvaluatedAndIsValid = false;
                                    }
                                    if (conditionEvaluatedAndIsValid) {
                                        String dpid = po.getID();
                                        if (dpid == null) {
                                            dpid = "ID_NOT_DEFINED";
                                            if (!isStandAloneMode()) {
                                                log.error("ID not defined for Panel with Title " + po.getTitle());
                                            }
                                        }
                                        po.addChildProperty();
                                        // No progress object is passed, so the panel dumps without
                                        // progress reporting.
                                        po.dumpXML(out, detailsPrefix, true, dataOnly, null);
                                    }
                                }
                            }
                        }
                    }
                }
                writeToStream(out, rowPrefix + "</Row>\n");
                // The temporary tree is released only after the last row. Calling this for rows 0
                // to n-1 in turn therefore reuses one loaded tree; with 3 rows it is kept after
                // rows 0 and 1 and cleared after row 2.
                if (rowToDump == rHandles.length - 1) {
                    tempModelTree = null;
                }

            }
        } catch (com.tallato.eem.gui.datasource.DataSourceException dse) {
            if (!isStandAloneMode()) {
                log.error("Unable to retrieve Data Field Information for the table with id=" + id + " table-ref=" + getTableRef());
            }
        }
        writeToStream(out, prefix + "</Table>\n");
        writeToStream(out, prefix + "</Config>\n");
    }

    /**
     * Recursively assigns the row handle. An object that has a default context which is not local
     * keeps its own handle, and its whole subtree is skipped. A null object is ignored.
     */
    private void setDefaultRecordHandleToUse(ViewObject obj, RecordHandle rhandle) {
        if (obj == null) {
            return;
        }
        if (obj.getDefaultContext() == null
                || obj.getDefaultContextLocal() != null) {
            obj.setDefaultRecordHandleToUse(rhandle);
            Vector children = obj.getChildren();
            for (int i = 0; i < children.size(); i++) {
                ViewObject child = (ViewObject) children.elementAt(i);
                setDefaultRecordHandleToUse(child, rhandle);
            }
        }
    }

    /**
     * Writes the table structure without reading any rows: columns are dumped with no table or
     * record handle, and read-only and side-effect counts are added. This method does not reset
     * the counters itself; dumpXML resets them before delegating here.
     */
    public void dumpXMLForStatistics(OutputStream out, String prefix, boolean recurse, boolean dataOnly, ScaledProgress prog) throws IOException {
        String id = getID();
        if (id == null) {
            id = "ID_NOT_DEFINED";
        }
        String title = getTitle();
        if (title == null) {
            title = "TITLE_NOT_DEFINED";
        }
        String tableRef = getTableRef();
        if (tableRef == null) {
            tableRef = "TABLEREF_NOT_DEFINED";
        }

        ApplicationObject appObj = (ApplicationObject) getApplicationObject();

        writeToStream(out, prefix + "<Table id=\"" + convertToXMLString(id) + "\" title=\"" + convertToXMLString(title)
                + "\" table-ref=\"" + convertToXMLString(tableRef) + "\" details=\"" + hasDetails() + "\">\n");
        Vector colGroup = getColumnGroupObjects();
        // Since this method will be returning only the first available column
        // group objects, we are forwarding to the child that is a
        // ColumnGroupObject
        if (!colGroup.isEmpty()) {
            ColumnGroupObject colGrpObj = getCurrentColumnGroupObject();
            Vector columns = colGrpObj.getColumnObjects();
            // Cancellation returns before the closing Table tag is written.
            if (appObj.getViewController().isOperationCancelled()) {
                return;
            }
            String rowPrefix = prefix + "   ";
            _numOfColumns = columns.size();
            for (int j = 0; j < columns.size(); j++) {
                if (appObj.getViewController().isOperationCancelled()) {
                    return;
                }
                String columnPrefix = rowPrefix + " ";
                ColumnObject column = (ColumnObject) columns.elementAt(j);
                // Passing null for the table and the record handle makes the column dump describe
                // its definition rather than row values.
                column.dumpXML(out, null, null, j, columnPrefix, true, dataOnly);
                if (column.isReadOnly()) {
                    _numOfColumnsReadOnly += 1;
                }

                try {

                    // The side effect is resolved from the column's field ref; an empty or blank
                    // result adds nothing to the tallies.
                    String sideEffect = column.getSideEffectForStatistics(column.getFieldRef());

                    if (sideEffect.trim().length() > 0) {
                        if (sideEffect.trim().equalsIgnoreCase("system")) {
                            _numOfColumnssWithSideEffectSystem += 1;
                        }
                        if (sideEffect.trim().equalsIgnoreCase("class")) {
                            _numOfColumnssWithSideEffectClass += 1;
                        }
                        if (sideEffect.trim().equalsIgnoreCase("association")) {
                            _numOfColumnssWithSideEffectAssociation += 1;
                        }
                        if (sideEffect.trim().equalsIgnoreCase("instance")) {
                            _numOfColumnssWithSideEffectInstance += 1;
                        }
                    }
                } catch (DataSourceException dse) {
                }
            }
            // Dump detail
            if (hasDetails()) {
                String detailsPrefix = rowPrefix + "   ";
                DetailsObject detailObject = (DetailsObject) colGrpObj.getDetailsObject();
                // Panels are dumped without a row handle being set, since no row is selected in
                // statistics mode.
                Vector panelObjects = getPanelObjects(detailObject);
                for (int k = 0; k < panelObjects.size(); k++) {
                    if (appObj.getViewController().isOperationCancelled()) {
                        return;
                    }
                    ViewObject child = (ViewObject) panelObjects.elementAt(k);
                    if (child instanceof PanelObject) {
                        PanelObject po = (PanelObject) child;
                        boolean conditionEvaluatedAndIsValid = false;
                        try {
                            conditionEvaluatedAndIsValid = po.isConditionValid();
                        } catch (CouldNotEvaluateConditionException e) {
                            conditionEvaluatedAndIsValid = false;
                        }
                        // Only panels whose condition evaluates to valid contribute output and
                        // counts; evaluation failures count as invalid.
                        if (conditionEvaluatedAndIsValid) {
                            String dpid = po.getID();
                            if (dpid == null) {
                                dpid = "ID_NOT_DEFINED";
                                if (!isStandAloneMode()) {
                                    log.error("ID not defined for Panel with Title " + po.getTitle());
                                }
                            }
                            po.addChildProperty();

                            // The same progress object is handed to every panel, rather than a
                            // scaled slice for each.
                            po.dumpXML(out, detailsPrefix, true, dataOnly, prog);

                            // Unlike the row dump, statistics add each valid panel's counts,
                            // including the read-only totals.
                            _numOfFields += po.get_numOfFields();
                            _numOfColumns += po.get_numOfColumns();
                            _numOfFieldsReadOnly += po.get_numOfFieldsReadOnly();
                            _numOfColumnsReadOnly += po.get_numOfColumnsReadOnly();
                            // for system:
                            _numOfFieldsWithSideEffectSystem += po.get_numOfFieldsWithSideEffectSystem();
                            _numOfColumnssWithSideEffectSystem += po.get_numOfColumnssWithSideEffectSystem();
                            // for class:
                            _numOfFieldsWithSideEffectClass += po.get_numOfFieldsWithSideEffectClass();
                            _numOfColumnssWithSideEffectClass += po.get_numOfColumnssWithSideEffectClass();
                            // for instance:
                            _numOfFieldsWithSideEffectInstance += po.get_numOfFieldsWithSideEffectInstance();
                            _numOfColumnssWithSideEffectInstance += po.get_numOfColumnssWithSideEffectInstance();
                            // for association:
                            _numOfFieldsWithSideEffectAssociation += po.get_numOfFieldsWithSideEffectAssociation();
                            _numOfColumnssWithSideEffectAssociation += po.get_numOfColumnssWithSideEffectAssociation();

                        }
                    }
                }
            }
        }
        writeToStream(out, prefix + "</Table>\n");
    }

    /**
     * Depth-first flattening of the panel tree. PanelObject children are collected, split and
     * tabbed panels are searched recursively, and any other child is ignored; the result keeps
     * document order.
     */
    private Vector getPanelObjects(ModelViewObject parentObject) {
        Vector panelChildren = new Vector();
        Vector children = parentObject.getChildren();
        int childrenCount = children.size();
        for (int i = 0; i < childrenCount; i++) {
            ViewObject child = (ViewObject) children.elementAt(i);
            if (child instanceof PanelObject) {
                panelChildren.addElement(child);
            } else if (child instanceof SplitPanelObject || child instanceof TabbedPanelObject) {
                panelChildren.addAll(getPanelObjects(child));
            }
        }
        return panelChildren;
    }

    /**
     * These getters return the counters as left by the most recent dump call on this table.
     */
    public int get_numOfFields() {
        return _numOfFields;
    }

    public int get_numOfColumns() {
        return _numOfColumns;
    }

    public int get_numOfFieldsWithSideEffectSystem() {
        return _numOfFieldsWithSideEffectSystem;
    }

    public int get_numOfColumnssWithSideEffectSystem() {
        return _numOfColumnssWithSideEffectSystem;
    }

    public int get_numOfFieldsWithSideEffectClass() {
        return _numOfFieldsWithSideEffectClass;
    }

    public int get_numOfColumnssWithSideEffectClass() {
        return _numOfColumnssWithSideEffectClass;
    }

    public int get_numOfFieldsWithSideEffectInstance() {
        return _numOfFieldsWithSideEffectInstance;
    }

    public int get_numOfColumnssWithSideEffectInstance() {
        return _numOfColumnssWithSideEffectInstance;
    }

    public int get_numOfFieldsWithSideEffectAssociation() {
        return _numOfFieldsWithSideEffectAssociation;
    }

    public int get_numOfColumnssWithSideEffectAssociation() {
        return _numOfColumnssWithSideEffectAssociation;
    }

    public int get_numOfFieldsReadOnly() {
        return _numOfFieldsReadOnly;
    }

    public int get_numOfColumnsReadOnly() {
        return _numOfColumnsReadOnly;
    }

    @Override
    public void completeProcessing() {
        // The rendered widget is assumed to be a JTable; when nothing has been rendered yet, only
        // the superclass processing runs.
        JTable table = (JTable) getRenderedUIWidget();
        if (table != null) {
            Component comp = table.getEditorComponent();
            if (comp != null) {
                // For a calendar editor, the DateEditor registered among the table's focus
                // listeners stops the edit, and then the calendar popup is closed.
                if (comp instanceof CalendarComboBox) {
                    FocusListener[] listeners = table.getFocusListeners();
                    //find DateEditor listener
                    for (int i = 0; i < listeners.length; i++) {
                        FocusListener listener = listeners[i];
                        if (listener instanceof DateEditor) {
                            ((DateEditor) listener).stopCellEditing();
                        }
                    }
                    ((CalendarComboBox) comp).hidePopup();
                } else {
                    // Other editors are stopped through the default editor registered for the
                    // editing column's class.
                    int col = table.getEditingColumn();
                    TableCellEditor ed = (TableCellEditor) table.getDefaultEditor(table.getColumnClass(col));
                    ed.stopCellEditing();
                }
                table.editingStopped(null);				// Make the field editor report back before the save happens.

            }
        }
        // The superclass completes after any pending edit has been committed to the table.
        super.completeProcessing();
    }

    @Override
    protected void flushAutoRefreshData() {
        // get all the fields that are refreshable
        // if there is a single refreshable column
        // then ask for the properties to be removed
        // from the cache. If there is no single 
        // refreshable column then ask for the instance 
        // to be removed from the cache.
        Vector refreshColumns = new Vector();
        // Requires an attached model. Columns are indexed from 0 up to the first column group's
        // column count and looked up through the model.
        TableObjectModel model = getTableObjectModel();
        for (int i = 0; i < getColumnCount(); i++) {
            ColumnObject co = model.getColumnObject(i);
            if (co.canAutoRefresh()) {
                refreshColumns.addElement(co);
            }
        }

        DataSource ds = getDataSource();
        // Example: with exactly one refreshable column, only that field is discarded for each
        // cached row. With two or more, each row's whole instance is discarded. With none, nothing
        // is discarded.
        switch (refreshColumns.size()) {
            case 0:
                break;
            case 1:
                // Only flat-table rows cached in tableRows are flushed; tree tables never fill
                // tableRows, so for them this loop does nothing.
                for (int i = 0; tableRows != null && i < tableRows.length; i++) {
                    ColumnObject co = (ColumnObject) refreshColumns.elementAt(0);
                    String fieldRef = co.getFieldRef();
                    ds.discardPropertyFromCache(tableRows[i], fieldRef, getTaskID());
                }
                break;
            default:
                for (int i = 0; tableRows != null && i < tableRows.length; i++) {
                    ds.discardInstanceFromCache(tableRows[i], getTaskID());
                }
                break;
        }

        // Each child then flushes its own refreshable data, whatever this table discarded.
        Vector children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            ViewObject child = (ViewObject) children.elementAt(i);
            child.flushAutoRefreshData();
        }
    }

    @Override
    public void autoRefreshData(boolean preRemoveFromCache) {
        // Discarding cached values first makes the model refresh below read fresh data rather than
        // cached values.
        if (preRemoveFromCache) {
            flushAutoRefreshData();
        }
        TableObjectModel model = getTableObjectModel();
        // Requires an attached model; the refresh runs on the calling thread.
        model.refreshData();

        // The repaint is queued on the Swing event thread through invokeLater, whichever thread
        // calls this method.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The widget is looked up when the task runs and may be null if nothing has been
                // rendered; in that case no repaint happens.
                JComponent comp = getRenderedUIWidget();
                if (comp != null) {
                    comp.repaint();
                }
            }
        };
        SwingUtilities.invokeLater(r);
    }

}
