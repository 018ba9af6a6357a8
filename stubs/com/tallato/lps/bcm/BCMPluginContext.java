/*
 * Stand-in for the BCM device plugin (com.tallato.lps.bcm), outside code that
 * the client loads from its plugin list: the context of the network-element
 * tree for folders and Business Communications Manager access points. It
 * connects to a BCM through the data engine (the BCMDriver cartridge) and
 * renders the cartridge's bcm40.vml view; its icons are blank placeholders.
 */
package com.tallato.lps.bcm;

import com.tallato.eem.client.plugin.Connectable;
import com.tallato.eem.data.storage.LocalFileSystemArchive;
import com.tallato.eem.gui.controller.ViewController;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.ResourceLoader;
import com.tallato.eem.gui.util.ImageMarker;
import com.tallato.eem.gui.viewengine.Engine;
import com.tallato.eem.gui.viewengine.model.ViewObject;
import com.tallato.eem.gui.webbrowser.BrowserLauncher;
import com.tallato.eem.service.access.ejb.AccessPointSession;
import com.tallato.eem.service.access.ejb.AccessPointSessionHome;
import com.tallato.eem.service.access.impl.AccessPoint;
import com.tallato.eem.service.access.impl.AccessPointFolder;
import com.tallato.eem.service.cartridge.ejb.CartridgeManagerSession;
import com.tallato.eem.service.cartridge.ejb.CartridgeManagerSessionHome;
import com.tallato.eem.service.client.impl.ClientState;
import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.eem.service.client.plugin.BasePluginContextAdapter;
import com.tallato.eem.service.dataengine.gui.DataEngineDataSource;
import com.tallato.eem.service.detection.plugin.Detector;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.tree.BaseTreeController;
import com.tallato.eem.tree.ConnectException;
import com.tallato.eem.tree.ContextMainPanel;
import com.tallato.eem.tree.DeleteVetoException;
import com.tallato.eem.tree.DropVetoException;
import com.tallato.eem.tree.PluginTree;
import com.tallato.eem.tree.PluginTreeModel;
import com.tallato.eem.tree.SourceDestinationNodePair;
import com.tallato.eem.tree.TreeNodeCellEditor;
import com.tallato.eem.tree.TreeNodeCellRenderer;
import com.tallato.eem.tree.TreePopupMenu;
import com.tallato.gui.widgets.dialog.MessageDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class BCMPluginContext extends BasePluginContextAdapter implements Connectable, ViewController, ResourceLoader {

	/** the id of the BCM detector: its device family name */
	public static final String DETECTOR_ID = "Business Communications Manager";

	private static EEMLoggerI log = null;

	private PluginTree tree = null;
	private ContextMainPanel mainPanel = null;
	// address -> the session of a connected BCM
	private Hashtable sessions = new Hashtable();
	// whether the selected nodes were cut (moved on paste) or copied
	private boolean cut = false;
	// the session whose view the engine renders
	private Session rendering = null;

	private Object autoRefreshObject = null;
	private Timer autoRefreshTimer = null;
	private long autoRefreshEnd = 0;

	/** A connected BCM: its data source, the engine of its view and the panel the view is in. */
	private class Session {
		AccessPoint accessPoint;
		DataEngineDataSource dataSource;
		Engine engine;
		JPanel panel = new JPanel(new BorderLayout());
		JLabel title = new JLabel();
		JPanel view = new JPanel(new BorderLayout());
	}

	public BCMPluginContext() {
		super();
		if (log == null) {
			log = LogService.getCurrentService().getEEMLogger(BCMPluginContext.class);
		}
		BaseTreeController controller = BaseTreeController.getTreeControllerInstance();
		tree = (PluginTree) controller.createTree(this);
		ImageIcon blank = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
		ImageIcon connected = new ImageIcon(new ImageMarker().markImageConnected(blank.getImage(), tree));
		tree.setCellRenderer(new TreeNodeCellRenderer(blank, connected, blank, connected));
		TreeNodeCellEditor editor = new TreeNodeCellEditor(tree);
		editor.addCellEditorListener(controller);
		tree.setCellEditor(editor);
	}

	public JTree getTree() {
		return tree;
	}

	public String getHelpID() {
		return "MainWindow";
	}

	/**
	 * Builds the main panel (the tree beside the view of the selected node), the
	 * Edit and Device menus and the tool bar.
	 */
	public void init() {
		mainPanel = new ContextMainPanel(tree, new JLabel(mc.resolve("GUI_menu_netElements")));
		frameService().setMainPanel(mainPanel, this);

		BaseTreeController controller = BaseTreeController.getTreeControllerInstance();
		editMenu = new JMenu(mc.resolve("GUI_menu_edit"));
		editMenu.add(newFolderItem());
		addItems(editMenu, new String[] { "GUI_menu_rename", "GUI_menu_delete", null, "GUI_menu_Cut", "GUI_menu_Copy", "GUI_menu_Paste" });
		addMenu(editMenu);
		JMenu device = new JMenu(mc.resolve("GUI_menu_device"));
		addItems(device, new String[] { "VEG_button_connect", "GUI_menu_disconnect", null, "GUI_menu_show_home_page", "GUI_menu_validate_device" });
		addMenu(device);

		String[] buttons = { "VEG_button_connect", "GUI_menu_disconnect" };
		for (int i = 0; i < buttons.length; i++) {
			JButton button = new JButton(mc.resolve(buttons[i]));
			button.addActionListener(controller);
			addToolbarButton(button);
		}
	}

	private JMenuItem newFolderItem() {
		JMenuItem item = new JMenuItem(mc.resolve("GUI_menu_newFolder"));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newFolder();
			}
		});
		return item;
	}

	/** Adds items whose commands the tree controller carries out; a null key is a separator. */
	private void addItems(JComponent menu, String[] keys) {
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] == null) {
				menu.add(new JPopupMenu.Separator());
			} else {
				JMenuItem item = new JMenuItem(mc.resolve(keys[i]));
				item.addActionListener(BaseTreeController.getTreeControllerInstance());
				menu.add(item);
			}
		}
	}

	/**
	 * Adds a folder to the selected folder and starts editing its name.
	 */
	private void newFolder() {
		TreePath path = tree.getSelectionPath();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		if (node.getUserObject() instanceof AccessPointFolder) {
			tree.doAddFolder(path, (AccessPointFolder) node.getUserObject(), mc.resolve("GUI_menu_newFolder"));
		}
	}

	public boolean supportsNode(DefaultMutableTreeNode node) {
		Object userObject = node.getUserObject();
		return userObject instanceof AccessPointFolder
				|| (userObject instanceof AccessPoint && DETECTOR_ID.equals(((AccessPoint) userObject).getDetectorID()));
	}

	/**
	 * Shows the view of a connected BCM, the login of one not connected, or the folder's name.
	 */
	public void refreshContextView(DefaultMutableTreeNode node) {
		JComponent view = null;
		Object userObject = node.getUserObject();
		if (userObject instanceof AccessPoint && sessions.containsKey(((AccessPoint) userObject).getAddress())) {
			view = ((Session) sessions.get(((AccessPoint) userObject).getAddress())).panel;
		} else if (userObject instanceof AccessPoint) {
			view = loginPanel((AccessPoint) userObject);
		} else {
			view = new JPanel(new BorderLayout());
			view.add(new JLabel(String.valueOf(userObject)), BorderLayout.NORTH);
		}
		JComponent right = mainPanel.getRightHandPanel();
		if (right.getComponentCount() == 0 || right.getComponent(0) != view) {
			enableAutoRefresh(false, null);
			right.removeAll();
			right.add(view);
			right.revalidate();
			right.repaint();
		}
	}

	/**
	 * The connection fields of the BCM detector; Enter in one connects.
	 */
	private JPanel loginPanel(AccessPoint ap) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 10, 5, 10);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(new JLabel(ap.getName() + " (" + ap.getAddress() + ")"), gbc);
		Detector detector = ap.getDetector();
		Properties labels = detector.getConnectionParameterFields();
		Vector keys = detector.getOrderedConnectionKeys();
		for (int i = 0; i < keys.size(); i++) {
			String key = (String) keys.elementAt(i);
			if (key.equals("DEVICE_ACCESS_IP_ADDRESS")) {
				continue;
			}
			JTextField field = detector.isSecretField(key) ? new JPasswordField(15) : new JTextField(15);
			field.setName(key);
			String value = ap.getConnectionProperty(key);
			field.setText(value == null ? "" : value);
			field.addKeyListener(BaseTreeController.getTreeControllerInstance());
			// what is typed is what the Connect button connects with
			field.addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					setFieldValue((JTextField) e.getComponent());
				}
			});
			gbc.gridwidth = GridBagConstraints.RELATIVE;
			panel.add(new JLabel(labels.getProperty(key)), gbc);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			panel.add(field, gbc);
		}
		JButton connect = new JButton(mc.resolve("VEG_button_connect"));
		connect.addActionListener(BaseTreeController.getTreeControllerInstance());
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		panel.add(connect, gbc);
		return panel;
	}

	private AccessPoint getAccessPoint(EventObject evt) {
		Object userObject = ((DefaultMutableTreeNode) evt.getSource()).getUserObject();
		return userObject instanceof AccessPoint ? (AccessPoint) userObject : null;
	}

	private AccessPointSession getAccessPointSession() throws Exception {
		return ((AccessPointSessionHome) new InitialContext().lookup("AccessPointSession")).create();
	}

	public boolean handleConnectableDevice(EventObject evt) {
		return supportsNode((DefaultMutableTreeNode) evt.getSource()) && getAccessPoint(evt) != null;
	}

	/**
	 * Connects the data engine to the BCM through the cartridge its detector names,
	 * renders the cartridge's view of it and shows it.
	 */
	public void handleConnectionEvent(EventObject evt) throws Exception {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) evt.getSource();
		AccessPoint ap = getAccessPoint(evt);
		String cartridgeID = ap.getCartridgeID();
		Session session = new Session();
		session.accessPoint = ap;
		session.dataSource = new DataEngineDataSource();
		Properties props = new Properties();
		props.setProperty("ip", ap.getAddress());
		props.setProperty("community", ap.getCommunityString() == null ? "" : ap.getCommunityString());
		props.setProperty("login", ap.getUserID() == null ? "" : ap.getUserID());
		props.setProperty("password", ap.getPassword() == null ? "" : ap.getPassword());
		try {
			session.dataSource.getConnectionProperties(cartridgeID);
			session.dataSource.connect(cartridgeID, props);
		} catch (DataSourceException e) {
			throw new ConnectException(e.getMessage());
		}

		session.panel.add(session.title, BorderLayout.NORTH);
		session.panel.add(session.view, BorderLayout.CENTER);
		session.engine = new Engine(this, session.dataSource);
		rendering = session;
		session.engine.renderViewSpec(session.view, this, new ByteArrayInputStream(getCartridgeSession().getRootViewModel(cartridgeID).getBytes("UTF-8")));
		rendering = null;

		sessions.put(ap.getAddress(), session);
		ap.setCartridgeID(cartridgeID);
		ap.setConnected(true);
		// the connected device is shown, on the event thread
		final AccessPoint connected = ap;
		final DefaultMutableTreeNode shown = node;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				tree.markAllInstances(connected, true);
				tree.setSelectionPath(new TreePath(shown.getPath()));
				refreshContextView(shown);
				FrameContext.getCurrent().refreshViewMenu();
			}
		});
	}

	private CartridgeManagerSession getCartridgeSession() throws Exception {
		return ((CartridgeManagerSessionHome) new InitialContext().lookup("CartridgeManagerSession")).create();
	}

	public boolean handleDisconnectionEvent(EventObject evt) throws Exception {
		return handleDisconnectionEvent(evt, true);
	}

	public boolean handleDisconnectionEvent(EventObject evt, boolean showConfirmation) throws Exception {
		AccessPoint ap = getAccessPoint(evt);
		Session session = (Session) sessions.get(ap.getAddress());
		if (session == null) {
			return false;
		}
		if (showConfirmation && JOptionPane.showConfirmDialog(frameService().getFrame(),
				mc.resolve("PLUGIN_msgDlg_disconnectConfirm", ap.getName()), mc.resolve("GUI_menu_confirmDlg"),
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return false;
		}
		sessions.remove(ap.getAddress());
		session.engine.cleanup();
		try {
			session.dataSource.disconnect();
		} catch (DataSourceException e) {
			log.error(e.getClass().getName() + ": " + e.getMessage(), e);
		}
		ap.setConnected(false);
		tree.markAllInstances(ap, false);
		refreshContextView((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
		FrameContext.getCurrent().refreshViewMenu();
		return true;
	}

	/**
	 * Writes the renamed folder or access point.
	 */
	public void handleRenameNodeEvent(EventObject evt) {
		DefaultMutableTreeNode node = ((TreeNodeCellEditor) evt.getSource()).getEditingNode();
		LocalFileSystemArchive.getCurrent().writeAccessPointSummaryData(node.getUserObject());
		refreshContextView(node);
	}

	public void vetoDeleteNodesOperation(EventObject evt) throws DeleteVetoException {
		List rejected = new ArrayList();
		for (Iterator it = ((List) evt.getSource()).iterator(); it.hasNext();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) it.next();
			List one = new ArrayList();
			one.add(node);
			if (node.isRoot()) {
				throw new DeleteVetoException(mc.resolve("PLUGIN_msgDlg_deleteRoot"), this, one);
			}
			if (supportsNode(node) && BaseTreeController.containsConnectedAccessPoints(one)) {
				rejected.add(node);
			}
		}
		if (rejected.size() > 0) {
			throw new DeleteVetoException(mc.resolve("PLUGIN_msgDlg_deleteConnected"), this, rejected);
		}
	}

	/**
	 * Deletes the nodes and selects the parent of the first.
	 */
	public void handleDeleteNodesEvent(EventObject evt) {
		List nodes = (List) evt.getSource();
		TreePath parent = new TreePath(((DefaultMutableTreeNode) ((DefaultMutableTreeNode) nodes.get(0)).getParent()).getPath());
		((PluginTreeModel) tree.getModel()).deleteNodes(nodes);
		tree.setSelectionPath(parent);
	}

	public void handlePostDeleteNodesEvent(EventObject evt) {
	}

	public void handleCopyEvent(EventObject evt) {
		getSelectedNodes().clear();
		getSelectedNodes().addAll((List) evt.getSource());
		cut = false;
	}

	public void handleCutEvent(EventObject evt, boolean dragStarting) {
		getSelectedNodes().clear();
		getSelectedNodes().addAll((List) evt.getSource());
		cut = true;
		setPathSource(tree.getSelectionPath());
		setDragInProgress(dragStarting);
	}

	/**
	 * @return whether the node under the cursor is a folder that is not one of the dragged nodes or below them
	 */
	public boolean handleDragOverEvent(EventObject evt) {
		DefaultMutableTreeNode target = (DefaultMutableTreeNode) getPathDestination().getLastPathComponent();
		if (!(target.getUserObject() instanceof AccessPointFolder)) {
			return false;
		}
		for (Iterator it = getSelectedNodes().iterator(); it.hasNext();) {
			if (((DefaultMutableTreeNode) it.next()).isNodeDescendant(target)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Refuses a drop onto a network element, or of a folder into itself.
	 */
	public void handleDropEvent(EventObject evt) throws DropVetoException {
		SourceDestinationNodePair pair = (SourceDestinationNodePair) evt.getSource();
		if (!(pair.getNewParent().getUserObject() instanceof AccessPointFolder)) {
			throw new DropVetoException(mc.resolve("PLUGIN_msgDlg_dropOnElement"));
		}
		for (Iterator it = pair.getNodesToDrop().iterator(); it.hasNext();) {
			if (((DefaultMutableTreeNode) it.next()).isNodeDescendant(pair.getNewParent())) {
				throw new DropVetoException(mc.resolve("PLUGIN_msgDlg_dropIntoItself"));
			}
		}
	}

	/**
	 * Moves the cut or dragged nodes into the new folder, or copies the copied ones there, and writes the tree.
	 */
	public void executeDrop(EventObject evt) throws DropVetoException {
		SourceDestinationNodePair pair = (SourceDestinationNodePair) evt.getSource();
		DefaultMutableTreeNode parent = pair.getNewParent();
		AccessPointFolder folder = (AccessPointFolder) parent.getUserObject();
		PluginTreeModel model = (PluginTreeModel) tree.getModel();
		for (Iterator it = new ArrayList(pair.getNodesToDrop()).iterator(); it.hasNext();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) it.next();
			if (!cut) {
				copy(node.getUserObject(), folder, parent);
			} else if (node.getUserObject() instanceof AccessPoint) {
				AccessPoint ap = (AccessPoint) node.getUserObject();
				ap.getParent().removeAccessPoint(ap);
				folder.addAccessPoint(ap);
				model.removeNodeFromParent(node);
				model.insertNodeInto(node, parent, folder.getChildFolders().size() + folder.getAccessPoints().indexOf(ap));
			} else {
				AccessPointFolder moved = (AccessPointFolder) node.getUserObject();
				((AccessPointFolder) ((DefaultMutableTreeNode) node.getParent()).getUserObject()).removeChildFolder(moved);
				folder.addChild(moved);
				model.removeNodeFromParent(node);
				model.insertNodeInto(node, parent, folder.getChildFolders().indexOf(moved));
			}
		}
		LocalFileSystemArchive.getCurrent().writeAccessPointSummaryData(folder);
		tree.expandPath(new TreePath(parent.getPath()));
	}

	/**
	 * Copies an access point, or a folder with what it holds, into the folder of the parent node.
	 */
	private void copy(Object userObject, AccessPointFolder folder, DefaultMutableTreeNode parent) {
		PluginTreeModel model = (PluginTreeModel) tree.getModel();
		AccessPointSession session = null;
		try {
			session = getAccessPointSession();
			if (userObject instanceof AccessPoint) {
				AccessPoint ap = (AccessPoint) userObject;
				Properties params = new Properties();
				params.putAll(ap.getDetectionParameters());
				AccessPoint copy = session.createAccessPoint(ap.getDetectorID(), folder, params);
				copy.setConnectionParameters(ap.getConnectionParameters());
				copy.setName(ap.getName());
				session.update(copy);
				model.addAccessPoint(copy, parent);
			} else {
				AccessPointFolder original = (AccessPointFolder) userObject;
				AccessPointFolder copy = session.createAccessPointFolder(folder, session.getUniqueIdentifier(), original.getName());
				DefaultMutableTreeNode copyNode = (DefaultMutableTreeNode) model.addAccessPointFolder(copy, parent).getLastPathComponent();
				Vector children = new Vector(original.getChildFolders());
				children.addAll(original.getAccessPoints());
				for (int i = 0; i < children.size(); i++) {
					copy(children.elementAt(i), copy, copyNode);
				}
			}
			session.remove();
		} catch (Exception e) {
			log.error(e.getClass().getName() + ": " + e.getMessage(), e);
			MessageDialog.showMessage(e.getMessage(), frameService().getFrame(), mc.resolve("GUI_msgDlg_error"), true, 0);
		}
	}

	/**
	 * A cut is pasted once.
	 */
	public void handlePostDropEvent(EventObject evt) {
		if (cut) {
			getSelectedNodes().clear();
		}
	}

	public void handleRightClickMouseEvent(EventObject evt, List additionalItems) {
		MouseEvent e = (MouseEvent) evt;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		JPopupMenu popup = null;
		if (node.getUserObject() instanceof AccessPoint) {
			popup = new TreePopupMenu((AccessPoint) node.getUserObject());
		} else {
			popup = new JPopupMenu();
			popup.add(newFolderItem());
			addItems(popup, new String[] { "GUI_menu_rename", "GUI_menu_delete", null, "GUI_menu_Cut", "GUI_menu_Copy", "GUI_menu_Paste" });
			boolean root = node.isRoot();
			for (int i = 1; i < popup.getComponentCount(); i++) {
				JMenuItem item = popup.getComponent(i) instanceof JMenuItem ? (JMenuItem) popup.getComponent(i) : null;
				if (item != null && item.getText().equals(mc.resolve("GUI_menu_Paste"))) {
					item.setEnabled(getSelectedNodes().size() > 0);
				} else if (item != null) {
					item.setEnabled(!root);
				}
			}
		}
		for (Iterator it = additionalItems.iterator(); it.hasNext();) {
			popup.add((JMenuItem) it.next());
		}
		popup.show(tree, e.getX(), e.getY());
	}

	public void handleMultipleRightClickMouseEvent(EventObject evt) {
		MouseEvent e = (MouseEvent) evt;
		JPopupMenu popup = new JPopupMenu();
		addItems(popup, new String[] { "GUI_menu_Cut", "GUI_menu_Copy", "GUI_menu_delete" });
		popup.show(tree, e.getX(), e.getY());
	}

	public void handleLaunchWebPageEvent(EventObject evt) {
		AccessPoint ap = getAccessPoint(evt);
		if (ap != null && supportsNode((DefaultMutableTreeNode) evt.getSource())) {
			BrowserLauncher.openURL("https://" + ap.getAddress() + ":443/");
		}
	}

	/**
	 * Asks the detector whether a BCM answers at the address; if one does, its inventory is read into the access point.
	 */
	public void handleDeviceValidationEvent(EventObject evt) {
		AccessPoint ap = getAccessPoint(evt);
		if (ap == null || !supportsNode((DefaultMutableTreeNode) evt.getSource())) {
			return;
		}
		String message = mc.resolve("PLUGIN_msgDlg_deviceNotValid", ap.getAddress(), DETECTOR_ID);
		try {
			Detector detector = ap.getDetector();
			if (detector.supportsDeviceType(ap.getDetectionParameters())) {
				detector.updateAccessPoint(ap);
				AccessPointSession session = getAccessPointSession();
				session.update(ap);
				session.remove();
				message = mc.resolve("PLUGIN_msgDlg_deviceValid", ap.getAddress(), DETECTOR_ID);
			}
		} catch (Exception e) {
			log.error(e.getClass().getName() + ": " + e.getMessage(), e);
		}
		MessageDialog.showMessage(message, frameService().getFrame(), mc.resolve("GUI_msgDlg_infoMsg"), true, 1);
	}

	public void handleCollapseNodeEvent(EventObject evt) {
	}

	public void handleExpandNodeEvent(EventObject evt) {
	}

	public void handleSelectNodeEvent(EventObject evt) {
	}

	public void handleResizeMainPanel(EventObject evt) {
	}

	public List handlePopupItemRequest(EventObject evt) {
		return null;
	}

	public List handleToolBarItemRequest(EventObject evt) {
		return null;
	}

	// Connectable

	public String getSelectedSessionAddress() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (node != null && node.getUserObject() instanceof AccessPoint
				&& sessions.containsKey(((AccessPoint) node.getUserObject()).getAddress())) {
			return ((AccessPoint) node.getUserObject()).getAddress();
		}
		return null;
	}

	public String getRegisteredUser(String host) {
		return ((Session) sessions.get(host)).accessPoint.getUserID();
	}

	public String getRegisteredPassword(String host) {
		return ((Session) sessions.get(host)).accessPoint.getPassword();
	}

	// ViewController

	public void setMainPanelTitle(String title) {
		rendering.title.setText(title);
	}

	public boolean isOperationCancelled() {
		return false;
	}

	/**
	 * Refreshes the object every refreshInterval seconds of the client state, for
	 * refreshExpiry seconds (the Auto Refresh preferences).
	 */
	public void enableAutoRefresh(boolean status, Object refreshableObject) {
		if (autoRefreshTimer != null) {
			autoRefreshTimer.stop();
			autoRefreshTimer = null;
		}
		autoRefreshObject = status ? refreshableObject : null;
		if (autoRefreshObject == null) {
			return;
		}
		final ViewObject refreshed = (ViewObject) autoRefreshObject;
		int interval = Integer.parseInt(ClientState.getCurrent().get("refreshInterval"));
		autoRefreshEnd = System.currentTimeMillis() + 1000L * Integer.parseInt(ClientState.getCurrent().get("refreshExpiry"));
		autoRefreshTimer = new Timer(interval * 1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (System.currentTimeMillis() > autoRefreshEnd) {
					((Timer) e.getSource()).stop();
					return;
				}
				new Thread("auto refresh") {
					public void run() {
						refreshed.autoRefreshData(true);
					}
				}.start();
			}
		});
		autoRefreshTimer.start();
	}

	public Object getAutoRefreshObject() {
		return autoRefreshObject;
	}

	/**
	 * A manual refresh starts the auto refresh period again.
	 */
	public void doManualRefresh() {
		if (autoRefreshObject != null) {
			enableAutoRefresh(true, autoRefreshObject);
		}
	}

	// ResourceLoader

	/**
	 * @return the resource from the plugin's class path, else from the BCM cartridge
	 */
	public InputStream getResource(String resourceName) {
		InputStream in = getClass().getClassLoader().getResourceAsStream(resourceName);
		if (in == null) {
			try {
				byte[] bytes = getCartridgeSession().getResource(resourceName, true);
				if (bytes != null) {
					in = new ByteArrayInputStream(bytes);
				}
			} catch (Exception e) {
				log.error(e.getClass().getName() + ": " + e.getMessage(), e);
			}
		}
		return in;
	}

	public Object loadCustomClass(String className) {
		try {
			return Class.forName(className, true, getClass().getClassLoader()).newInstance();
		} catch (Exception e) {
			log.error(e.getClass().getName() + ": " + e.getMessage(), e);
			return null;
		}
	}
}
