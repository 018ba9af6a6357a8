/*
 * Hosts a network topology map as a Swing panel inside a GenericContextAdapter host, which
 * receives the menus, toolbar widgets, main panel and status text that the panel builds from
 * tm_ui.properties. The panel's action methods drive discovery, spring layout, file load and save,
 * image export, printing, per-node tools, manager windows and external helper processes. Map state
 * lives mostly in static fields of Node, Link, TMDiscover, SnmpSession and GraphView, which this
 * class reads and writes, so a load, save, clear or discovery changes it for every user of those
 * classes. The static init(argv) is separate from the constructor and handles the evaluation
 * check, command-line options and the security manager. The constructor loads the default topology
 * before it opens the SNMP session, so session settings from that file wait in fields until the
 * session is opened.
 */
package com.ixrolio.fswitch.tm;

import com.ixrolio.fswitch.lib.BrowserFrame;
import com.ixrolio.fswitch.lib.graph.GraphNodeIf;
import com.ixrolio.fswitch.lib.graph.GraphSelectionListenerIf;
import com.ixrolio.fswitch.lib.graph.GraphView;
import com.ixrolio.fswitch.lib.graph.Spring;
import com.ixrolio.fswitch.lib.jnm.LogDialog;
import com.ixrolio.fswitch.lib.jnm.LogWriter;
import com.ixrolio.fswitch.lib.jnm.PingDialog;
import com.ixrolio.fswitch.lib.osm.SysLogDialog;
import com.ixrolio.fswitch.lib.snmp.MibNode;
import com.ixrolio.fswitch.lib.snmp.SnmpCommunity;
import com.ixrolio.fswitch.lib.snmp.SnmpException;
import com.ixrolio.fswitch.lib.snmp.SnmpLog;
import com.ixrolio.fswitch.lib.snmp.SnmpSession;
import com.ixrolio.fswitch.lib.ui.AppletWrap;
import com.ixrolio.fswitch.lib.ui.CommandDispatcher;
import com.ixrolio.fswitch.lib.ui.DialogUtil;
import com.ixrolio.fswitch.lib.ui.HeaderListener;
import com.ixrolio.fswitch.lib.ui.KTable;
import com.ixrolio.fswitch.lib.ui.KTableModel;
import com.ixrolio.fswitch.lib.ui.ToolBarSeparator;
import com.ixrolio.fswitch.lib.ui.Util;
import com.ixrolio.fswitch.lib.util.Array;
import com.ixrolio.fswitch.scheduler.client.ViewScheduleDialog;
import com.tallato.eem.service.client.plugin.GenericContextAdapter;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.rmi.RMISecurityManager;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as the graph's selection listener and the scale slider's change listener; each construction
 * stores the new panel in _Instance, which getInstance returns.
 */
public class TopologyManager extends JPanel
	implements GraphSelectionListenerIf, ChangeListener {

	static final int VERSION = 19; // file format version
	static final int WIDTH = 600; // initial graph panel width
	static final int HEIGHT = 600; // initial graph panel height
	/**
	 * UDP ports on the local host: openDM sends the argument string to a running device manager on
	 * DM_SOCKET, or to a running tool for nodes whose isAlteon() is true on EMS_SOCKET, and passes
	 * the same number after -socket when it starts a new one.
	 */
	static final int DM_SOCKET = 6005;
	static final int EMS_SOCKET = 6006;

	/**
	 * Command codes that need a loaded map: openFile and endDiscover enable them once nodes exist,
	 * and clearMapAction disables them.
	 */
	static final String[] _NeedMapCodes = {
		"AL", "AV", "AN", "AM", "AS", "AQ", "AI", "An", "FS", "FA", "VS", "VD", "VT", "VM", "EF" };

	/**
	 * Command codes for per-node actions, enabled by graphSelectionChanged only while a selection
	 * exists; the constructor copies every code but the last into the node popup menu.
	 */
	static final String[] _NodeActions = {
		"Ad", "Ap", "AT", "AP", "At", "Ar" };

	static String _CopyRight;
	static String _BuildTime;
	static String _Version;
	/**
	 * Window and dialog title; the constructor appends the VERSION resource to it only when that
	 * resource is present.
	 */
	static String _AppName = "Optivity Switch Manager ";
	static final String _DefaultFile = "default.topo";
	static final boolean ISEVALUATION = true;
	/**
	 * Name of the file holding the evaluation deadline; evaluationTimeLeft looks for it first in
	 * user.home, then in java.home.
	 */
	private static final String EVALFILENAME = ".evalosm30";
	/**
	 * Version prefixes that isJDMSupported accepts for qualifying nodes.
	 */
	static final String[] _baystackVer = {"3.0"};


	/**
	 * Set by the constructor; getInstance returns the most recently built panel, or null before
	 * any is built.
	 */
	static TopologyManager _Instance;
	static ImageIcon _LogoIcon;
	/**
	 * _LayoutIcon and _DiscoverIcon hold the toolbar buttons' idle icons; layoutAction and
	 * discoverAction compare a button's current icon with them by reference to tell whether a
	 * layout or discovery is running, and _StopIcon marks the running state.
	 */
	static ImageIcon _LayoutIcon;
	static ImageIcon _DiscoverIcon;
	static ImageIcon _StopIcon;

	/**
	 * Chooses how nodeAction launches a device manager: through openDM when true, or as a Tcl
	 * script under _TclTkPath when false.
	 */
	static boolean _JavaDM = true;
	static String _TclTkPath = "";
	/**
	 * Install directory from the OSM_HOME property with a trailing separator, or empty; helper
	 * jars and help files are resolved against it.
	 */
	static String _RootPath;
	/**
	 * Per-user directory for the default topology and community files: ~/.osm/ on hosts whose
	 * os.name does not start with Win, the current directory otherwise.
	 */
	static String _userHome;

	static Font _Dialog10 = new Font("Dialog", Font.PLAIN, 10);

	/**
	 * Map command codes from the resources to the widgets built for them; enableItem looks up both
	 * tables with the same code.
	 */
	Hashtable _menuItemByCode;      // JMenuItem
	Hashtable _toolbarButtonByCode; // JButton
	CommandDispatcher _commandDispatcher;

	JSlider _slider;
	private SnmpSession _session;

	GraphView _graphView;
	GraphModel _graphModel;
	TMDiscover _discover;

	JPanel _footer;
	JPanel _currentLegend;
	JLabel _status;
	CommunitiesDialog _communitiesDialog;
	LogDialog _logDialog;
	LogDialog _logTftpDialog;
	LogWriter _logWriter;
	PrefDialog _prefDialog;
	FindDialog _findDialog;
	ViewScheduleDialog _viewScheduleDialog;
	/**
	 * One manager window per class name; mgrAction adds entries and each window's closing listener
	 * removes its own.
	 */
	Hashtable _mgrs; // class name -> BrowserFrame
	/**
	 * Top edge for the next manager window; it is shared by all panels and grows by 10 pixels with
	 * each new window.
	 */
	static int _MgrTopY = 80;

	/**
	 * Helper process handles; a non-null handle whose exitValue throws means that helper is still
	 * running.
	 */
	Process _dmProcess;
	Process _tftpProcess;
	Process _schedulerProcess;
	Process _emsProcess;
	DatagramSocket _dmSocket;
	DatagramSocket _emsSocket;
	/**
	 * Both are read from version 19 topology files and written back by saveFile; _autoSave
	 * controls the save on exit and _autoLayout the layout after a queried discovery.
	 */
	boolean _autoSave;
	boolean _autoLayout;
	long _startTime;
	SaveNVRAMDialog _saveNVRAMDialog;
	/**
	 * Monitor that endDiscover wakes with notifyAll when a discovery finishes.
	 */
	public Boolean _discovering;
	/**
	 * TFTP server string read from and saved into topology files; empty by default and after
	 * loading a version 18 file.
	 */
	String _tftpServer;
	/**
	 * Session settings loaded from a file; they stay here while no session exists and the
	 * constructor applies them when it opens the session.
	 */
	int _retriesForSession;
	int _timeoutForSession;
	int _queueSizeForSession;
	/**
	 * Time of the discovery behind the current map; saved with the file and shown in the status
	 * summary.
	 */
	protected Date _lastLoadTime;
	/**
	 * Node and link summary that StatusHandler puts back into the status bar after other messages.
	 */
	protected String _timeStamp;
	protected StatusHandler _statusHandler;

	/**
	 * Restores the map summary in the status bar: each pass sleeps 10 seconds and then shows
	 * _timeStamp. setStatus interrupts this thread, and an interrupt during the sleep starts a new
	 * pass, so a message from elsewhere stays up for about 10 seconds after the last setStatus
	 * call before the summary returns.
	 */
	class StatusHandler extends Thread {
		public void run() {
			for (;;) {
				try {
					Thread.sleep(10000);
					setStatus(_timeStamp);
					synchronized (_timeStamp) {
						_timeStamp.wait();
					}

				} catch (InterruptedException ex) {
				}
			}
		}

		protected StatusHandler() {
		}
	}

	/**
	 * Runs a spring layout off the calling thread, then returns the Layout toolbar button to its
	 * idle icon, which layoutAction reads to know that no layout is running.
	 */
	class Layout extends Thread {
		TopologyManager _tm;

		public void run() {
			// Maps with more than 100 nodes are laid out over the view's current size; smaller
			// ones over the 600 by 600 base area times the view scale, so at scale 2 the area is
			// 1200 by 1200.
			if (_graphModel.getNodeCount() > 100) {
				Spring.compute(_graphModel, _graphView.getWidth(),
					_graphView.getHeight());
			}
			else {
				Spring.compute(_graphModel,
							   (int) (WIDTH * _graphView.getScale()),
							   (int) (HEIGHT * _graphView.getScale()));
			}

			_graphView.update();

			JButton b = (JButton) _toolbarButtonByCode.get("AL");
			b.setIcon(_LayoutIcon);
			b.setToolTipText("Layout Map");
		}

		public Layout(TopologyManager tm) {
			_tm = tm;
		}

	}

	public static TopologyManager getInstance() {
		return _Instance;
	}

	/**
	 * Load an evaluation times file
	 *
	 * @param	The InputStream
	 *
	 * @return	The Date the evaluation runs out
	 */
	private static Date loadEvaluationFile(DataInputStream is) throws IOException {
		Date timeOutDate;
		timeOutDate = null;
		long longTime;

		// Reads one long as milliseconds since the epoch, the format saveEvaluationFile writes; a
		// file shorter than eight bytes makes readLong throw an IOException.
		longTime = is.readLong();
		timeOutDate = new Date(longTime);

		return timeOutDate;
	}

	/**
	 * Save an evaluation times file
	 *
	 * @param	The OutputStream
	 * @param	The Date the evaluation runs out
	 */
	private static void saveEvaluationFile(DataOutputStream os, Date date) throws IOException {
		os.writeLong(date.getTime());
	}

	/**
	 * Create an evaluation times file
	 *
	 * @param	the File to create
	 */
	private static Date createEvalFile(File evalFile) {
		// Writes a deadline 90 days from now and marks the file read-only; returns null when the
		// file cannot be written.
		Date timeOutDate;
		timeOutDate = null;
		try {
			DataOutputStream os = new DataOutputStream(new FileOutputStream(evalFile));
			timeOutDate = new Date();
			long longTime = timeOutDate.getTime();
			// 90 days in milliseconds is 7,776,000,000, beyond int range, so the 90L literal keeps
			// the whole product in long arithmetic.
			longTime += 90L * 24 * 60 * 60 * 1000;
			timeOutDate.setTime(longTime);
			saveEvaluationFile(os, timeOutDate);
			os.close();
			evalFile.setReadOnly();
		}
		catch (IOException ex1) {
			ex1.printStackTrace();
			return null;
		}
		return timeOutDate;
	}

	private static Date checkEvalFile(File evalFile) {
		// Returns the stored deadline, creating the file with a fresh deadline when it is absent
		// or its contents cannot be read; an existing file that is not readable yields null.
		Date timeOutDate;
		timeOutDate = null;

		if ( evalFile.exists() ) {
			if ( evalFile.canRead() ) {
				try {
					DataInputStream is = new DataInputStream(
								   new BufferedInputStream(
									   new FileInputStream( evalFile )));
					timeOutDate = loadEvaluationFile(is);
					is.close();
				}
				catch (IOException ex) {
					// A read failure replaces the contents with a new deadline counted from today.
					timeOutDate = createEvalFile(evalFile);
				}
			}
		} else {
// file doesn't exist, create file and get today's date to schedule time out
			timeOutDate = createEvalFile(evalFile);
		}
		return timeOutDate;
	}

	private static long evaluationTimeLeft() {
		// Returns the milliseconds until the deadline, or 0 when neither location yields a
		// deadline or the deadline has passed; init treats 0 as expired.
		long timeOutTime = 0;
		Date timeOutDate = null;

		System.getProperty("os.name");
		String userHome = System.getProperty("user.home");
		String javaHome = System.getProperty("java.home");

		StringBuffer evalFileName = new StringBuffer(userHome + File.separator + EVALFILENAME );
		File evalFile = new File(evalFileName.toString());
		timeOutDate = checkEvalFile(evalFile);
		if ( timeOutDate == null ) {
			//try java.home directory
			evalFileName = new StringBuffer(javaHome + File.separator + EVALFILENAME );
			evalFile = new File(evalFileName.toString());
			timeOutDate = checkEvalFile(evalFile);
			if ( timeOutDate == null ) {
				// no usable evaluation file, treat the evaluation as expired
				return 0;
			}
		}

		Date todaysDate = new Date();
		if ( todaysDate.after( timeOutDate)) {
			return 0;
		}

		timeOutTime = timeOutDate.getTime() - todaysDate.getTime();
		return timeOutTime;
	}

	public static void init( String argv[]) {
		// Call with the command-line arguments: exits the JVM with status 1 when no evaluation
		// time is left, otherwise shows the time remaining, applies the options and installs an
		// RMI security manager when none is set.
		long timeLeft = evaluationTimeLeft();
		if (timeLeft == 0) {
			// evaluation timer expired on this machine
			JOptionPane.showMessageDialog(null,
				"Your 90 day evaluation period is over. You can order \n OSM 3.0 from www.vendor.example.",
				"OSM 3.0.0.0 90 day Evaluation Copy", JOptionPane.WARNING_MESSAGE);
			System.exit(1);
			return;
		} else {
// evaluation is still active. Display time left
			long seconds = timeLeft / 1000L;
			// Splits the remainder into days, hours, minutes and seconds: 90,061,000 ms gives
			// 90,061 s, 1,501 min and 25 h, which the modulo steps turn into 1 day, 1 hour, 1
			// minute and 1 second.
			long minutes = seconds / 60L;
			long hours = minutes / 60L;
			long days = hours / 24L;
			hours %= 24;
			minutes %= 60;
			seconds %= 60;

			JOptionPane.showMessageDialog(null,
				"Thank you for Evaluating OSM. \n " +
				days + " Days " +
				hours + " Hours " +
				minutes + " Minutes " +
				seconds + " seconds left till Evalutation is over.",
				"OSM 3.0.0.0 90 day Evaluation Copy", JOptionPane.INFORMATION_MESSAGE);
		}

		try {
			// Options that take a value consume the next argument; a missing or non-numeric value
			// throws, and the catch below prints it and skips the remaining arguments.
			for (int i = 0; i < argv.length; i++) {
				if (argv[i].equals("-seed")) {
					TMDiscover.setSeed(argv[i + 1]);
					i++;
				}
				else if (argv[i].equals("-maxhops")) {
					TMDiscover.setMaxHops(Integer.parseInt(argv[i + 1]));
					i++;
				}
				else if (argv[i].equals("-trace")) {
					i++;
					// The -trace value is a flag string: an s turns on SNMP tracing, a t turns on
					// discovery tracing, and the whole string goes to BrowserFrame._Trace, so
					// -trace st enables both.
					SnmpSession.setTrace(argv[i].indexOf('s') != -1);
					TMDiscover.setTrace(argv[i].indexOf('t') != -1);
					BrowserFrame._Trace = argv[i];
				}
			}
		}
		catch (Exception ex) {
			System.err.println(ex);
		}

		if (System.getSecurityManager() == null) {
			System.setSecurityManager(new RMISecurityManager());
		}
	}

	/**
	 * Host context that receives menus, toolbar widgets, the main panel and status text; assigned
	 * first in the constructor because most later steps use it.
	 */
	private GenericContextAdapter context = null;
	/**
	*   Main Panel for Topology Manager
	*/
	public TopologyManager( GenericContextAdapter gca, Applet applet) {
		// Order matters: resources come before menus, the slider is built before the default file
		// is opened because openFile reads it, and the SNMP session opens after the file so
		// settings read from it reach the session through the session fields.
		super(new BorderLayout());
		this.context = gca;
		_Instance = this;

		_menuItemByCode = new Hashtable();
		_toolbarButtonByCode = new Hashtable();
		_mgrs = new Hashtable(9);
		_autoSave = true;
		_autoLayout = true;
		_discovering = new Boolean(false);
		_tftpServer = new String("");
		_retriesForSession = SnmpSession._Retries;
		_timeoutForSession = SnmpSession._Timeout;
		_queueSizeForSession = 100;
		_timeStamp = " ";
		_statusHandler = new StatusHandler( );
		// OSM_HOME unset or empty leaves _RootPath empty, so later paths resolve against the
		// working directory.
		_RootPath = System.getProperty("OSM_HOME");
		if(_RootPath != null  && !_RootPath.equals(""))
		_RootPath = new String(_RootPath + File.separator);
		else
		_RootPath = "";
		BrowserFrame.setRootPath(_RootPath);

		String osName = System.getProperty("os.name");
		// Any os.name starting with Win takes the Windows branch; other hosts get a .osm directory
		// under the user home, created when missing.
		if( !osName.startsWith("Windows 2000") && !osName.startsWith("Windows XP") &&
			!osName.startsWith("Win")) {
			String userHome = System.getProperty("user.home");
			String homePath = userHome.endsWith(File.separator) ?
				userHome :
				userHome + File.separator;
			File osmPath = new File(homePath, ".osm");
			if (!osmPath.exists()) {
				osmPath.mkdir();
			}
			_userHome = homePath + ".osm" + File.separator;
		} else {
			_userHome = "." + File.separator;
		}

		AppletWrap.setApplet(applet);
		Util.setClass(this.getClass());

		Properties resources = new Properties();
		try {
			// The UI resources are required: failing to load them shows an error and exits with
			// status 1.
			Util.load(resources, "/com/ixrolio/fswitch/tm/tm_ui.properties");
		}
		catch (Exception ex) {
			Util.errorMessage(this, "Error loading resources: " + ex);
			System.exit(1);
		}

		_CopyRight = resources.getProperty("COPYRIGHT");
		if (_CopyRight == null) {
			_CopyRight = "Copyright (c) 2000-2003 Example Corp.";
		}
		_BuildTime = resources.getProperty("BUILDTIME");
		if (_BuildTime == null) {
			_BuildTime = "Unknown";
		}
		_Version = resources.getProperty("VERSION");
		if (_Version == null) {
			_Version = "Unknown";
		} else {
			_AppName = _AppName + _Version;
		}

		_commandDispatcher = new CommandDispatcher(this, resources);

		JMenuBar appMenuBar = Util.buildMenubar(resources, _menuItemByCode, _commandDispatcher);
		int menuCount = appMenuBar.getMenuCount();
		// If handing a menu to the context removes it from appMenuBar, the bar shrinks; the count
		// and index then step back so the menu that moved into the current slot is not skipped.
		for(int i = 0; i < menuCount; i++) {
			int test = appMenuBar.getMenuCount();
			if(test < menuCount) {
				menuCount--;
				i--;
			}
			JMenu menu = appMenuBar.getMenu(i);
			context.addMenu(menu);
		}

// Build the toolbar ...
		JPanel toolBar = Util.buildToolbar(resources, _toolbarButtonByCode, _commandDispatcher);
		// Only JButtons are passed to the context; other toolbar components stay behind, and the
		// slider is handed over on its own.
		Component[] components = toolBar.getComponents();
		for(int i = 0; i < components.length; i++) {
			Component component = components[i];
			if(component instanceof JButton) {
				context.addToolbarButton((JButton) component);
			}
		}
		_slider = buildSlider(toolBar);
		context.addToolbarComponent(_slider);

		_graphModel = new GraphModel();

		// Link keeps its links and graph model in static fields, so they are reset here before any
		// file load fills them.
		Link._Array = new Link[0];
		Link._GraphModel = _graphModel;

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The view starts at the screen size less 5 pixels across and 105 pixels down.
		_graphView = new GraphView(_graphModel, screenSize.width - 5, screenSize.height - 105);

		_graphView.setFont(_Dialog10);
		_graphView.setBackground(Color.lightGray);
		_graphView.addSelectionListener(this);

		try {
			// The default topology is read through a URL relative to the document base; any
			// failure is ignored and the panel starts with an empty map.
			URL url = new URL(AppletWrap.getDocumentBase(), _userHome + _DefaultFile);
			openFile(url.openStream());
			// Reapplies the name mode that the file load may have changed, which also resets the
			// graph's widths.
			setByName(Node._ByName);
		}
		catch (FileNotFoundException ex) {
		}
		catch (Exception ex) {
		}

		// The Atf command is enabled only when os.name starts with Win.
		if (System.getProperty("os.name").startsWith("Win")) {
			enableItem("Atf", true);
		}
		else {
			enableItem("Atf", false);
		}

		JScrollPane graphPane = new JScrollPane(_graphView);
		graphPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		graphPane.setPreferredSize(new Dimension(WIDTH, HEIGHT));

		add("Center", graphPane);
		_footer = new JPanel(new BorderLayout());
		add("South", _footer);
		context.frameService().setMainPanel(this, gca);


		_StopIcon = Util.loadIcon("bitmaps/Clock.gif");
		// Captures the idle icons from the freshly built buttons, before any action swaps them,
		// for the reference comparisons in layoutAction and discoverAction.
		_LayoutIcon = (ImageIcon) ((JButton) _toolbarButtonByCode.get("AL")).getIcon();
		_DiscoverIcon = (ImageIcon) ((JButton) _toolbarButtonByCode.get("AD")).getIcon();

		GraphNode._Menu = new JPopupMenu();
		// The bound length - 1 leaves the last node action out of the popup; each popup item
		// carries its code as action command and reports to the same dispatcher as the menus.
		for (int i = 0; i < _NodeActions.length - 1; i++) {
			JMenuItem source = (JMenuItem) _menuItemByCode.get(_NodeActions[i]);
			JMenuItem mi = new JMenuItem(source.getText());
			mi.setActionCommand(_NodeActions[i]);
			mi.addActionListener(_commandDispatcher);
			GraphNode._Menu.add(mi);
		}
		_statusHandler.start();

		_logWriter = new LogWriter();
		// From here on SNMP logging, System.err and System.out all go to the LogWriter that
		// viewLogAction shows.
		SnmpLog.setOut(_logWriter);
		System.setErr(_logWriter);
		System.setOut(_logWriter);

		String fName = "snmpcomm.properties";
		try {
			// fName tracks the step in progress so the error names the file that failed; the
			// discover command is enabled only when the community file, the MIB data and the error
			// enums all load.
			SnmpCommunity.load(_userHome + fName);
			fName = "/mib.dat";
			DataInputStream is = new DataInputStream(Util.getClazz().getResourceAsStream(fName));
			MibNode.load(is);
			is.close();
			SnmpException.setEnum( MibNode.get("rcErrorReturnCode").getEnums());
			enableItem("AD", true);
		}
		catch (Exception ex) {
			Util.errorMessage(this, "Error " + fName + ": " + ex.getMessage());
		}

		try {
			// Retries, timeout and queue size come from the fields, which a version 19 default
			// topology file may have set above.
			_session = new SnmpSession();
			_session.open();
			_session.setRetries(_retriesForSession);
			_session.setTimeout(_timeoutForSession);
			_session.setMaxQueueSize(_queueSizeForSession);
		} catch (SocketException ex) {
			Util.errorMessage(this, "Unable to open SNMP session: " + ex.getMessage());
		}

		setVisible(true);
	}

	public int getNonHighLight() {
		return GraphView.getNonHighLight();
	}

	/**
	 * Lets the user choose a topology file and loads it; any exception, including a class mismatch
	 * from an older file, is reported as a possibly incompatible file.
	 */
	public void openAction() {
		FileDialog f = new FileDialog(
			context.frameService().getFrame(),
			_AppName, FileDialog.LOAD);
		f.setFile("*.topo");
		f.show();
		String fName = f.getFile();
		if (fName != null) {
			try {
				openFile(new FileInputStream(f.getDirectory() + File.separator + fName));
				// Set scale correctly
				if (_slider.getValue() > 1) {
					// Files hold coordinates at scale 1, so they are multiplied by the slider
					// value: a node at (100, 50) with the slider at 3 moves to (300, 150).
					int factor = _slider.getValue();
					for (int i = 0; i < _graphModel.getNodeCount(); i++) {
						GraphNodeIf n = _graphModel.getNodeAt(i);
						n.setX( n.getX() * factor);
						n.setY( n.getY() * factor);
					}
				}

				_graphView.update();

				// Notifies open managers with event code 1, the same code endDiscover sends at its
				// end.
				informMgrs(1);
			} catch (Exception ex) {
				StringBuffer sb = new StringBuffer("Got exeception when loading file: ");
				sb.append(fName+"\n");
				sb.append("\n\nIt could be an old topology file that is not compatible with current version of OSM.");
				JOptionPane.showMessageDialog(this,
						sb.toString(),
					context.frameService().getFrame().getTitle(),
						  JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	void openFile(InputStream is) throws Exception {
		// Reads a serialized topology in exactly the order saveFile writes it, filling static
		// state in TMDiscover, Node, Link and GraphView as well as this panel's fields, then
		// rebuilds the graph and the status summary.
		ObjectInputStream in = new ObjectInputStream(is);
		int version = in .readInt();
		// Only format versions 18 and 19 load; any other version closes the stream, shows a
		// message and returns with the current map unchanged.
		if(version != 18 && version != 19) {
			in .close();
			Util.errorMessage(this, "Old file format.");
			return;
		}

		_lastLoadTime = (Date) in .readObject();
		TMDiscover._Seed = (InetAddress[]) in .readObject();
		TMDiscover._Subnets = (Array) in .readObject();
		_graphModel._graphNodes = (GraphNode[]) in .readObject();
		Node._Array = (Node[]) in .readObject();
		// Rebuilds Node's lookup from the new array before renderers are attached to each node.
		Node.toHash();

		setNodeRenderers();

		Link._Array = (Link[]) in .readObject();

		// Version 19 appends a settings block after the links; version 18 files get fixed defaults
		// instead.
		if (version == 19) {
			TMDiscover.setMaxHops(in .readInt());
			Spring.setMaxLoop(in .readInt());
			Node._ByName = in .readInt();
			Node._TrimDomains = in .readBoolean();
			int nonHighLight = in .readInt();
			if ( _graphView != null)
				GraphView.setNonHighLight(nonHighLight);
			_autoSave = in .readBoolean();
			_autoLayout = in .readBoolean();

			_retriesForSession = in .readInt();
			_timeoutForSession = in .readInt();
			_queueSizeForSession = in .readInt();
			// During construction no session exists yet, so only the fields are updated here and
			// the constructor applies them when it opens the session.
			SnmpSession s = getSession();
			if (s != null) {
				SnmpSession._Retries = _retriesForSession;
				SnmpSession._Timeout = _timeoutForSession;
				SnmpSession._MaxQueueSize = _queueSizeForSession;
				getSession().setRetries(_retriesForSession);
				getSession().setTimeout(_timeoutForSession);
				getSession().setMaxQueueSize(_queueSizeForSession);
			}

			SnmpSession.setTrace(in .readBoolean());
			_tftpServer = (String) in.readObject();
		}
		else {
			TMDiscover.setMaxHops(5);
			Spring.setMaxLoop(500);
			Node._ByName = 2;
			Node._TrimDomains = true;
			if ( _graphView != null)
				GraphView.setNonHighLight(0);

			_autoSave = true;
			_autoLayout = true;

			SnmpSession s = getSession();
			if (s != null) {
				getSession().setRetries(SnmpSession._Retries);
				getSession().setTimeout(SnmpSession._Timeout);
				getSession().setMaxQueueSize(100);
			}

			SnmpSession.setTrace(false);
			_tftpServer = "";
		}

		in .close();

		// The mapping and graph are rebuilt only when the file holds nodes.
		if (_graphModel._graphNodes.length > 0) {
			_graphModel.reconstructMapping();
			_graphModel.resetGraph(true);

		}

		// Relies on _slider already existing; label visibility depends on the node count just
		// loaded.
		setGraphLabels(_slider.getValue());

		if (Node._Array != null && Node._Array.length > 0) {
			for (int i = 0; i < _NeedMapCodes.length; i++) {
				enableItem(_NeedMapCodes[i], true);
			}
		}
		String dateTime = DateFormat.getDateTimeInstance(
														 DateFormat.SHORT,
														 DateFormat.MEDIUM).format(_lastLoadTime);
		// Gives a summary such as 12 nodes, 15 links, discovered at the stored discovery time,
		// which StatusHandler brings back after other messages.
		_timeStamp = _graphModel.getNodeCount() +
			" nodes, " + _graphModel.getLinkCount() +
			" links, discovered at " + dateTime + ".";
		setStatus(_timeStamp);
	}

	public void saveAction() throws Exception {
		// Saves the map to a chosen file; saveFile resets the view to scale 1, and the previous
		// scale is put back afterwards when it differed.
		FileDialog f = new FileDialog(
			context.frameService().getFrame(),
			_AppName, FileDialog.SAVE);
		f.setFile("*.topo");
		f.show();
		String fName = f.getFile();
		if (fName != null) {
			// Let's set scale to 1 before we save
			double scale = _graphView.getScale();
			try {
				saveFile(f.getDirectory() + File.separator + fName);
				// Change scale back
				if (scale != 1.0) {
					_graphView.setScale(scale);
				}

				setStatus(fName + " saved.");
			}
			catch (FileNotFoundException ex) {
				// A FileNotFoundException from opening the output file is shown as a permission
				// problem; other exceptions propagate to the caller.
				Util.errorMessage(this, "Permission denied: " + ex.getMessage());
			}
		}
	}

	public void saveAsAction() throws Exception {
		// Exports the map as an image, choosing the type from the file name's ending: .svg gives
		// 1, .jpeg 2, .png 3, and anything else, such as .jpg, gives 0.
		FileDialog f = new FileDialog(
			context.frameService().getFrame(),
			_AppName, FileDialog.SAVE);
		f.setFile("*.svg");
		f.show();
		String fName = f.getFile();
		if (fName != null) {
			int fileType = 0;
			if ( fName.endsWith(".svg")) {
				fileType = 1;
			}
			else if ( fName.endsWith(".jpeg")) {
				fileType = 2;
			}
			else if ( fName.endsWith(".png")) {
				fileType = 3;
			}
			try {
				saveAsFile(f.getDirectory() + File.separator + fName, fileType);
				setStatus(fName + " saved.");
			}
			catch (FileNotFoundException ex) {
				Util.errorMessage(this, "Permission denied: " + ex.getMessage());
			}
		}
	}

	void saveFile(String fName) throws Exception {
		// Writes nothing when no discovery seed is set. Otherwise it writes the version 19 layout
		// that openFile reads: header objects, nodes and links, then the settings block with the
		// session's current retries, timeout and queue size.
		if (TMDiscover._Seed == null) {
			return;
		}

		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fName));

		// Clears the selection and forces scale 1.0 before the graph nodes are serialized, so
		// stored coordinates are unscaled; callers restore the scale themselves.
		_graphView.clearSelection();
		_graphView.setScale(1.0);

		out.writeInt(TopologyManager.VERSION);
		out.writeObject(_lastLoadTime);
		out.writeObject(TMDiscover._Seed);
		out.writeObject(TMDiscover._Subnets);
		out.writeObject(_graphModel._graphNodes);
		out.writeObject(Node._Array);
		out.writeObject(Link._Array);
		out.writeInt(TMDiscover.getMaxHops());
		out.writeInt(Spring.getMaxLoop());
		out.writeInt(Node._ByName);
		out.writeBoolean(Node._TrimDomains);
		out.writeInt(GraphView.getNonHighLight());
		out.writeBoolean(_autoSave);
		out.writeBoolean(_autoLayout);
		out.writeInt(getSession().getRetries());
		out.writeInt(getSession().getTimeout());
		out.writeInt(getSession().getMaxQueueSize());
		out.writeBoolean(SnmpSession.isTrace());
		out.writeObject(_tftpServer);
		out.flush();
		out.close();
	}

	protected void saveAsFile(String name, int fileType) throws Exception {
		_graphView.export(name, fileType);
	}

	public void printAction() throws SecurityException {
		// Shows the page setup and print dialogs and prints the graph's painter only when the user
		// confirms; print errors go to the log stream.
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		PageFormat pageFormat = printerJob.defaultPage();

		pageFormat = printerJob.pageDialog(pageFormat);
		if (printerJob.printDialog()) {
			try {
				printerJob.setPrintable(_graphView.getPainter(), pageFormat);
				printerJob.print();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void exitAction() {
		// Outside an applet, optionally saves the map to the default file and then exits with
		// status 0; inside an applet it does nothing.
		if (!AppletWrap.isApplet()) {
			if (_autoSave) {
				try {
					saveFile(_userHome + _DefaultFile);
				}
				catch (FileNotFoundException ex) {
					Util.errorMessage(this, "Permission denied: " + ex.getMessage());
				}
				catch (Exception ex) {
					// Any other failure deletes the default file so a partly written one is not
					// read on the next start.
					new File(_userHome + _DefaultFile).delete();
				}
				catch (Error er) {
					new File(_userHome + _DefaultFile).delete();
				}
			}

			System.exit(0);
		}
	}

	public void communitiesAction() {
		// The dialog is built on first use and reused on later calls.
		if (_communitiesDialog == null) {
			_communitiesDialog = new CommunitiesDialog(
				context.frameService().getFrame());
		}

		_communitiesDialog.setVisible(true);
	}

	public void preferencesAction() {
		if (_prefDialog == null) {
			_prefDialog = new PrefDialog( context, this);
		}

		try {
			_prefDialog.setVisible(true);
		}
		catch (Exception ex) {
		}

	}

	public void selectAllAction( String deviceType) {
		// Selects nodes of one device category, given by the first character of deviceType, and
		// deselects the rest, then refreshes node-action enabling and reports the count.
		Node[] node = Node.getNodes();
		int found = 0;
		for (int i = 0; i < node.length; i++) {
			GraphNodeIf n = _graphModel.findNode(node[i]);
			// Every node's selection is overwritten, so earlier selections of other kinds are
			// cleared; an unknown code deselects all nodes.
			switch (deviceType.charAt(0)) {
				case '1' :
					n.setSelected(Node.isAccelar1K(node[i].getDeviceType()));
					break;
				case '2' :
					n.setSelected(Node.isBPS2000(node[i].getDeviceType(),
												node[i].getSlotTypes()));
					break;
				case '8' :
					n.setSelected(Node.isAccelar8K(node[i].getDeviceType()));
					break;
				case 'A' :
					n.setSelected(Node.isBayStack(node[i].getDeviceType()));
					break;
				case 'B' :
					n.setSelected(Node.isBayStackOnly(node[i].getDeviceType()));
					break;
				case 'C' :
					n.setSelected(Node.isCondor(node[i].getDeviceType()));
					break;
				case 'H' :
					n.setSelected(Node.isHarrier(node[i].getDeviceType()));
					break;
				case 'M' :
					n.setSelected(Node.isMiniMe(node[i].getDeviceType(),
											   node[i].getSlotTypes()));
					break;
				case 'N' :
					n.setSelected(Node.isAlteon(node[i].getDeviceType()));
					break;
				case 'O' :
					n.setSelected(Node.isMetroDevice(node[i].getDeviceType()));
					break;
				case 'P' :
					n.setSelected(Node.isCobra(node[i].getDeviceType()));
					break;
				case 'T' :
					n.setSelected(Node.isTiger(node[i].getDeviceType()));
					break;
				case 'W' :
					n.setSelected(node[i].withWsmBlade());
					break;
				default :
					n.setSelected(false);
					break;
			}
			if (n.isSelected()) {
				found++;
			}
		}
		_graphView.update();
		graphSelectionChanged(_graphView);
		// The display name falls back to the raw code when no case maps it, as for P, which
		// selects nodes but has no name here.
		String deviceName = deviceType;
		switch (deviceType.charAt(0)) {
			case '1' :
				deviceName = "Passport 1k";
				break;
			case '2' :
				deviceName = "BPS 2000";
				break;
			case '8' :
				deviceName = "Passport 8k";
				break;
			case 'A' :
				deviceName = "BayStack category device";
				break;
			case 'B' :
				deviceName = "BayStack only device";
				break;
			case 'C' :
				deviceName = "BayStack 470";
				break;
			case 'H' :
				deviceName = "BayStack 460";
				break;
			case 'M' :
				deviceName = "BayStack 420";
				break;
			case 'N' :
				deviceName = "Alteon";
				break;
			case 'O' :
				deviceName = "OPTera Metro device";
				break;
			case 'T' :
				deviceName = "BayStack 380";
				break;
			case 'W' :
				deviceName = "Passport 8k with WSM";
				break;
		}
		// Three forms: found 0 gives No <name>s found., 1 gives Selected 1 <name>, and 3 gives
		// Selected 3 <name>s.
		if (found == 0) {
			setStatus("No " + deviceName + "s found.");
		} else if (found == 1) {
			setStatus("Selected " + found + " " + deviceName);
		} else {
			setStatus("Selected " + found + " " + deviceName + "s");
		}
	}

	public void viewLogAction() {
		// The dialog shows the LogWriter that System.out and System.err were redirected to in the
		// constructor.
		if (_logDialog == null) {
			_logDialog = new LogDialog(
				context.frameService().getFrame(),
				_logWriter);
			_logDialog.setTitle(context.frameService().getFrame().getTitle() +
				" - Error Log");
		}
		_logDialog.setVisible(true);
	}

	public void viewScheduledTaskAction() {
		if (_viewScheduleDialog == null) {
				try {
				_viewScheduleDialog = new ViewScheduleDialog(context.frameService().getFrame());
			} catch ( Exception ex ) {
				ex.printStackTrace();
			}
		}
		_viewScheduleDialog.setVisible(true);
	}

	public void clearMapAction() {
		// After confirmation, empties the node, graph node and link arrays and disables every
		// map-dependent command.
		if (JOptionPane.showConfirmDialog(this, "Really clear map?",
			 _AppName, JOptionPane.YES_NO_OPTION) !=  JOptionPane.YES_OPTION) {
			return;
		}

		Node.clear();
		_graphModel._graphNodes = new GraphNode[0];
		Link._Array = new Link[0];
		_graphView.update();

		for (int i = 0; i < _NeedMapCodes.length; i++) {
			enableItem(_NeedMapCodes[i], false);
		}
		setStatus("Cleared.");
		System.gc();
	}

	public void findMapAction() {
		if (_findDialog == null) {
			_findDialog = new FindDialog(
				context.frameService().getFrame());
			// The position is set only when the dialog is first created.
			_findDialog.setLocation(300, 0);
		}

		_findDialog.setVisible(true);
	}

	public void addLegend(JPanel legend) {
		// The footer shows one legend at a time in its East slot; a new one replaces the previous.
		if (_currentLegend != null) {
			_footer.remove(_currentLegend);
		}
		_currentLegend = legend;
		_footer.add("East", legend);
		_footer.validate();
		_footer.repaint();
	}

	public void removeLegend() {
		if (_currentLegend == null) {
			return;
		}
		_footer.remove(_currentLegend);
		_footer.invalidate();
		_footer.repaint();
		_currentLegend = null;
	}

	public void clearViewOptions() {
		String[] codes = {
			"VD", "VS", "VT", "VM", "VI" };
		clearViewOptions(codes);
	}

	void clearViewOptions(String[] codes) {
		// Unchecks the given view menu items and takes the current legend out of the footer.
		for (int i = 0; i < codes.length; i++) {
			JMenuItem mi = (JMenuItem) _menuItemByCode.get(codes[i]);
			if (mi.isSelected()) {
				mi.setSelected(false);
			}
		}
		if (_currentLegend != null) {
			_footer.remove(_currentLegend);
		}
	}

	public void linkSpeedAction(boolean show) throws SnmpException {
		// Each link display action switches a LinkQuery display mode and repaints; LinkQuery may
		// throw SnmpException to the caller.
		LinkQuery.getInstance().showSpeed(show);
		_graphView.update();
	}

	public void linkDuplexAction(boolean show) throws SnmpException {
		LinkQuery.getInstance().showDuplex(show);
		_graphView.update();
	}

	public void linkTypeAction(boolean show) throws SnmpException {
		LinkQuery.getInstance().showType(show);
		_graphView.update();
	}

	public void mltAction(boolean show) throws SnmpException {
		LinkQuery.getInstance().showMLT(show);
		_graphView.update();
	}

	public void showPortAddrAction(boolean show) {
		Link._IsShowAddress = show;
		// Changing whether port addresses show recomputes the multi-link grouping with the view's
		// link font metrics before repainting.
		Link.findMultiLinks(_graphView.getLinkFontMetrics());
		_graphView.update();
	}

	public void discoverAction() throws Exception {
		// Toggles discovery. If any manager window is visible, the user confirms once: declining
		// cancels the action, accepting ends the search of the managers.
		if ( !_mgrs.isEmpty()) {
			Enumeration en = _mgrs.elements();
			while (en.hasMoreElements()) {
				Object mgr = en.nextElement();
				if (((JFrame) mgr).isVisible()) {
					String message = new String("Your managers need to be reloaded.\nOtherwise, discrepancy might occur. Continue?");

					if (JOptionPane.showConfirmDialog(this, message, _AppName,
						 JOptionPane.YES_NO_OPTION) !=  JOptionPane.YES_OPTION) {
						return;
					} else
						break;
				}
			}
		}
		// The TMDiscover is built on first use with the shared session and reused; an invalid seed
		// ends the action before any state changes.
		if (_discover == null) {
			_discover = new TMDiscover(this, getSession());
		}

		if (!_discover.isValidSeed()) {
			return;
		}
		// selecting discover
		JButton b = (JButton) _toolbarButtonByCode.get("AD");
		// The Discover button at its idle icon means start; any other icon means a discovery is
		// running and the press stops it, finishing through endDiscover(true).
		if (b.getIcon() == _DiscoverIcon) {
			// Remembers current nodes, records the start time, swaps in the stop icon and disables
			// layout and Ec for the duration; managers get event code 3.
			_graphModel.rememberNodes();
			setStatus("Discovering...");
			_startTime = System.currentTimeMillis();

			b.setIcon(_StopIcon);
			b.setToolTipText("Stop");

			enableItem("AL", false);
			enableItem("Ec", false);

			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			informMgrs(3);

			_discover.discover();
			clearViewOptions();
		}
		// selecting stop
		else {
			TMDiscover.stop();
			endDiscover(true);
		}
	}

	void buildTopology() {
		// Condenses link ends, removes duplicate nodes and regroups multi-links, in that order.
		LinkEnd.condense();
		Node.removeDuplicates();
		Link.findMultiLinks(_graphView.getLinkFontMetrics());
	}

	void endDiscover(boolean queried) {

		// Finishes a discovery: stamps the load time, attaches renderers, builds and rescales the
		// graph, restores the Discover button, enables map commands and shows the summary.
		// Managers get event code 4, an automatic layout may start, waiters on _discovering are
		// woken and managers then get code 1.
		_lastLoadTime = new Date();

		setNodeRenderers();

		try {
			_graphModel.build(_graphView.getWidth(), _graphView.getHeight());
			// Replays a slider change so labels, view scale and node images match the current
			// slider value.
			stateChanged(new ChangeEvent(_slider));
			_graphView.update();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			Util.errorMessage(this, ex);
		}

		// Resets LinkQuery's timestamp and the graph's remembered node addresses from the start of
		// the discovery.
		LinkQuery._TimeStamp = 0;
		_graphModel._previousGraphNodeAddr = null;

		JButton b = (JButton) _toolbarButtonByCode.get("AD");
		b.setIcon(_DiscoverIcon);
		b.setToolTipText("Discover Network");
		enableItem("Ec", true);

		for (int i = 0; i < _NeedMapCodes.length; i++) {
			enableItem(_NeedMapCodes[i], true);
		}

		long time = System.currentTimeMillis() - _startTime;
		String dateTime = DateFormat.getDateTimeInstance(
														 DateFormat.SHORT,
														 DateFormat.MEDIUM).format(_lastLoadTime);
		_timeStamp = _graphModel.getNodeCount() +
			" nodes, " + _graphModel.getLinkCount() +
			" links, discovered at " + dateTime + ".";
		setStatus(_timeStamp);

		informMgrs(4);
		setCursor(Cursor.getDefaultCursor());

		// A one-node map gets an explanation: a disabled node means the seed could not be queried,
		// an enabled one that no links were found.
		if (_graphModel.getNodeCount() == 1) {
			if (!_graphModel.getNodeAt(0).isEnabled()) {
				Util.errorMessage(this, "Unable to examine seed device's topology due to:\n\n(a) invalid read community or\n(b) no route.\n\nTry 'Actions->Ping' to test connectivity.");
			}

			else {
				Util.errorMessage(this, "The seed device appears to be isolated.  No links are visible through SNMP.\nCheck log for details.");

			}
		}

		// The automatic layout runs only when queried is true and _autoLayout is set.
		if (queried && _autoLayout) {
			layoutAction();
		}

		synchronized ( _discovering) {
			_discovering.notifyAll();
		}

		informMgrs(1);
		System.gc();

	}

	void informMgrs(int tmEvent) {
		// Passes the event code to every registered manager that is a BrowserFrame.
		if (!_mgrs.isEmpty()) {
			Enumeration en = _mgrs.elements();
			while (en.hasMoreElements()) {
				Object mgr = en.nextElement();
				if (mgr instanceof BrowserFrame) {
					((BrowserFrame) mgr).tmEventListener(tmEvent);
				}
			}
		}
	}

	public void layoutAction() {
		// Starts a layout thread when the Layout button shows its idle icon and the map has nodes;
		// in any other case it calls Spring.stop, which is how a second press stops a running
		// layout.
		JButton b = (JButton) _toolbarButtonByCode.get("AL");
		if (b.getIcon() == _LayoutIcon && _graphModel.getNodeCount() > 0) {
			b.setIcon(_StopIcon);
			b.setToolTipText("Stop");
			new Layout(this).start();
		}
		else {
			Spring.stop();
		}
	}

	public void LogManagerAction() {
		SysLogDialog.getInstance(
			context.frameService().getFrame()).setVisible(true);
	}

	public void tftpAction() {
		// Check if process has finished,
		if (_tftpProcess != null) {
			try {
				// exitValue throws IllegalThreadStateException while the process runs, which is
				// the only running test used here.
				_tftpProcess.exitValue();
				_tftpProcess = null; // previous process has finished
			}
			catch (IllegalThreadStateException ex) {
				return; // can't do anything if previous command is still running
			}
		}

		boolean isWindows = System.getProperty("os.name").startsWith("Win");
		// On Windows the java path and the classpath are quoted; on a non-Windows host with
		// _RootPath /opt/osm/ the command is <java.home>/bin/java -DEMPATH=/opt/osm/ -cp
		// /opt/osm/tftp.jar gnu.inet.tftp.Tftpd.
		StringBuffer cmd = new StringBuffer(1024);
		if (isWindows) {
			cmd.append("\"");
		}
		cmd.append(System.getProperty("java.home"));
		if (isWindows) {
			cmd.append("\\bin\\javaw.exe\"");
		}
		else {
			cmd.append("/bin/java");
		}

		// Pass the install path to the external program on non-Windows hosts
		if (!isWindows && _RootPath.length() != 0) {
			cmd.append(" -DEMPATH=");
			cmd.append(_RootPath);
		}

		cmd.append(" -cp ");

		String pathSeparator = System.getProperty("path.separator");
		String[] jars = {
						 _RootPath + "tftp.jar"
		};

		if (isWindows) {
			cmd.append("\"");
		}

		for (int i = 0; i < jars.length; i++) {
			if (i != 0) {
				cmd.append(pathSeparator);
			}
			cmd.append(jars[i]);
		}

		if (isWindows) {
			cmd.append("\"");
		}

		cmd.append(" gnu.inet.tftp.Tftpd ");

		String log = new String(cmd);
		System.out.println(log.toString());

		try {
			_tftpProcess = Runtime.getRuntime().exec(cmd.toString());
		}
		catch (Exception ex) {
		}
	}

	public void schedulerAction() {
		// Check if process has finished,
		if (_schedulerProcess != null) {
			try {
				_schedulerProcess.exitValue();
				_schedulerProcess = null; // previous process has finished
			}
			catch (IllegalThreadStateException ex) {
				return; // can't do anything if previous command is still running
			}
		}

		boolean isWindows = System.getProperty("os.name").startsWith("Win");
		StringBuffer cmd = new StringBuffer(1024);
		if (isWindows) {
			cmd.append("\"");
		}
		cmd.append(System.getProperty("java.home"));
		if (isWindows) {
			cmd.append("\\bin\\javaw.exe\"");
		}
		else {
			cmd.append("/bin/java");
		}

		// Pass the install path to the external program on non-Windows hosts
		if (!isWindows && _RootPath.length() != 0) {
			cmd.append(" -DEMPATH=");
			cmd.append(_RootPath);
		}

	    cmd.append(" -Djava.security.policy=java.policy -cp ");

		String pathSeparator = System.getProperty("path.separator");
		String[] jars = {
		                 _RootPath + "tm.jar"
		};
		if (isWindows) {
			cmd.append("\"");
		}

		for (int i = 0; i < jars.length; i++) {
			if (i != 0) {
				cmd.append(pathSeparator);
			}

			cmd.append(jars[i]);
		}

		if (isWindows) {
			cmd.append("\"");
		}

		cmd.append(" com.ixrolio.fswitch.scheduler.SchedulerApp ");

		String log = new String(cmd);
		System.out.println(log.toString());

		try {
			_schedulerProcess = Runtime.getRuntime().exec(cmd.toString());
		}
		catch (Exception ex) {
		}
	}

	public void refreshAction() throws SnmpException {
		// Runs Refresh with the shared session and reports its _isTopoChanged flag once start
		// returns; the wait cursor stays until the dialog closes.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Refresh.getInstance().start(getSession());
		JOptionPane.showMessageDialog(this, Refresh.getInstance()._isTopoChanged ?
			"Topology has changed, see log for details." :
			"No change in topology.",
			context.frameService().getFrame().getTitle(), JOptionPane.WARNING_MESSAGE);
		_graphView.update();
		setCursor(Cursor.getDefaultCursor());
	}

	public void mgrRemove(String className) {
		_mgrs.remove(className);
	}

	public void mgrAction(final String className) throws Exception {
		// Shows the manager for className, building and registering a new one when none is open,
		// or restoring and raising the open one.
		BrowserFrame mgr = (BrowserFrame) _mgrs.get(className);
		if (mgr == null) {
			try {
				mgr = buildMgr(className);
				mgr.init();
				// Closing the window drops it from _mgrs, so the next request builds a fresh
				// manager.
				mgr.addWindowListener( new WindowAdapter() {
					public void windowClosing( WindowEvent e ) {
						mgrRemove( className);
					}
				});
				mgr.setLocation(0, _MgrTopY);
				_MgrTopY += 10;
				_mgrs.put(className, mgr);
				mgr.setVisible(true);
			}
			catch (InvocationTargetException ex) {
				// A constructor failure is unwrapped and rethrown to the caller; other failures
				// are printed and swallowed.
				Exception realEx = (Exception) ex.getTargetException();

				realEx.printStackTrace();
				throw realEx;
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		else {
			mgr.setState(Frame.NORMAL);
			mgr.toFront();
		}
	}

	BrowserFrame buildMgr(String className) throws Exception {
		// Creates the manager reflectively: the class needs a public constructor whose single
		// parameter type is exactly the runtime class of _graphView.
		Class c = Class.forName(className);
		Class[] types = new Class[1];
		types[0] = _graphView.getClass();
		Constructor con = c.getConstructor(types);
		Object[] params = new Object[1];
		params[0] = _graphView;
		return (BrowserFrame) con.newInstance(params);
	}

	public void nvramAction() {
		if (_saveNVRAMDialog == null) {

			_saveNVRAMDialog = new SaveNVRAMDialog(
				context.frameService().getFrame() , getSession() );
		}
		_saveNVRAMDialog.setVisible(true);
	}

	public void aboutAction() {
		StringBuffer sb = new StringBuffer(512);
		sb.append(_AppName);
		sb.append("\nRunning ");
		sb.append(System.getProperty("java.vendor"));
		sb.append(" JVM ");
		sb.append(System.getProperty("java.version"));
		sb.append("\nBuilt: ");
		sb.append(_BuildTime);
		sb.append("\n\n");
		sb.append(_CopyRight + "\n");

		JOptionPane.showMessageDialog(this, sb.toString(),
               "About",
									  JOptionPane.INFORMATION_MESSAGE,
									  Util.loadIcon("bitmaps/splash.gif"));
	}

	public void helpAction( String helpFile)
		throws IOException, MalformedURLException {
			// Help files are resolved against _RootPath.
			AppletWrap.showHelp(_RootPath + helpFile);
	}

	public void urlAction(String url)
		throws IOException, MalformedURLException {
			AppletWrap.showDocument(new URL(url), null);
	}

	public void upgradeAction(String upgradeUrl)
		throws IOException, MalformedURLException {
		// Fetches upgradeUrl with a raw HTTP/1.0 GET, port 80 by default, reads the whole response
		// and takes the 8 characters after <TITLE> as the latest version. A match with _Version
		// reports up to date; otherwise the user may open the page in a browser. A response
		// starting with HTTP/1.1 404 throws, and one without <TITLE> shows nothing.
		URL url = new URL(upgradeUrl);
		int port = url.getPort() != -1 ? url.getPort() : 80;
		Socket s = new Socket(url.getHost(), port);
		(new PrintStream(s.getOutputStream())).print("GET " + url.getFile() + "" +
			" HTTP/1.0\r\n\n");
		byte[] b = new byte[300];
		InputStream in = s.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int n;
		while ((n = in.read(b)) != -1) {
			bos.write(b, 0, n);
		}
		s.close();
		String sbuf = new String(bos.toByteArray());
		if (sbuf.startsWith("HTTP/1.1 404")) {
			// file not found
			throw new MalformedURLException("File not found");
		}
		// the latest version number is taken from the page title
		int pos = sbuf.indexOf("<TITLE>");
		if (pos != -1) {
			pos += 7;
			String version = sbuf.substring(pos, pos + 8);
			if (version != null && _Version.equals(version)) {
				JOptionPane.showMessageDialog(this, "You have the latest version.",
					context.frameService().getFrame().getTitle(), JOptionPane.WARNING_MESSAGE);
			}
			else {
				String vMsg = version != null ? "Latest version is " + version :
											"Can't determine latest version";
				if (JOptionPane.showConfirmDialog(this,
					vMsg + ".\nDo you want to upgrade now?",
					context.frameService().getFrame().getTitle(),  JOptionPane.YES_NO_OPTION)
						==  JOptionPane.YES_OPTION) {
					AppletWrap.showDocument(url, null);
				}
			}
		}
	}

	public void nodeAction(String action) {
		// Applies one action to each selected node, chosen by the first character of action: D
		// device manager, P attribute dialog, T telnet, p ping, t topology dump; other characters
		// do nothing. An IOException stops the loop and is shown, with a preferences hint for the
		// Tcl device manager.
		try {
			GraphNodeIf[] selNodes = _graphView.getSelectedNodes();
			for (int i = 0; i < selNodes.length; i++) {
				GraphNode n = (GraphNode) selNodes[i];
				switch (action.charAt(0)) {
					case 'D' :
						{
							StringBuffer sb = new StringBuffer(80);
							if (!_JavaDM) {
								if (_TclTkPath == "") {
									JOptionPane.showMessageDialog(
										null, "Please enter a valid path for Tcl DM in Edit/Preferences...", "ERROR",
										JOptionPane.ERROR_MESSAGE
										);
									return;
								}
								// Tcl launch prefix: _TclTkPath C:\tcl on Windows gives
								// C:\tcl\bin\wish42.exe C:\tcl\dmgr.tcl; on other hosts /opt/tcl
								// gives /opt/tcl/dm.
								if (System.getProperty("os.name").startsWith("Win")) {
									sb.append(_TclTkPath);
									if (_TclTkPath.endsWith("\\")) {
										sb.append("bin\\wish42.exe ");
										sb.append(_TclTkPath);
										sb.append("dmgr.tcl ");
									}
									else {
										sb.append("\\bin\\wish42.exe ");
										sb.append(_TclTkPath);
										sb.append("\\dmgr.tcl ");
									}
								}
								else {
									if (_TclTkPath.endsWith("/")) {
										sb.append(_TclTkPath);
										sb.append("dm");
									}
									else {
										sb.append(_TclTkPath);
										sb.append("/dm");
									}
								}
							}
							// target, used only for the status text, holds the prefix and host
							// without the community arguments.
							String target = new String(sb.toString() + " " +
													   n._node.getHostAddress());
							// The argument string is <prefix> -rd <read> [-wr <write>] <host>, the
							// write community added only when non-empty; in Java mode the prefix
							// is empty.
							sb.append(" -rd ");
							sb.append(SnmpCommunity.getRead(n._node.getAddress()));

							String rw = SnmpCommunity.getWrite(n._node.getAddress());
							if (rw != null && !rw.equals("")) {
								sb.append(" -wr ");
								sb.append(rw);
							}
							sb.append(" ");
							sb.append(n._node.getHostAddress());
							String args = sb.toString();
							if (_JavaDM) {
								openDM(n._node, args);
							}
							else {
								Runtime.getRuntime().exec(args);
							}
							setStatus("asking DM to open " + target);
						}
						break;
					case 'P' :
						JFrame frame = (JFrame)
							SwingUtilities.getRoot(_graphView);
						NodeAttrDialog nd = new NodeAttrDialog(frame, getSession(), n._node);
						nd.setLocation(DialogUtil.getPointOnScreen(
							new Point(n._x, n._y), _graphView, nd.getSize()));
						nd.setVisible(true);
						break;
					case 'T' :
						String cmd;
						String os = System.getProperty("os.name");
						// Windows 2000 and XP start telnet in a new console through cmd /c start,
						// other Windows versions run telnet.exe directly, and other hosts open it
						// in an xterm.
						if (os.equals("Windows 2000") || os.equals("Windows XP")) {
							cmd = "cmd /c start telnet.exe ";
						} else if (os.startsWith("Win")) {
							cmd = "telnet.exe ";
						} else {
							cmd = "xterm -e telnet ";
						}
						Runtime.getRuntime().exec(cmd + n._node.getHostAddress());
						break;
					case 'p' :
						PingDialog pingDialog = new PingDialog(
							context.frameService().getFrame(),
							n._node.getHostAddress());
						pingDialog.setLocation(DialogUtil.getPointOnScreen(
							new Point(n._x, n._y), _graphView, pingDialog.getSize()));
						pingDialog.setVisible(true);
						break;
					case 't' :
						// Points the shared session at the node with its read community before the
						// dump; the session keeps that address and community afterwards.
						getSession().setAddress(n._node.getAddress());
						getSession().setReadCommunity(
							SnmpCommunity.getRead(n._node.getAddress()));
						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						TMDiscover.dumpTopo(getSession());
						setCursor(Cursor.getDefaultCursor());
						break;
				}
			}
		}
		catch (IOException ex) {
			if (action.charAt(0) == 'D' && !_JavaDM) {
				Util.errorMessage(this, ex.getMessage() +
					"\nCheck Edit->Preferences for DM location.");
			}
			else {
				Util.errorMessage(this, ex.getMessage());
			}
		}
	}

	boolean isJDMSupported(Node node) {
		// only BayStack devices other than types 44 and 49 qualify
		if (!node.isBayStack() ||
			node.getDeviceType() == 44 ||
			node.getDeviceType() == 49) {
			return false;
		}

		for (int i = 0; i < _baystackVer.length; i++) {
			if (node.getVersion().startsWith(_baystackVer[i])) {
				return true;
			}
		}
		return false;
	}

	void openDM(Node node, String args) throws IOException {
		// Check if process has finished,
		if (_dmProcess != null && ! node.isAlteon()) {
			try {
				_dmProcess.exitValue();
				_dmProcess = null; // previous process has finished
			}
			catch (IllegalThreadStateException ex) {
				// Try to communicate with DM
				try {
					if (_dmSocket == null) {
						_dmSocket = new DatagramSocket();
					}
					byte[] data = args.getBytes();
					_dmSocket.send(new DatagramPacket(data, data.length,
						InetAddress.getLocalHost(), DM_SOCKET));
				}
				catch (Exception e) {
					// A send failure becomes an IOException, which nodeAction shows to the user.
					throw new IOException("DM comm failure: " + e.getMessage());
				}
				return;
			}
		}
		if (_emsProcess != null && node.isAlteon()) {
			try {
				_emsProcess.exitValue();
				_emsProcess = null; // previous process has finished
			}
			catch (IllegalThreadStateException ex) {
				// Try to communicate with EMS
				try {
					if (_emsSocket == null) {
						_emsSocket = new DatagramSocket();
					}
					byte[] data = args.getBytes();
					_emsSocket.send(new DatagramPacket(data, data.length,
						InetAddress.getLocalHost(), EMS_SOCKET));
				}
				catch (Exception e) {
					throw new IOException("EMS comm failure: " + e.getMessage());
				}
				return;
			}
		}

		boolean isWindows = System.getProperty("os.name").startsWith("Win");
		StringBuffer cmd = new StringBuffer(1024);
		String log = new String(cmd);
		// ./JDM resolves against the working directory; the other executable names are looked up
		// by the operating system.
		if (node.isAlteon()) {
			cmd = new StringBuffer(1024);
			if (isWindows) {
				cmd.append("AlteonEMS.exe ");
			}
			else {
				cmd.append("AlteonEMS.bin ");
			}
		}
		else {
			cmd = new StringBuffer(1024);
			if (isWindows) {
				cmd.append("DM.exe ");
			}
			else {
				cmd.append("./JDM ");
			}
		}

		cmd.append(args);
		cmd.append(" -socket ");
		if (node.isAlteon()) {
			cmd.append(EMS_SOCKET);
		}
		else {
			cmd.append(DM_SOCKET);
		}

		System.out.println(log.toString());

		if (node.isAlteon()) {
			_emsProcess = Runtime.getRuntime().exec(cmd.toString());
		}
		else {
			_dmProcess = Runtime.getRuntime().exec(cmd.toString());
		}
	}

	public void nodeReportAction() {
		// Shows the selected nodes in a table dialog with address, name, type and description,
		// leaving out nodes whose _deviceType is 1.
		GraphNodeIf[] selNodes = _graphView.getSelectedNodes();
		Array data = new Array(selNodes.length);
		for (int i = 0; i < selNodes.length; i++) {
			Node n = ((GraphNode) selNodes[i])._node;
			if (n._deviceType != 1) {
				String[] row = new String[4];
				row[0] = n._ipAddr.getHostAddress();
				row[1] = n._sysName;
				row[2] = n.getType();
				row[3] = n._sysDescr;
				data.addElement(row);
			}
		}
		String[] headers = {
			"IpAddress", "Name", "Type", "Description" };

		KTableModel m = new KTableModel();
		m.setData(data);
		m.setHeaders(headers);
		KTable t = new KTable(m);
		t.getTableHeader().addMouseListener(new HeaderListener());
		JScrollPane sp = new JScrollPane(t);
		sp.setPreferredSize(t.calcPreferredSize());

		JDialog d = new JDialog( context.frameService().getFrame(),
			context.frameService().getFrame().getTitle() + " - Report");

		d.getContentPane().add(sp);
		d.pack();
		d.setLocationRelativeTo(this);
		d.setVisible(true);
	}

	JSlider buildSlider(JPanel toolBar) {
		// Scale slider from 1 to 4 with labels 1x to 4x that snaps to whole values; it is added to
		// the given toolbar after a separator and a Scale label, and this panel listens for its
		// changes.
		JSlider slider = new JSlider(1, 4, 1);

		Properties labels = new Properties();
		int[] scales = {1,2,3,4};
		for(int i = 0; i < scales.length; i++) {
			// Properties serves as the label table because it is a Hashtable keyed here by Integer
			// values.
			labels.put(new Integer(i+1), new JLabel(scales[i] + "x"));
		}
		slider.setLabelTable(labels);

		slider.setPreferredSize(new Dimension(120, 34));
		slider.setPaintLabels(true);
		slider.setSnapToTicks(true);
		slider.addChangeListener(this);
		toolBar.add(new ToolBarSeparator());
		toolBar.add(new JLabel("Scale: "));
		toolBar.add(slider);
		return slider;
	}

	public void stateChanged(ChangeEvent e) {
		// Ignores changes while the knob is dragged; on release it applies the value to label
		// visibility, the view scale and every node's image.
		JSlider s = (JSlider) e.getSource();
		if (!s.getValueIsAdjusting()) {
			int iscale = s.getValue();
			setGraphLabels(s.getValue());
			_graphView.setScale((double) s.getValue());

			Node[] node = Node.getNodes();
			for (int i = 0; i < node.length; i++) {
				node[i].updateImage(iscale);
			}
		}
	}

	void setGraphLabels(int scale) {
		// Slider value n gives a map scale of 2^(n-1), capped at 16 for n above 5. Larger maps
		// raise the scale needed for labels: with 100 nodes and the slider at 2, map scale 2 shows
		// node labels (threshold 2) but not link labels (threshold 4).
		int[] scales = {
			1, 2, 4, 8, 16};
		if (scale > 5) {
			scale = 5;
		}
		int mapScale = scales[scale - 1];

// These are scales at which labels are displayed (in terms of 1x, 2x, 4x, 8x etc)
		int showNodesAtScale = 1;
		int showLinksAtScale = 1;

		if (_graphModel.getNodeCount() > 140) {
			showNodesAtScale = 4;
			showLinksAtScale = 8;
		}
		else if (_graphModel.getNodeCount() > 70) {
			showNodesAtScale = 2;
			showLinksAtScale = 4;
		}
		else if (_graphModel.getNodeCount() > 20) {
			showLinksAtScale = 2;
		}

		_graphView.setShowNodeLabels(mapScale >= showNodesAtScale);
		_graphView.setShowLinkLabels(mapScale >= showLinksAtScale);

		// The VI command is available only while link labels are shown.
		enableItem("VI", mapScale >= showLinksAtScale);
	}

	public void setByName(int type) {
		// Stores the name mode in Node and has the graph reset its widths.
		Node._ByName = type;
		_graphModel.resetWidth();
	}

	void enableItem(String code, boolean enabled) {
		Util.enableItem((JMenuItem) _menuItemByCode.get(code),
						(JButton) _toolbarButtonByCode.get(code),
						enabled);
	}

	public void graphSelectionChanged(GraphView graphView) {
		// Enables every node action when the view has any selection and disables them all
		// otherwise.
		boolean enabled = graphView.isSelected();
		for (int i = 0; i < _NodeActions.length; i++) {
			enableItem(_NodeActions[i], enabled);
		}
	}

	final SnmpSession getSession() {
		// Null before the constructor creates the session, as during the default file load.
		return _session;
	}

	public String getTftpServe() {
		return _tftpServer;
	}

	public void setStatus(String status) {
			// Sends text to the host's status bar and interrupts StatusHandler so its 10-second
			// countdown to restoring _timeStamp starts again.
			context.frameService().setStatus(status, context);

			_statusHandler.interrupt();
	}

	public static String getUserHome() {
		return _userHome;
	}

	public void toFront() {
		context.frameService().getFrame().toFront();
	}

	protected void setNodeRenderers() {

		// Gives each node in Node._Array a renderer from the first test it passes, in the order
		// shown, with DefaultNodeRenderer for the rest; openFile and endDiscover call it after the
		// node array changes.
		for ( int i =0; i < Node._Array.length; i++) {
			if ( Node._Array[i].isAccelar()) {
				Node._Array[i].setNodeRenderer(
					new AccelarNodeRenderer( Node._Array[i]));

			} else if ( Node._Array[i].isBayStack()) {
				Node._Array[i].setNodeRenderer(
					new BayStackNodeRenderer( Node._Array[i]));

			} else if ( Node._Array[i].isAlteon()) {
				Node._Array[i].setNodeRenderer(
					new AlteonNodeRenderer( Node._Array[i]));

			} else if ( Node._Array[i].isCobra()) {
				Node._Array[i].setNodeRenderer(
					new CobraNodeRenderer( Node._Array[i]));

			} else if ( Node._Array[i].isHub()) {
				Node._Array[i].setNodeRenderer(
					new HubRenderer( Node._Array[i]));

			} else {
				Node._Array[i].setNodeRenderer(
					new DefaultNodeRenderer( Node._Array[i]));

			}
		}

	}
}
