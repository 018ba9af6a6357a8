package com.ixrolio.fswitch.lib.ui;

import com.tallato.eem.util.locale.MessageCatalog;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Menus and tool bars built from an application's resources, its icons and error messages.
 * The resources name the menus of the menu bar ("menubar=F E ...") and the buttons of the
 * tool bar ("toolbar=Fo - AD ..."; "-" a separator); a menu lists its items in
 * "F.items" ("-" a separator, a code with items of its own a submenu). Each action code
 * has a "CODE.label", a "CODE.action" (see CommandDispatcher), and may have a
 * "CODE.icon", a "CODE.tip", "CODE.check=true" (a check box item) and
 * "CODE.enabled=false".
 */
public class Util {

	/**
	 * Static and shared by every caller: setClass changes where all later load and loadIcon calls
	 * look.
	 */
	static Class _Class = Util.class; // the class resources are found beside

	public static void setClass(Class c) {
		_Class = c;
	}

	public static Class getClazz() {
		return _Class;
	}

	/**
	 * Throws FileNotFoundException when no resource of the name lies beside the class, so a
	 * missing file is not read as empty resources.
	 */
	public static void load(Properties resources, String name) throws IOException {
		InputStream in = _Class.getResourceAsStream(name);
		if (in == null) {
			throw new FileNotFoundException(name);
		}
		resources.load(in);
		in.close();
	}

	public static void errorMessage(Component c, String msg) {
		JOptionPane.showMessageDialog(c, msg,
			MessageCatalog.getCurrent().resolve("OSM_title_error"), JOptionPane.ERROR_MESSAGE);
	}

	public static void errorMessage(Component c, Throwable ex) {
		// Falls back to toString when the exception has no message, so the dialog never shows the
		// text null.
		errorMessage(c, ex.getMessage() != null ? ex.getMessage() : ex.toString());
	}

	/**
	 * @return the icon of a resource beside the class, null when there is none
	 */
	public static ImageIcon loadIcon(String name) {
		URL url = _Class.getResource(name);
		return url == null ? null : new ImageIcon(url);
	}

	/**
	 * Enables the menu item and the button of an action code (either may be null).
	 */
	public static void enableItem(JMenuItem item, AbstractButton button, boolean enabled) {
		if (item != null) {
			item.setEnabled(enabled);
		}
		if (button != null) {
			button.setEnabled(enabled);
		}
	}

	/**
	 * @param itemByCode gets each menu item by its action code
	 */
	public static JMenuBar buildMenubar(Properties resources, Hashtable itemByCode,
										CommandDispatcher dispatcher) {
		JMenuBar menubar = new JMenuBar();
		// A missing menubar key gives an empty bar rather than an error.
		StringTokenizer st = new StringTokenizer(resources.getProperty("menubar", ""));
		while (st.hasMoreTokens()) {
			menubar.add(buildMenu(resources, st.nextToken(), itemByCode, dispatcher));
		}
		return menubar;
	}

	static JMenu buildMenu(Properties resources, String code, Hashtable itemByCode,
						   CommandDispatcher dispatcher) {
		JMenu menu = new JMenu(resources.getProperty(code + ".label"));
		StringTokenizer st = new StringTokenizer(resources.getProperty(code + ".items", ""));
		while (st.hasMoreTokens()) {
			String item = st.nextToken();
			if (item.equals("-")) {
				menu.addSeparator();
			}
			else if (resources.getProperty(item + ".items") != null) {
				menu.add(buildMenu(resources, item, itemByCode, dispatcher));
			}
			else {
				String label = resources.getProperty(item + ".label");
				// Only the exact value true makes a check box item.
				JMenuItem mi = "true".equals(resources.getProperty(item + ".check")) ?
					new JCheckBoxMenuItem(label) : new JMenuItem(label);
				mi.setActionCommand(item);
				mi.addActionListener(dispatcher);
				// An item is enabled unless its enabled key is exactly false.
				mi.setEnabled(!"false".equals(resources.getProperty(item + ".enabled")));
				menu.add(mi);
				// A code listed twice keeps only its last item in the table.
				itemByCode.put(item, mi);
			}
		}
		return menu;
	}

	/**
	 * @param buttonByCode gets each button by its action code
	 */
	public static JPanel buildToolbar(Properties resources, Hashtable buttonByCode,
									  CommandDispatcher dispatcher) {
		JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		StringTokenizer st = new StringTokenizer(resources.getProperty("toolbar", ""));
		while (st.hasMoreTokens()) {
			String code = st.nextToken();
			if (code.equals("-")) {
				toolbar.add(new ToolBarSeparator());
				continue;
			}
			String icon = resources.getProperty(code + ".icon");
			// The button shows no text; with no icon key, or an icon not found, it shows nothing.
			JButton b = new JButton(icon == null ? null : loadIcon(icon));
			// The tip falls back to the label when no tip is given.
			b.setToolTipText(resources.getProperty(code + ".tip", resources.getProperty(code + ".label")));
			b.setMargin(new Insets(1, 1, 1, 1));
			b.setActionCommand(code);
			b.addActionListener(dispatcher);
			b.setEnabled(!"false".equals(resources.getProperty(code + ".enabled")));
			toolbar.add(b);
			// A code listed twice keeps only its last button in the table.
			buttonByCode.put(code, b);
		}
		return toolbar;
	}
}
