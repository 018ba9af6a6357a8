package com.tallato.eem.service.client.plugin;

import com.tallato.eem.service.access.impl.AccessPoint;
import com.tallato.eem.tree.BaseTreeController;
import com.tallato.eem.tree.GenericControllerListener;
import com.tallato.eem.util.locale.MessageCatalog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The context of a device plugin: it shows the network-element tree that all
 * device plugins share (BaseTreeController) and handles the tree's events for
 * the nodes it supports. The cut, copy and drag state is shared by all of them.
 */
public abstract class BasePluginContextAdapter extends GenericContextAdapter implements GenericControllerListener {

	// the nodes cut, copied or dragged
	private static ArrayList selectedNodes = new ArrayList();
	private static TreePath pathSource = null;
	private static TreePath pathDestination = null;
	private static boolean dragInProgress = false;

	// the tool-bar buttons other contexts added for the selected node
	private List additionalToolbar = new ArrayList();

	// the edit menus of single and multiple selections
	protected JMenu editMenu = null;
	protected JMenu multipleSelectionEditMenu = null;

	private LookAndFeel contextLAF = null;

	protected MessageCatalog mc = MessageCatalog.getCurrent();

	public BasePluginContextAdapter() {
		super();
	}

	/**
	 * @return the context's tree; it exists once the context is constructed
	 */
	public abstract JTree getTree();

	/**
	 * @return whether the node is the context's; the root is every context's
	 */
	public abstract boolean supportsNode(DefaultMutableTreeNode node);

	/**
	 * Shows what the context shows for the node.
	 */
	public abstract void refreshContextView(DefaultMutableTreeNode node);

	public static List getSelectedNodes() {
		return selectedNodes;
	}

	public static TreePath getPathSource() {
		return pathSource;
	}

	public static void setPathSource(TreePath path) {
		pathSource = path;
	}

	public static TreePath getPathDestination() {
		return pathDestination;
	}

	public static void setPathDestination(TreePath path) {
		pathDestination = path;
	}

	public static void setDragInProgress(boolean inProgress) {
		dragInProgress = inProgress;
	}

	/**
	 * @return whether the other contexts are asked for pop-up items and tool-bar buttons
	 */
	public boolean requestsAdditionalItemsFromContexts() {
		return false;
	}

	public List getAdditionalToolbar() {
		return additionalToolbar;
	}

	public void addAdditionalToolbarButtons(List buttons) {
		JToolBar toolBar = frameService().getToolBar(this);
		for (Iterator it = buttons.iterator(); it.hasNext();) {
			JButton button = (JButton) it.next();
			toolBar.add(button);
			additionalToolbar.add(button);
		}
	}

	public void removeAdditionalToolbarButtons() {
		JToolBar toolBar = frameService().getToolBar(this);
		for (Iterator it = additionalToolbar.iterator(); it.hasNext();) {
			toolBar.remove((JButton) it.next());
		}
		additionalToolbar.clear();
	}

	/**
	 * The menu bar shown while several nodes are selected: the frame's menus and
	 * an edit menu whose commands the tree controller carries out.
	 */
	public JMenuBar createMultipleSelectionMenuBar() {
		JMenuBar menuBar = frameService().createMenuBar(this);
		multipleSelectionEditMenu = new JMenu(mc.resolve("GUI_menu_edit"));
		String[] commands = multipleSelectionCommands();
		for (int i = 0; i < commands.length; i++) {
			JMenuItem item = new JMenuItem(commands[i]);
			item.addActionListener(BaseTreeController.getTreeControllerInstance());
			multipleSelectionEditMenu.add(item);
		}
		menuBar.add(multipleSelectionEditMenu, 1);
		return menuBar;
	}

	public JToolBar createMultipleSelectionsToolBar() {
		JToolBar toolBar = new JToolBar();
		String[] commands = multipleSelectionCommands();
		for (int i = 0; i < commands.length; i++) {
			JButton button = new JButton(commands[i]);
			button.addActionListener(BaseTreeController.getTreeControllerInstance());
			toolBar.add(button);
		}
		return toolBar;
	}

	private String[] multipleSelectionCommands() {
		return new String[] { mc.resolve("GUI_menu_Cut"), mc.resolve("GUI_menu_Copy"), mc.resolve("GUI_menu_delete") };
	}

	/**
	 * Brings the context's own components to the look and feel, when it changed.
	 */
	public void setContextLAF(LookAndFeel laf) {
		if (contextLAF != null && contextLAF != laf) {
			if (frameService().getMainPanel(this) != null) {
				SwingUtilities.updateComponentTreeUI(frameService().getMainPanel(this));
			}
			SwingUtilities.updateComponentTreeUI(frameService().getMenuBar(this));
			SwingUtilities.updateComponentTreeUI(frameService().getToolBar(this));
		}
		contextLAF = laf;
	}

	/**
	 * Gives the access point of the node the user and password it is connected with.
	 */
	public void updateUserObject(DefaultMutableTreeNode node, String user, String password) {
		if (node.getUserObject() instanceof AccessPoint) {
			AccessPoint ap = (AccessPoint) node.getUserObject();
			if (user != null) {
				ap.setUserID(user);
			}
			if (password != null) {
				ap.setPassword(password);
			}
		}
	}

	/**
	 * Asks the user whether the nodes are to be deleted.
	 */
	public boolean getDeleteConfirmation(List nodes) {
		int answer = JOptionPane.showConfirmDialog(frameService().getFrame(),
				mc.resolve("GUI_msgDlg_deleteConfirm", String.valueOf(nodes.size())),
				mc.resolve("GUI_menu_confirmDlg"), JOptionPane.YES_NO_OPTION);
		return answer == JOptionPane.YES_OPTION;
	}

	/**
	 * Enables the edit menu of a single selection.
	 */
	public void setSSEditState(boolean enabled) {
		if (editMenu != null) {
			editMenu.setEnabled(enabled);
		}
	}

	/**
	 * Enables the edit menu of a multiple selection.
	 */
	public void setMSEditState(boolean enabled) {
		if (multipleSelectionEditMenu != null) {
			multipleSelectionEditMenu.setEnabled(enabled);
		}
	}

	/**
	 * Sets the connection and detection property the field is named after on the
	 * access point of the selected node.
	 */
	public void setFieldValue(JTextField field) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().getLastSelectedPathComponent();
		if (node != null && node.getUserObject() instanceof AccessPoint) {
			AccessPoint ap = (AccessPoint) node.getUserObject();
			ap.setConnectionProperty(field.getName(), field.getText());
			ap.setDetectionProperty(field.getName(), field.getText());
		}
	}
}
