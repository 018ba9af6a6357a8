package com.tallato.eem.service.client.impl;

import com.tallato.eem.framework.server.SimpleMBeanServer;
import com.tallato.eem.gui.controls.Navigator;
import com.tallato.eem.gui.preferences.AppWindowRegistry;
import com.tallato.eem.gui.preferences.PreferencesDialog;
import com.tallato.eem.gui.util.Center;
import com.tallato.eem.gui.util.ImageLoader;
import com.tallato.eem.service.access.impl.AccessPoint;
import com.tallato.eem.service.client.plugin.BasePluginContextAdapter;
import com.tallato.eem.service.client.plugin.GenericContext;
import com.tallato.eem.service.client.plugin.GenericContextAdapter;
import com.tallato.eem.service.help.impl.HelpSource;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.tree.BaseTreeController;
import com.tallato.eem.tree.ContextMainPanel;
import com.tallato.eem.tree.PluginTreeModel;
import com.tallato.eem.util.branding.BrandingLoader;
import com.tallato.eem.util.locale.MessageCatalog;
import com.tallato.gui.widgets.dialog.PluginLicenseDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.beancontext.BeanContext;
import java.beans.beancontext.BeanContextServices;
import java.beans.beancontext.BeanContextServicesSupport;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The client's main window, the last MBean the server starts. It loads the
 * plugins of its plugin list, shows them in the Navigator and shows one plugin
 * context at a time: its main panel beside the Navigator, its menu bar and its
 * tool bar. The device plugins share the network-element tree of the
 * BaseTreeController, which picks the device context of the selected node.
 * It is also the frame service of the contexts: it keeps the menu bar, tool
 * bar, main panel and status of each.
 */
public class FrameContext extends BeanContextServicesSupport implements FrameContextMBean {

	/**
	 * Set by the constructor, so the last FrameContext made is the one getCurrent() returns.
	 */
	private static FrameContext theInstance = null;
	// the client property of a menu bar that holds its View menu
	private static final String VIEW_MENU = "viewMenu";
	/**
	 * Shared by all instances and made by the first constructor that runs.
	 */
	private static EEMLoggerI log = null;

	private MessageCatalog mc = MessageCatalog.getCurrent();
	/**
	 * Relative path, resolved against the process's working directory; setPluginList() can replace
	 * it before start().
	 */
	private String pluginList = "../server/default/conf/plugins.properties";

	private JFrame frame = null;
	private JPanel toolBarArea = null;
	private JSplitPane split = null;
	private JLabel statusLabel = null;
	private JPanel statusEast = null;
	private Navigator navigator = null;

	private ContextMapper contextMapper = new ContextMapper();
	// the plugins of the list, and those of them that are shown
	private Vector wrappers = new Vector();
	private Vector licensedWrappers = new Vector();
	private Vector deviceWrappers = new Vector();

	private GenericContext currentContext = null;
	private ApplicationRepresentation currentRep = null;

	// per context: its menu bar, tool bar, main panel and status
	private Hashtable menuBars = new Hashtable();
	private Hashtable toolBars = new Hashtable();
	private Hashtable mainPanels = new Hashtable();
	private Hashtable statuses = new Hashtable();

	public FrameContext() {
		super();
		if (log == null) {
			log = LogService.getCurrentService().getEEMLogger(FrameContext.class);
		}
		theInstance = this;
	}

	/**
	 * @return the main window's context, null until it is made (the client does not run)
	 */
	public static FrameContext getCurrent() {
		return theInstance;
	}

	public String getPluginList() {
		return pluginList;
	}

	public void setPluginList(String fileName) {
		pluginList = fileName;
	}

	/**
	 * Builds and shows the main window on the event thread.
	 */
	public void start() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				buildFrame();
			}
		});
	}

	private void buildFrame() {
		frame = new JFrame(BrandingLoader.getCurrent().getName());
		// Closing the window does nothing by itself and runs exit() instead, so the server's beans
		// are stopped before the process ends.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});

		toolBarArea = new JPanel(new BorderLayout());
		navigator = new Navigator();
		// Empty panels until the first show() puts a plugin's panel on the right.
		split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JPanel(), new JPanel());
		navigator.setSplitPane(split);

		JPanel statusBar = new JPanel(new BorderLayout());
		statusBar.setBorder(BorderFactory.createLoweredBevelBorder());
		statusLabel = new JLabel(" ");
		statusEast = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
		statusBar.add(statusLabel, BorderLayout.CENTER);
		statusBar.add(statusEast, BorderLayout.EAST);

		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(toolBarArea, BorderLayout.NORTH);
		frame.getContentPane().add(split, BorderLayout.CENTER);
		frame.getContentPane().add(statusBar, BorderLayout.SOUTH);
		frame.setSize(1000, 700);
		Center.centerOnScreen(frame);

		AppWindowRegistry.setSharedFrame(frame);
		AppWindowRegistry.addRegisteredJFrame(frame);
		HelpSource.open();

		// The order matters: the list must be read before updateLicensedApps() can decide which
		// plugins to show. With device plugins, the tree controller picks the context to show.
		// Otherwise the first plugin shown is opened. With none, the window opens empty.
		loadPluginList();
		updateLicensedApps();
		if (deviceWrappers.size() > 0) {
			BaseTreeController.getTreeControllerInstance().instantiatesContexts(deviceWrappers);
		} else if (licensedWrappers.size() > 0) {
			switchContextTo(((BeanContextWrapper) licensedWrappers.elementAt(0)).getId());
		}
		frame.setVisible(true);
	}

	/**
	 * Reads the plugin list: its key <code>plugins</code> names the plugin ids
	 * in order; <code>&lt;id&gt;.name</code> and <code>&lt;id&gt;.context</code>
	 * give a plugin's name and context class, the optional
	 * <code>&lt;id&gt;.archive</code>, <code>.icon</code>, <code>.menu</code> and
	 * <code>.licence</code> its archive, icon, Tools menu item and whether it
	 * needs a licence.
	 */
	private void loadPluginList() {
		// A missing or unreadable list is only logged. The list then stays empty, no plugin is
		// shown, and the window still opens.
		Properties list = new Properties();
		try {
			FileInputStream in = new FileInputStream(pluginList);
			list.load(in);
			in.close();
		} catch (Exception e) {
			log.error(e.getClass().getName() + ": " + e.getMessage(), e);
		}
		// Ids are separated by commas or spaces, and empty tokens are skipped: "a, b,,c" gives a,
		// b and c.
		StringTokenizer ids = new StringTokenizer(list.getProperty("plugins", ""), ", ");
		while (ids.hasMoreTokens()) {
			String id = ids.nextToken();
			// The name falls back to the id. The context class may be null when no .context key is
			// given.
			BeanContextWrapper wrapper = new BeanContextWrapper(id, list.getProperty(id + ".name", id), list.getProperty(id + ".context"));
			wrapper.setArchive(list.getProperty(id + ".archive"));
			wrapper.setIcon(list.getProperty(id + ".icon"));
			if (list.getProperty(id + ".menu") != null) {
				wrapper.addExternalMenuItem(list.getProperty(id + ".menu"));
			}
			// Only the exact value "true" makes a licence needed; "TRUE", any other value or no
			// value does not.
			wrapper.setLicenceNeeded("true".equals(list.getProperty(id + ".licence")));
			wrappers.addElement(wrapper);
			// Every listed plugin is added to the validator, whether it needs a licence or not.
			PluginLicenseValidator.getCurrent().addPlugin(id, wrapper.getName());
		}
	}

	/**
	 * Shows the plugins not shown yet that need no licence or have a valid one:
	 * their contexts are made and put into the Navigator, their items into the
	 * Tools menu.
	 */
	public void updateLicensedApps() {
		// This can run again after a licence is entered. Plugins already shown are skipped, so
		// none is added twice to the Navigator or the Tools menu.
		for (int i = 0; i < wrappers.size(); i++) {
			BeanContextWrapper wrapper = (BeanContextWrapper) wrappers.elementAt(i);
			if (licensedWrappers.contains(wrapper)
					|| (wrapper.isLicenceNeeded() && !PluginLicenseValidator.getCurrent().isLicensed(wrapper.getId()))) {
				continue;
			}
			BeanContext context = wrapper.getBeanContext(this);
			// A plugin whose context cannot be made is left out of licensedWrappers, so the next
			// call tries it again.
			if (context == null) {
				continue;
			}
			licensedWrappers.addElement(wrapper);
			if (context instanceof BasePluginContextAdapter) {
				// A BasePluginContextAdapter context marks a device plugin, which shares the tree
				// of the BaseTreeController.
				deviceWrappers.addElement(wrapper);
			}
			navigator.addPanel(wrapper.getName(), wrapper.getId(), context);
			if (wrapper.getIcon() != null) {
				// The icon path is looked up through the plugin's own class loader, so it names a
				// resource of the plugin's archive.
				Image icon = ImageLoader.getImage(wrapper.getClassLoader().getResourceAsStream(wrapper.getIcon()));
				if (icon != null) {
					navigator.addIcon(null, icon, wrapper.getName(), wrapper.getId());
				}
			}
			PluginMenuItemBroker.getCurrent().registerPlugin(wrapper, wrapper.getExternalMenuItems());
		}
		navigator.drawContextView();
		// The divider is placed at the Navigator's preferred width, after the new panels are
		// drawn.
		split.setDividerLocation(navigator.getBasePanel().getPreferredSize().width);
	}

	/**
	 * Keeps the tree's expansion and the divider beside it, and closes the window.
	 */
	public void stop() throws Exception {
		// The divider location is saved only when a device plugin has an active context with a
		// main panel.
		ClientState state = ClientState.getCurrent();
		if (deviceWrappers.size() > 0) {
			BaseTreeController controller = BaseTreeController.getTreeControllerInstance();
			controller.saveTreeExpansion();
			ContextMainPanel mainPanel = controller.getActiveContext() == null ? null
					: (ContextMainPanel) getMainPanel(controller.getActiveContext());
			if (mainPanel != null) {
				state.set("dividerLocation", String.valueOf(mainPanel.getSplitPanel().getDividerLocation()));
			}
		}
		// The session is stored under the user ID kept in the same client state.
		state.writeSession(state.get("userID"));
		// later, on the event thread: a shutdown hook that stops the beans must not wait for it
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.dispose();
			}
		});
	}

	/**
	 * Stops the server's beans and ends the process.
	 */
	public void exit() {
		// The beans are stopped first, because System.exit() does not return.
		SimpleMBeanServer.quit();
		System.exit(0);
	}

	public JFrame getFrame() {
		return frame;
	}

	/**
	 * @return the frame service of the contexts: this frame
	 */
	public FrameContext frameService() {
		return this;
	}

	public BeanContextServices getContextService() {
		return this;
	}

	public ContextMapper getContextMapper() {
		return contextMapper;
	}

	public GenericContext getCurrentContext() {
		return currentContext;
	}

	/**
	 * Shows the wait cursor over the window; callable from any thread.
	 */
	public void setBusyCursor(final boolean busy) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
			}
		});
	}

	public void setStatus(String status) {
		statusLabel.setText(status);
	}

	/**
	 * Keeps the status of the context; shows it while the context is shown.
	 */
	public void setStatus(String status, GenericContext context) {
		// The status is kept even while the context is hidden, so show() can bring it back later.
		statuses.put(context, status);
		if (context == currentContext) {
			setStatus(status);
		}
	}

	public void addStatusComponent(Component component) {
		statusEast.add(component);
		statusEast.revalidate();
	}

	public void removeStatusComponent(Component component) {
		statusEast.remove(component);
		statusEast.revalidate();
		statusEast.repaint();
	}

	public JComponent getMainPanel(GenericContext context) {
		return (JComponent) mainPanels.get(context);
	}

	/**
	 * Keeps the main panel of the context; shows it at once while the context is shown.
	 */
	public void setMainPanel(JComponent panel, GenericContext context) {
		mainPanels.put(context, panel);
		if (context == currentContext) {
			// Only the shown context's panel is replaced at once; other contexts get theirs at
			// their next show().
			placeMainPanel(currentRep);
		}
	}

	public JMenuBar getMenuBar(GenericContext context) {
		return (JMenuBar) menuBars.get(context);
	}

	public void setMenuBar(JMenuBar menuBar, GenericContext context) {
		// This takes effect only at the context's next show(); the bar shown now does not change.
		menuBars.put(context, menuBar);
	}

	public JToolBar getToolBar(GenericContext context) {
		return (JToolBar) toolBars.get(context);
	}

	public void setToolBar(JToolBar toolBar, GenericContext context) {
		toolBars.put(context, toolBar);
	}

	/**
	 * Shows the tool bar now.
	 */
	public void setToolBar(JToolBar toolBar) {
		// The area holds one tool bar at a time; null leaves it empty.
		toolBarArea.removeAll();
		if (toolBar != null) {
			toolBarArea.add(toolBar, BorderLayout.CENTER);
		}
		toolBarArea.revalidate();
		toolBarArea.repaint();
	}

	/**
	 * Builds what the frame shows of a plugin: the menu bar and tool bar of its
	 * context, and its application representation, on whose panel F1 opens the
	 * context's help. It runs before the context's init().
	 */
	public void buildApplication(BeanContextWrapper wrapper) {
		GenericContext context = (GenericContext) wrapper.getBeanContext(this);
		setMenuBar(createMenuBar(context), context);
		setToolBar(new JToolBar(), context);
		contextMapper.addAppRep(wrapper, new ApplicationRepresentation(wrapper, context));
	}

	/**
	 * @return a menu bar with the frame's File, View, Tools and Help menus
	 */
	public JMenuBar createMenuBar(GenericContext context) {
		JMenuBar menuBar = new JMenuBar();

		JMenu file = new JMenu(mc.resolve("GUI_menu_file"));
		JMenuItem preferences = new JMenuItem(mc.resolve("GUI_menu_preferences"));
		preferences.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PreferencesDialog.open(frame);
			}
		});
		file.add(preferences);
		JMenuItem licences = new JMenuItem(mc.resolve("GUI_menu_licences"));
		licences.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PluginLicenseDialog.showLicenseKeys();
			}
		});
		file.add(licences);
		file.addSeparator();
		JMenuItem exit = new JMenuItem(mc.resolve("GUI_menu_exit"));
		exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exit();
			}
		});
		file.add(exit);
		menuBar.add(file);

		JMenu view = new JMenu(mc.resolve("GUI_menu_view"));
		final JCheckBoxMenuItem tree = new JCheckBoxMenuItem(mc.resolve("GUI_menu_navigationTree"), true);
		tree.setEnabled(context instanceof BasePluginContextAdapter);
		tree.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This is enabled only for device contexts, whose main panels are
				// ContextMainPanels.
				ContextMainPanel mainPanel = (ContextMainPanel) getMainPanel(currentContext);
				if (tree.isSelected()) {
					mainPanel.show();
				} else {
					mainPanel.hide();
				}
			}
		});
		view.add(tree);
		final JCheckBoxMenuItem nav = new JCheckBoxMenuItem(mc.resolve("GUI_menu_navigator"), true);
		// Every context must be a GenericContextAdapter, or building its menu bar fails on this
		// cast.
		nav.setEnabled(((GenericContextAdapter) context).usesNavigator());
		nav.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (nav.isSelected()) {
					navigator.show();
				} else {
					navigator.hide();
				}
			}
		});
		view.add(nav);
		menuBar.add(view);
		// refreshViewMenu() finds the View menu of whichever bar is shown through this property.
		menuBar.putClientProperty(VIEW_MENU, view);

		final JMenu tools = new JMenu(mc.resolve("GUI_menu_tools"));
		tools.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				// The menu is rebuilt from the broker each time it opens, so items of plugins
				// licensed later appear.
				tools.removeAll();
				Vector items = PluginMenuItemBroker.getCurrent().getMenuItems();
				for (int i = 0; i < items.size(); i++) {
					tools.add((JMenuItem) items.elementAt(i));
				}
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});
		menuBar.add(tools);

		JMenu help = new JMenu(mc.resolve("GUI_menu_help"));
		JMenuItem contents = new JMenuItem(mc.resolve("GUI_menu_helpContents"));
		contents.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		contents.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// F1 opens the help of the plugin shown now, not of the one this bar was built
				// for.
				currentRep.getHelpAdapter().getHelp();
			}
		});
		help.add(contents);
		menuBar.add(help);
		return menuBar;
	}

	/**
	 * Puts one submenu per connected device into the View menu shown, each with
	 * the tree controller's Show and Disconnect items.
	 */
	public void refreshViewMenu() {
		// View is null for a menu bar that createMenuBar() did not make; such a bar is left as it
		// is.
		JMenu view = (JMenu) frame.getJMenuBar().getClientProperty(VIEW_MENU);
		if (view == null) {
			return;
		}
		// The first two items are the tree and Navigator check boxes. Everything after them comes
		// from the last refresh and is removed.
		while (view.getMenuComponentCount() > 2) {
			view.remove(2);
		}
		BaseTreeController controller = BaseTreeController.getTreeControllerInstance();
		if (controller.getActiveContext() == null) {
			return;
		}
		List accessPoints = ((PluginTreeModel) controller.getActiveContext().getTree().getModel()).getAccessPoints();
		for (Iterator it = accessPoints.iterator(); it.hasNext();) {
			AccessPoint ap = (AccessPoint) it.next();
			if (!ap.isConnected()) {
				continue;
			}
			// The separator is added only before the first device submenu, so it appears once and
			// only when a device is connected.
			if (view.getMenuComponentCount() == 2) {
				view.addSeparator();
			}
			JMenu device = new JMenu(ap.getAddress());
			String[] commands = { mc.resolve("GUI_menu_show"), mc.resolve("GUI_menu_disconnect") };
			for (int i = 0; i < commands.length; i++) {
				JMenuItem item = new JMenuItem(commands[i]);
				item.addActionListener(controller);
				device.add(item);
				// the controller reads the address from the item's submenu
				item.getAccessibleContext().setAccessibleParent(device);
			}
			view.add(device);
		}
	}

	/**
	 * Shows the plugin with the menu bar and tool bar of its context.
	 */
	public void show(ApplicationRepresentation rep) {
		show(rep, getMenuBar(rep.getAppRepContext()), getToolBar(rep.getAppRepContext()));
	}

	/**
	 * Shows the plugin with the given menu bar and tool bar; called from another
	 * thread (the tree controller's connect), it is shown on the event thread.
	 */
	public void show(final ApplicationRepresentation rep, final JMenuBar menuBar, final JToolBar toolBar) {
		// Calls from other threads are passed to the event thread, and the Swing work below runs
		// only there.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					show(rep, menuBar, toolBar);
				}
			});
			return;
		}
		currentRep = rep;
		currentContext = rep.getAppRepContext();
		placeMainPanel(rep);
		// Replacing the right component can move the divider, so its location is kept and put
		// back.
		int location = split.getDividerLocation();
		split.setRightComponent(rep.getPanel());
		split.setDividerLocation(location);
		frame.setJMenuBar(menuBar);
		setToolBar(toolBar);
		String status = (String) statuses.get(currentContext);
		// A blank rather than an empty string keeps the status label's height when the context has
		// no status.
		setStatus(status == null ? " " : status);
		refreshViewMenu();
		frame.validate();
		frame.repaint();
	}

	private void placeMainPanel(ApplicationRepresentation rep) {
		// The panel's former content is removed first, so it holds at most one main panel.
		rep.getPanel().removeAll();
		JComponent mainPanel = getMainPanel(rep.getAppRepContext());
		if (mainPanel != null) {
			rep.getPanel().add(mainPanel, BorderLayout.CENTER);
		}
		rep.getPanel().revalidate();
		rep.getPanel().repaint();
	}

	/**
	 * @param className the class of a context shown
	 * @param build whether the plugin's application is built if it was not yet
	 * @return the plugin of the context class, null when none is shown
	 */
	public BeanContextWrapper getContextWrapper(String className, boolean build) {
		for (int i = 0; i < licensedWrappers.size(); i++) {
			BeanContextWrapper wrapper = (BeanContextWrapper) licensedWrappers.elementAt(i);
			if (wrapper.getClassName().equals(className)) {
				if (build) {
					// This runs before the wrapper is returned, so the caller gets a plugin whose
					// application exists.
					BaseTreeController.getTreeControllerInstance().initializeApplication(wrapper);
				}
				return wrapper;
			}
		}
		return null;
	}

	private BeanContextWrapper getWrapper(String id) {
		for (int i = 0; i < licensedWrappers.size(); i++) {
			BeanContextWrapper wrapper = (BeanContextWrapper) licensedWrappers.elementAt(i);
			if (wrapper.getId().equals(id)) {
				return wrapper;
			}
		}
		return null;
	}

	/**
	 * Shows the plugin of the id. A device plugin is shown by the tree
	 * controller, for the node selected in the tree; another plugin's context is
	 * built the first time, shown and activated.
	 */
	public void activatePluginWrapper(String id) {
		// The id must be that of a shown plugin; getWrapper() finds only those.
		BeanContextWrapper wrapper = getWrapper(id);
		GenericContext context = (GenericContext) wrapper.getBeanContext(this);
		BaseTreeController controller = BaseTreeController.getTreeControllerInstance();
		// A non-device context being left is passivated. Switching between device contexts is left
		// to the tree controller.
		if (context instanceof BasePluginContextAdapter) {
			if (currentContext != null && !(currentContext instanceof BasePluginContextAdapter)) {
				passivate(currentContext);
			}
			controller.activatePluginWrapper(wrapper);
		} else if (context != currentContext) {
			if (currentContext != null) {
				passivate(currentContext);
			}
			controller.initializeApplication(wrapper);
			show(contextMapper.getAppRep(wrapper));
			activate(context);
		}
	}

	/**
	 * Selects the plugin in the Navigator and shows it.
	 */
	public void switchContextTo(String id) {
		navigator.setSelected(id);
		activatePluginWrapper(id);
	}

	/**
	 * The parent is activated before its children, and every child must be a GenericContext.
	 */
	private void activate(GenericContext context) {
		context.activate();
		for (Iterator it = context.iterator(); it.hasNext();) {
			activate((GenericContext) it.next());
		}
	}

	private void passivate(GenericContext context) {
		context.passivate();
		for (Iterator it = context.iterator(); it.hasNext();) {
			passivate((GenericContext) it.next());
		}
	}
}
