/*
 * Provides the base Swing main window for an SNMP browser: a single-selection tree on the left, an
 * editable table on the right, a status footer, and a shared topology graph view. Construction
 * only stores arguments; init() must run next to open the SNMP session, load the resource
 * properties, build menus and toolbar around one command dispatcher, and lay out the panels.
 * Selecting a tree node clears the table model and hands the node to the subclass's
 * selectTreeNode, and table model events come back through tableChanged. Topology manager events
 * arrive through tmEventListener, which either prompts for a reload at once or marks the map
 * changed for deiconifyAction to handle. A background StatusHandler thread puts the last-load time
 * stamp back in the status label after other messages.
 */
package com.ixrolio.fswitch.lib;

import com.ixrolio.fswitch.lib.browser.SnmpTableModel;
import com.ixrolio.fswitch.lib.graph.GraphModelIf;
import com.ixrolio.fswitch.lib.graph.GraphNodeIf;
import com.ixrolio.fswitch.lib.graph.GraphView;
import com.ixrolio.fswitch.lib.jnm.PortSet;
import com.ixrolio.fswitch.lib.osm.OsmTableModel;
import com.ixrolio.fswitch.lib.snmp.SnmpException;
import com.ixrolio.fswitch.lib.snmp.SnmpLog;
import com.ixrolio.fswitch.lib.snmp.SnmpSession;
import com.ixrolio.fswitch.lib.snmp.SnmpVar;
import com.ixrolio.fswitch.lib.ui.AppletWrap;
import com.ixrolio.fswitch.lib.ui.ChangedCellRenderer;
import com.ixrolio.fswitch.lib.ui.CommandDispatcher;
import com.ixrolio.fswitch.lib.ui.FindDialog;
import com.ixrolio.fswitch.lib.ui.HeaderListener;
import com.ixrolio.fswitch.lib.ui.KTable;
import com.ixrolio.fswitch.lib.ui.KTableModel;
import com.ixrolio.fswitch.lib.ui.Util;
import com.ixrolio.fswitch.lib.util.Array;
import com.ixrolio.fswitch.tm.Link;
import com.ixrolio.fswitch.tm.Node;
import com.ixrolio.fswitch.tm.TopologyManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Base class for Several Applications' main window.
 * 
 */
public abstract class BrowserFrame extends JFrame implements TreeSelectionListener, TableModelListener, ListSelectionListener {
    /**
     * Event codes given to tmEventListener; each one selects a separate branch there.
     */
    public static final int MAP_CHANGED = 1, NODE_NAME_CHANGED = 2,
	    DISCOVER_INPROCESS = 3, DISCOVER_DONE = 4;

    /**
     * Default window size for the constructors that take no dimension.
     */
    protected static final Dimension _DIMENSION = new Dimension(750, 500);
    /**
     * Static, so every BrowserFrame shares it: the frame that started discovery through
     * reloadAction. When MAP_CHANGED reaches that frame, it reloads without asking and resets this
     * to null.
     */
    protected static BrowserFrame _discoverRequestor = null;
    /**
     * Static and replaced by each init(), so the frame initialized last decides the resources all
     * frames see afterwards.
     */
    static Properties _Resources;
    /**
     * _HelpDirectory sits between _RootPath and the help tag in the static helpAction; _Trace
     * holds the characters that isTrace tests for.
     */
    public static String _HelpDirectory = "help/osm/", _Trace;

    /**
     * Map command codes from the resource file to the menu items and toolbar buttons that Util
     * builds in init(); enableItem and isHighlightTopology look controls up here.
     */
    public Hashtable _menuItemByCode = new Hashtable(),
	    _toolbarButtonByCode = new Hashtable();
    public String _appName;
    protected String _resourceFile;

    public JTree _tree;
    protected TreeSelectionModel _treeSelectionModel;
    public DefaultMutableTreeNode _top;
    public KTable _table;
    public OsmTableModel _tableModel;

    FindDialog _findDialog;
    public SnmpSession _session;
    public GraphView _graphView;
    public JPanel _footer;
    public JLabel _status;
    protected JDesktopPane _desktop;
    /**
     * Stays null when no class name is given or the class cannot be loaded.
     */
    protected Class _tableModelClass;

    protected Dimension _dimension;
    /**
     * Set by a MAP_CHANGED event that arrives while the frame is hidden or iconified, and cleared
     * once deiconifyAction has asked about reloading.
     */
    protected boolean _mapChanged = false;
    protected boolean _iconified = false;
    protected ImageIcon _icon;
    protected Date _lastLoadTime;
    /**
     * Null until the first setLastLoadTime; that first call also starts the status thread.
     */
    protected String _timeStamp = null;
    protected StatusHandler _statusHandler = new StatusHandler();
    protected static String _RootPath = "";

    /**
     * Background loop that sleeps 10 seconds, writes the current time stamp into the status label,
     * then waits on the time stamp string. setStatus with immediate set interrupts it. The
     * interrupt ends the sleep or wait, the exception is swallowed, and a fresh 10 second sleep
     * begins, so a transient message stays up about ten seconds before the stamp returns.
     */
    class StatusHandler extends Thread {
	protected boolean _stopped = true;

	protected StatusHandler() {
	}

	public void run() {
	    _stopped = false;

	    while (!_stopped) {
		try {
		    sleep(10000);

		    _status.setText(_timeStamp);

		    // Interrupting the thread ends this wait through the InterruptedException caught
		    // below, and control goes back to the top of the loop.
		    synchronized (_timeStamp) {
			_timeStamp.wait();
		    }
		} catch (InterruptedException ex) {
		} catch (Exception ex) {
		}
	    }
	}

	/**
	 * Only clears the flag; the loop sees it after its current sleep or wait ends, which
	 * closeAction forces through setStatus(" ", true).
	 */
	public void exit() {
	    _stopped = true;
	}
    }

    /**
     * Prints the tree as a grid of pages covering its whole viewport view size, numbered row by
     * row. It reads the size from _tree's parent JViewport, which buildTreeView provides by
     * wrapping the tree in a JScrollPane.
     */
    class TreePainter implements Printable {
	protected int _totalPages = -1, _numPagesInRow, _numPagesInCol;
	protected Dimension _viewportSize;

	public TreePainter() {
	    _viewportSize = ((JViewport) _tree.getParent()).getViewSize();
	}

	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
	    // The grid is computed on the first call because the page format is only known then. For
	    // example, a 1000x1500 view on a 468x648 imageable area gives ceil(2.14)=3 pages per row
	    // and ceil(2.31)=3 rows, 9 pages in all.
	    if (_totalPages == -1) {
		_numPagesInRow = (int) Math.ceil(_viewportSize.width
			/ pageFormat.getImageableWidth());
		_numPagesInCol = (int) Math.ceil(_viewportSize.height
			/ pageFormat.getImageableHeight());
		_totalPages = _numPagesInRow * _numPagesInCol;
	    }

	    if (pageIndex >= _totalPages)
		return NO_SUCH_PAGE;

	    Graphics2D g2d = (Graphics2D) g;
	    double originX, originY;

	    g2d.setColor(Color.black);
	    // With 3 pages per row, page 4 is column 4%3=1 and row 4/3=1, so its origin is (468, 648).
	    // Translating by the imageable offset minus that origin moves that tile of the tree onto
	    // the printable area.
	    originX = pageIndex % _numPagesInRow * pageFormat.getImageableWidth();
	    originY = pageIndex / _numPagesInRow * pageFormat.getImageableHeight();
	    g2d.translate(pageFormat.getImageableX() - originX, pageFormat
		    .getImageableY()
		    - originY);
	    _tree.printAll(g2d);

	    return PAGE_EXISTS;
	}
    }

    /**
     * Constructor.
     * @param appName Application name.
     * @param appResFile Application resource name.
     * @param graphView GraphView
     * @param className Table model class name.
     * @param dimension Initial size of main window.
     */
    public BrowserFrame(String appName, String appResFile, GraphView graphView, String className, Dimension dimension) {
	super(appName);
	_appName = appName;
	_resourceFile = appResFile;
	_graphView = graphView;
	_dimension = dimension;

	// A class that cannot be loaded is only reported, and construction continues.
	if (className != null) {
	    try {
		_tableModelClass = Class.forName(className);
	    } catch (ClassNotFoundException e) {
		e.printStackTrace();
	    }
	}
    }

    /**
     * Constructor.
     * @param appName Application name.
     * @param appResFile Application resource name.
     * @param className Table model class name.
     */
    public BrowserFrame(String appName, String appResFile, GraphView graphView, String className) {
	this(appName, appResFile, graphView, className, _DIMENSION);
    }

    /** Constructor.
      * @param appName Application name.
      * @param appResFile Application resource name.
      */
    public BrowserFrame(String appName, String appResFile, GraphView graphView) {
	this(appName, appResFile, graphView, null, _DIMENSION);
    }

    /**
     * Creates the session, status label, tree and table, so it must run before any action or event
     * handler uses the frame. A failure to open the session or load the properties is logged and
     * setup goes on.
     */
    public void init() throws Exception {
	_session = new SnmpSession();
	_session.setVersion(1);

	try {
	    _session.open();
	} catch (Exception e) {
	    SnmpLog.println("open " + e);
	}

	_Resources = new Properties();
	try {
	    Util.load(_Resources, _resourceFile);
	} catch (Exception ex) {
	    System.err.println(_resourceFile + "Error loading properties: " + ex);
	}

	// One dispatcher serves both menu and toolbar, so a command code runs the same action from
	// either control.
	CommandDispatcher commandDispatcher = new CommandDispatcher(this,
		_Resources);
	JMenuBar menubar = Util.buildMenubar(_Resources, _menuItemByCode,
		commandDispatcher);
	setJMenuBar(menubar);

	_desktop = new JDesktopPane();
        setContentPane(_desktop);

	// The desktop pane is the content pane so showMessage's internal frames float above the main
	// panel. The listener sizes main to the whole desktop on each resize because JDesktopPane
	// places children by their bounds, not by a layout manager.
	final JPanel main = new JPanel(new BorderLayout());
	_desktop.add(main);
	_desktop.addComponentListener(new ComponentAdapter() {
	    public void componentResized(ComponentEvent ev) {
		Dimension deskSize = _desktop.getSize();
		main.setBounds(0, 0, deskSize.width, deskSize.height);
		main.validate();
	    }
	});

	JPanel toolbar = Util.buildToolbar(_Resources, _toolbarButtonByCode,
		commandDispatcher);
	main.add("North", toolbar);

	JComponent treePanel = buildTreeView();
	JComponent dataViewPanel = buildDataView();
	final JSplitPane hSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
		treePanel, dataViewPanel);
	hSplit.setOneTouchExpandable(true);
	hSplit.setDividerSize(4);
	main.add("Center", hSplit);

	_status = new JLabel(" ");
	_footer = new JPanel(new BorderLayout());
	_footer.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
	_footer.add("West", _status);
	main.add("South", _footer);

	// pack() lays out the components first, and the explicit size then replaces the packed size.
	pack();
	setSize(_dimension.width, _dimension.height);

	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		closeAction();
	    }
	    
	    public void windowIconified(WindowEvent e) {
		iconifyAction();
	    }

	    public void windowDeiconified(WindowEvent e) {
		deiconifyAction();
	    }
	});
    }

    /**
     * Select a tree node.
     * @param p
     */
    public abstract void selectTreeNode(TreePath p);

    /**
     * Fill Table model.
     * <P>
     * Subclass should:
     * <UL>
     * <LI> Fill the table model
     * <LI> Set node name
     * <LI> Showing topology
     * </UL>
     */
    public abstract void tableChanged(TableModelEvent evt);

    /**
     * Undo last table action.
     */
    public abstract void undoTableAction();

    /**
     * Reload all data to SnmpTableModel.
     */
    public abstract void reload();

    /**
     * Make a decision of whether to show the topology
     */
    public abstract void decideTopoAction(DefaultMutableTreeNode currentNode);

    public void buildTree() {
	buildTree("Network");
    }

    /**
     * Builds a new root and JTree and registers this frame as its selection listener, allowing
     * only one selected node at a time.
     */
    public void buildTree(Object userObj) {
	_top = new DefaultMutableTreeNode(userObj);
	_tree = new JTree(_top);
	_tree.setShowsRootHandles(false);
	_treeSelectionModel = _tree.getSelectionModel();
	_treeSelectionModel.addTreeSelectionListener(this);
	_treeSelectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    public JComponent buildTreeView() {
	buildTree();
	JScrollPane treePane = new JScrollPane(_tree);
	// A zero minimum size lets the one-touch split divider collapse this side completely.
	treePane.setMinimumSize(new Dimension(0, 0));

	return treePane;
    }

    /**
     * The table must exist before its model is read; the cast means any table returned by
     * buildTable() here must carry an SnmpTableModel.
     */
    public JComponent buildDataView() {
	_table = buildTable();
	_tableModel = (SnmpTableModel) _table.getModel();
	JScrollPane tablePane = new JScrollPane(_table);
	tablePane.setMinimumSize(new Dimension(0, 0));

	return tablePane;
    }

    /**
     * The frame listens to the model so that every event the model fires reaches the subclass's
     * tableChanged.
     */
    public KTable buildTable() {
	SnmpTableModel model = new SnmpTableModel();
	model.addTableModelListener(this);

	return buildTable(model);
    }

    /**
     * One ChangedCellRenderer is registered for five column classes, so changed cells draw the
     * same way whatever their type. Row selection events go to valueChanged(ListSelectionEvent) to
     * enable or disable "EC" and "EP".
     */
    protected KTable buildTable(KTableModel model) {
	KTable table = new KTable(model);
	table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	table.setCellSelectionEnabled(true);
	table.getTableHeader().setReorderingAllowed(false);
	table.getTableHeader().addMouseListener(new HeaderListener());
	table.getSelectionModel().addListSelectionListener(this);

	ChangedCellRenderer changedCellRenderer = new ChangedCellRenderer();
	table.setDefaultRenderer(Object.class, changedCellRenderer);
	table.setDefaultRenderer(SnmpVar.class, changedCellRenderer);
	table.setDefaultRenderer(String.class, changedCellRenderer);
	table.setDefaultRenderer(Integer.class, changedCellRenderer);
	table.setDefaultRenderer(Boolean.class, changedCellRenderer);

	return table;
    }

    public JDesktopPane getDesktop() {
	return _desktop;
    }

    public OsmTableModel getTableModel() {
	return _tableModel;
    }

    public KTable getTable() {
	return _table;
    }

    /**
     * The table is cleared even when the selection is removed, so deselecting leaves an empty
     * table. For a new path, the status returns to the time stamp without waking the status
     * thread, the subclass fills the model, and a change with a null event is fired. Column widths
     * are fitted only when the model has headers.
     */
    public void valueChanged(TreeSelectionEvent e) {
	getTableModel().clear();

	// New selection is (possibly) a null path (ie. tree selection
	// removed)
	TreePath p = e.getNewLeadSelectionPath();
	if (p != null) {
	    setStatus(_timeStamp, false);
	    selectTreeNode(p);
            getTableModel().fireTableChanged(null);

	    if (getTableModel().getHeaders() != null)
		getTable().colWidthToWidest(); // set column widths
	}

	getTable().repaint();
    }

    /**
     * "EC" needs at least one row and a selected row; "EP" also needs a non-null getEditable().
     */
    public void valueChanged(ListSelectionEvent e) {
	boolean selected = getTableModel().getRowCount() > 0
		&& getTable().getSelectedRowCount() > 0;
	enableItem("EC", selected);
	enableItem("EP", getTableModel().getEditable() != null ? selected : false);
    }

    /**
     * The dialog appears only when the table has data; otherwise the tree prints. The answers map
     * 0 to Table, 1 to Tree and 2 to Cancel, and closing the dialog counts as cancel.
     */
    public void printAction() {
	boolean printTree = true;

	if (getTableModel().getData() != null) {
	    String[] options = { "Table", "Tree", "Cancel" };
	    int ans = JOptionPane.showOptionDialog(this,
		    "What do you want to print?", _appName,
		    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
		    null, options, new Integer(0));
	    if (ans == 2 || ans == JOptionPane.CLOSED_OPTION)
		return;

	    if (ans == 0)
		printTree = false;
	}

	PrinterJob pjob = PrinterJob.getPrinterJob();
	if (printTree)
	    pjob.setPrintable(new TreePainter());
	else
	    pjob.setPrintable(getTable().getPainter());

	// Nothing prints unless the print dialog is confirmed, and a print failure is only
	// stack-traced.
	if (pjob.printDialog()) {
	    try {
		pjob.print();
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	}
    }

    /**
     * Unregisters from the topology manager under this frame's class name and resets the graph
     * view. It then flags the status thread to stop and interrupts it through setStatus(" ", true)
     * so the loop exits promptly. Finally it closes the SNMP session and disposes the window.
     */
    public void closeAction() {
       String className = getClass().getName();
       TopologyManager.getInstance().mgrRemove(className);
       _graphView.reset(true);
       _statusHandler.exit();
       setStatus(" ", true);
       _session.close();
       dispose();
    }

    /**
     * A map change that arrived while iconified prompts once here, and the flag is cleared whether
     * or not the user reloads.
     */
    public void deiconifyAction() {
	_iconified = false;

	if (isMapChanged()) {
	    if (JOptionPane.showConfirmDialog(this, "Map has changed, reload?",
		    _appName, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
		reload();
	    setMapChanged(false);
	}
    }

    public void iconifyAction() {
	_iconified = true;
    }

    /**
     * Answer 0 records this frame as the discovery requestor before discovery starts, so the
     * resulting MAP_CHANGED reloads it without a prompt. Answer 1 reloads only this application's
     * data. Errors from either path are printed.
     */
    public void reloadAction(){
	String[] options = { "Reload with discovery of topology",
		"Reload " + _appName + " only", "Cancel" };
	int ans = JOptionPane
		.showOptionDialog(
			this,
			"What do you want to do?\nPlease be aware of that discrepancy might occur, if you choose 'Reload "
				+ _appName + " only'", _appName,
			JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
			options, new Integer(0));

        try{
	   if (ans == 2 || ans == JOptionPane.CLOSED_OPTION) return;
	   if (ans == 0) {
	      _discoverRequestor = this;
              TopologyManager.getInstance().toFront();
              TopologyManager.getInstance().discoverAction();
	   } else {
              reload();
           }
        } catch (Exception ex) {
	  System.err.println(ex);
        }
    }

    public void setMapChanged(boolean changed){
	_mapChanged = changed;
    }

    public boolean isMapChanged(){
	return _mapChanged;
    }

    /**
     * Handles topology manager events.
     */
    public void tmEventListener(int tmEvent) {
	// Reports every tree node as changed, breadth first, so displayed names refresh. The cast
	// relies on JTree(TreeNode) creating a DefaultTreeModel.
	if (tmEvent == NODE_NAME_CHANGED && _tree != null) {
	    TreeModel treeModel = _tree.getModel();
	    Object rootNode = ((DefaultMutableTreeNode) treeModel.getRoot());
	    DefaultMutableTreeNode node;
	    Enumeration e = ((DefaultMutableTreeNode)rootNode).breadthFirstEnumeration();
	    while (e.hasMoreElements()) {
		node = (DefaultMutableTreeNode)e.nextElement();
		((DefaultTreeModel)treeModel).nodeChanged(node);
	    }
	} else if (tmEvent == MAP_CHANGED){
	    // A frame that did not request discovery prompts only while visible and not iconified;
	    // otherwise the flag stays set for deiconifyAction. The requestor comes to the front,
	    // reloads, and clears the shared requestor.
	    setMapChanged(true);

	    if (_discoverRequestor != this){
	       if (isVisible() && !_iconified){
		  if (JOptionPane.showConfirmDialog(this, "Map has changed, reload?",
				_appName, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
		     reload();
		  setMapChanged(false);
	       }
	    }else{
	       toFront();
	       reload();
	       _discoverRequestor = null;
	       setMapChanged(false);
	    }
	} else if (tmEvent == DISCOVER_INPROCESS)
	    enableItem("FR", false);
	else if (tmEvent == DISCOVER_DONE)
	    enableItem("FR", true);
    }

    /**
     * Does nothing without a selected tree node. An edit still in progress is committed first so
     * its value counts among the changed cells. If applyChanges throws, resetChanges is skipped
     * and the cells stay marked as changed; SNMP errors show only their message.
     */
    public void updateTableAction(){
	DefaultMutableTreeNode node = (DefaultMutableTreeNode)_tree.getLastSelectedPathComponent();

	if(node == null) return;

	try{
	    KTable t = getTable();
	    if (t != null && t.isEditing())
		t.getCellEditor().stopCellEditing();
	} catch (Exception ex) { ; }

	Array cells = getTableModel().getChanged();
	if (cells != null) {  // Any cells changed?
	    try {
		getTableModel().applyChanges(cells);
		getTableModel().resetChanges(false);
	    } catch (SnmpException ex) {
		Util.errorMessage(this, ex.getMessage());
	    } catch (Exception ex) {
		Util.errorMessage(this, ex);
		ex.printStackTrace();
	    }
	}
    }

    public void copyAction() {
	getTable().copy();
    }

    public void pasteAction() {
	getTable().paste();
    }

    public void findAction() {
	// The dialog is created once and reused; the table is set on every open so the search uses
	// whatever getTable() returns now.
	if (_findDialog == null) {
	    _findDialog = new FindDialog(this, _tree, getTable());
	    _findDialog.setTitle(_appName + " - Find");
	}

	_findDialog.setTable(getTable());
	_findDialog.setVisible(true);
    }

    /**
     * Hiding resets the whole graph, while showing resets it with resetAll false. With no selected
     * node or no table data, the method returns before _graphView.update().
     */
    public void showTopoAction(boolean show) {
	GraphModelIf graphModel = _graphView.getModel();
	graphModel.resetGraph(!show); // boolean resetAll

	if (show) { // Show Topology
	    TreePath p = _tree.getSelectionPath();
	    if (p == null || p.getLastPathComponent() == null
		    || getTableModel().getData() == null)
		return;

	    TopologyManager.getInstance().clearViewOptions();
	    decideTopoAction((DefaultMutableTreeNode)p.getLastPathComponent());
	}

	_graphView.update();
    }

    /**
     * Table column that showTopo(Color, Node[]) reads each row's ports from.
     */
    public int getPortsColumn(){
      return 1;
    }
    
    /**
     * Show Topology for all nodes in current table model. This is a utility
     * method. <BR>
     * Graph should have been built before this call.
     * @param nodeColor Color for all nodes on topology.
     */
    public void showTopo(Color nodeColor) {
	// Takes the node of each row from column 0, so nodes[i] matches table row i, as the
	// two-argument showTopo requires.
	OsmTableModel _tableModel = getTableModel();
	Node nodes[] = new Node[_tableModel.getData().size()];
	for(int i = 0; i < _tableModel.getData().size(); i++)
	    nodes[i] = (Node)_tableModel.getValueAt(i, 0);
	showTopo(nodeColor, nodes);
    }    

    /**
     * showTopo
     * <p>
     * Show Topology based on Nodes selection and Ports/IfaceName specified.
     * <BR>
     * Graph should have been built before this call.
     * @param nodeColor Color for all nodes on topology.
     * @param nodes Nodes on which to show topology, one per table row.
     * <p>
     * Nodes are indicated by their color, and links on the given ports
     * (PortSet or interface name) are highlighted.
     */
    public void showTopo(Color nodeColor, Node[] nodes) {
	GraphModelIf graphModel = _graphView.getModel();

	// Each node's graph node is colored and highlighted, then row i's ports cell decides which
	// link ends to mark. A PortSet marks an end when the bit at its interface index plus one is
	// set, so an end with index 3 tests bit 4. A String is converted to an interface index by the
	// node; if that fails, or the value is of another type, the node keeps its color but its links
	// are skipped.
	for (int i = 0; i < nodes.length; i++) {
	    GraphNodeIf ganttNode = graphModel.findNode(nodes[i]);
	    ganttNode.setColor(nodeColor);
	    ganttNode.setHighLighted(true);

	    // the ports column may hold a PortSet or an interface name String;
	    // other values are skipped
	    PortSet portSet = null;
	    int ifIndex = 0;
	    Object obj = getTableModel().getValueAt(i, getPortsColumn());
            if (obj instanceof PortSet)
	       portSet = (PortSet)obj;
	    else if (obj instanceof String) {
	       try {
	          ifIndex = nodes[i].nameToIfIndex((String)obj);
	       } catch (Exception ex) {
	          continue;
	       }
	    } else {
		continue;
	    }

	    try {
		Link l;
		for (int j = 0; j < nodes[i].getLinks().size(); j++) {
		    l = (Link) nodes[i].getLinks().elementAt(j);

		    // Endpoints are compared by identity with the graph node, and only the end on this
		    // node gets the color.
		    if (l.getNode0() == ganttNode) {
			if (portSet != null) {
			   if (portSet.getBit(l.getIf0()+1)) {
			      l.setHighLighted(true);
			      l.setIf0Color(nodeColor);
			   }
		 	} else {  // interface index from name
			   if(l.getIf0() == ifIndex) {
		 	      l.setHighLighted(true);
			      l.setIf0Color(nodeColor);
		 	   }
			}
		    } else if (l.getNode1() == ganttNode) {
			if (portSet != null) {
			   if (portSet.getBit(l.getIf1()+1)) {
			      l.setHighLighted(true);
			      l.setIf1Color(nodeColor);
			   }
			} else {
			   if(l.getIf1() == ifIndex) {
			      l.setHighLighted(true);
			      l.setIf1Color(nodeColor);
			   }
			}
		    }
		}
	    } catch (Exception e) {
		// A failure while walking one node's links is logged, and the loop continues with the next
		// node.
		SnmpLog.println(e);
	    }
	}// for iterate Nodes.

	// A highlighted link with colors on both ends takes end 0's color for the whole line, for
	// example when both of its end nodes were in the table.
	Link l;
	for (int i = 0; i < graphModel.getLinkCount(); i++) {
	    l = (Link) (Object) graphModel.getLinkAt(i);
	    if (l.isHighLighted() && l.getIf0Color() != null
		    && l.getIf1Color() != null)
		l.setColor(l.getIf0Color());
	}
    }

    /**
     * highLight Link
     * <BR>
     * This is a utility method.
     * <BR>
     * Graph should have been built before this call.
     * 
     * @param l Link
     * @param c Color
     */
    public void highLightLink(Link l, Color c) {
	// Colors the whole link and both of its ends, then redraws the graph view.
	l.setColor(c);
	l.setIf0Color(c);
	l.setIf1Color(c);
	_graphView.update();
    }

    public void aboutAction() {
	// Shows the application name, a fixed notice, and the running Java version and vendor from
	// system properties, with the splash icon.
	JOptionPane.showMessageDialog(this,
		_appName + "\nCopyright (c) 2000-2003 Example Corp.\nAll Rights Reserved\n\n" + 
                "Java version="+ System.getProperty("java.version") + ", vendor="+ System.getProperty("java.vendor"),
		"About", JOptionPane.INFORMATION_MESSAGE, Util
			.loadIcon("bitmaps/splash.gif"));
    }

    public void helpAction(String helpFile) throws MalformedURLException,
	    IOException {
	AppletWrap.showHelp(helpFile);
    }

    public void urlAction(String url) throws IOException, MalformedURLException {
	AppletWrap.showDocument(new URL(url), null);
    }

    public boolean isHighlightTopology() {
	// The "VT" entry must be present and be a JCheckBoxMenuItem; the method returns true only when
	// it is both enabled and checked.
	JCheckBoxMenuItem cb = (JCheckBoxMenuItem) _menuItemByCode.get("VT");
	return cb.isEnabled() && cb.isSelected();
    }

    public void enableItem(String com, boolean enable) {
	// A code missing from either map yields null for that control, and both lookups go to
	// Util.enableItem as they are.
	Util.enableItem((JMenuItem) _menuItemByCode.get(com),
		(AbstractButton) _toolbarButtonByCode.get(com), enable);
    }

    public void showMessage(String title, String msg, int msgType) {
	// Shown as an internal frame on the desktop pane, with the application name before the title
	// and _icon as frame icon when set.
	JOptionPane optionPane = new JOptionPane(msg, msgType);
	JInternalFrame internalFrame = optionPane.createInternalFrame(this
		.getDesktop(), _appName + " " + title);

	if (_icon != null)
	    internalFrame.setFrameIcon(_icon);
	internalFrame.setVisible(true);
    }

    public static boolean isTrace(char c) {
	// False when _Trace is null; otherwise true if it contains c.
	return (_Trace != null && _Trace.indexOf(c) != -1);
    }

    public void setTreeRootLable(String lable) {
	_top.setUserObject(lable);
    }

    public static void setRootPath(String path){
	_RootPath = path;
    }

    public static String getRootPath() {
	return _RootPath;
    }

    public static void helpAction(Component c, String helpTag) {
	try {
	    // With an empty root path and tag "index", the file opened is "help/osm/index.html";
	    // errors are reported relative to c.
	    AppletWrap.showHelp(_RootPath + _HelpDirectory + helpTag + ".html");
	} catch (Exception ex) {
	    Util.errorMessage(c, ex);
	}
    }

    public SnmpSession getSnmpSession() {
       return _session;
    }

    public void turnOffTreeSelection() {
       // A null selection model removes tree selection altogether; turnOnTreeSelection restores
       // the saved model, which still has this frame as listener.
       _tree.setSelectionModel(null);
       return;
    }

    public void turnOnTreeSelection()  {
       _tree.setSelectionModel(_treeSelectionModel);
       return;
    }

    public void setLastLoadTime() {
       boolean firstTime = false;

       // Only the first call starts the status thread, since a Thread cannot be started twice.
       if (_timeStamp == null) firstTime = true;

       _lastLoadTime = new Date();
       // Short date and medium time in the default locale, stored with a prefix so the status
       // thread can show it again later.
       String time = DateFormat.getDateTimeInstance(DateFormat.SHORT,
		 DateFormat.MEDIUM).format(_lastLoadTime);
       _timeStamp = "Last load at " + time + ". ";
       setStatus(_timeStamp, false);

       if (firstTime) _statusHandler.start();
    }


    public void setStatus(String status, boolean immediate)
    {
       // With immediate set, the status thread is interrupted and its 10 second delay restarts,
       // giving this text time on screen before the stamp returns.
       _status.setText(status);

       if (immediate)
	  _statusHandler.interrupt();
       return;
   }
}
