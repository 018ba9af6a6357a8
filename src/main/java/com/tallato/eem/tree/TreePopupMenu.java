package com.tallato.eem.tree;

import com.tallato.eem.service.access.impl.AccessPoint;
import com.tallato.eem.util.locale.MessageCatalog;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Subclass for JPopupMenus for use with tree displays. Class AccessPoint is
 * used to set the enabled states for the various items in the menu.
 */

public class TreePopupMenu extends JPopupMenu {
	/** The Constant serialVersionUID. */

	private static final long serialVersionUID = 1L;

	/** The mc. */
	private MessageCatalog mc = MessageCatalog.getCurrent();

	// AccessPoint Popup menu items
	/** The access point validate device item. */
	private JMenuItem accessPointValidateDeviceItem = null;

	/** The access point popup menu delete item. */
	private JMenuItem accessPointPopupMenuDeleteItem = null;

	/** The access point popup menu connect item. */
	private JMenuItem accessPointPopupMenuConnectItem = null;

	/** The access point popup menu disconnect item. */
	private JMenuItem accessPointPopupMenuDisconnectItem = null;

	/** The access point launch web page menu item. */
	private JMenuItem accessPointLaunchWebPageMenuItem = null;

	/** The access point popup menu rename item. */
	private JMenuItem accessPointPopupMenuRenameItem = null;

	/** The access point cut item. */
	private JMenuItem accessPointCutItem = null;

	/** The access point copy item. */
	private JMenuItem accessPointCopyItem = null;

	/** The access point paste item. */
	private JMenuItem accessPointPasteItem = null;

	/**
	 * Subclass for JPopupMenus for use with tree displays.
	 * 
	 * @param accessPoint
	 *            Reference to a AccessPoint. It is used to set the enabled
	 *            states for the various items in the menu.
	 */
	public TreePopupMenu(AccessPoint accessPoint) {
		/* AccessPoint Popup menu */

		// launch web page item
		accessPointLaunchWebPageMenuItem = new JMenuItem(MessageCatalog
				.getCurrent()
				.resolve("GUI_menu_show_home_page"));
		// Every item sends its actions to the same shared tree controller instance.
		accessPointLaunchWebPageMenuItem.addActionListener(BaseTreeController
				.getTreeControllerInstance());
		// The web page item's state comes from the access point here and again in
		// setPopupMenuState.
		accessPointLaunchWebPageMenuItem.setEnabled(accessPoint
				.isWebPageItemEnabled());
		add(accessPointLaunchWebPageMenuItem);

		addSeparator();

		// Connect item
		accessPointPopupMenuConnectItem = new JMenuItem(MessageCatalog
				.getCurrent().resolve("VEG_button_connect"));
		// This value never survives construction, because both branches of the connection-state
		// block below set the connect item again.
		accessPointPopupMenuConnectItem.setEnabled(accessPoint
				.isConnectItemEnabled());
		accessPointPopupMenuConnectItem
				.addActionListener(BaseTreeController.getTreeControllerInstance());
		add(accessPointPopupMenuConnectItem);

		// Disconnect item
		accessPointPopupMenuDisconnectItem = new JMenuItem(mc
				.resolve("GUI_menu_disconnect"));
		accessPointPopupMenuDisconnectItem
				.addActionListener(BaseTreeController.getTreeControllerInstance());
		add(accessPointPopupMenuDisconnectItem);

		addSeparator();

		// Delete item
		accessPointPopupMenuDeleteItem = new JMenuItem(mc
				.resolve("GUI_menu_delete"));
		accessPointPopupMenuDeleteItem
				.addActionListener(BaseTreeController.getTreeControllerInstance());
		add(accessPointPopupMenuDeleteItem);

		addSeparator();

		// Rename item
		accessPointPopupMenuRenameItem = new JMenuItem(mc
				.resolve("GUI_menu_rename"));
		accessPointPopupMenuRenameItem
				.addActionListener(BaseTreeController.getTreeControllerInstance());
		add(accessPointPopupMenuRenameItem);
		// Rename and validate device are always enabled; setPopupMenuState never touches them.
		accessPointPopupMenuRenameItem.setEnabled(true);

		addSeparator();

		// validate device item
		accessPointValidateDeviceItem = new JMenuItem(MessageCatalog
				.getCurrent().resolve("GUI_menu_validate_device"));
		accessPointValidateDeviceItem
				.addActionListener(BaseTreeController.getTreeControllerInstance());
		add(accessPointValidateDeviceItem);
		accessPointValidateDeviceItem.setEnabled(true);

		addSeparator();

		// Cut item
		accessPointCutItem = new JMenuItem(mc.resolve("GUI_menu_Cut"));
		accessPointCutItem
				.addActionListener(BaseTreeController.getTreeControllerInstance());
		add(accessPointCutItem);

		// Copy item
		accessPointCopyItem = new JMenuItem(mc.resolve("GUI_menu_Copy"));
		accessPointCopyItem
				.addActionListener(BaseTreeController.getTreeControllerInstance());
		add(accessPointCopyItem);

		// set up the menu state
		if (accessPoint.isConnected()) {
			// These rules must match setPopupMenuState. While connected, only disconnect is
			// offered; while not connected, delete is offered and connect depends on the access
			// point.
			accessPointPopupMenuDeleteItem.setEnabled(false);
			accessPointPopupMenuConnectItem.setEnabled(false);
			accessPointPopupMenuDisconnectItem.setEnabled(true);
		} else // not connected
		{
			accessPointPopupMenuDeleteItem.setEnabled(true);
			accessPointPopupMenuConnectItem.setEnabled(accessPoint
					.isConnectItemEnabled());
			accessPointPopupMenuDisconnectItem.setEnabled(false);
		}

		// Paste item
		accessPointPasteItem = new JMenuItem(mc.resolve("GUI_menu_Paste"));
		accessPointPasteItem
				.addActionListener(BaseTreeController.getTreeControllerInstance());
		add(accessPointPasteItem);
		// Paste always starts disabled, and nothing in this class enables it. Cut and copy keep
		// the default enabled state.
		accessPointPasteItem.setEnabled(false);
	}

	/**
	 * Sets the appropriate enable states of the popup menu items based on
	 * the passed in AccessPoint's state.
	 * 
	 * @param accessPoint
	 *            AccessPoint used to set up the state of the menu.
	 */
	public void setPopupMenuState(AccessPoint accessPoint) {
		// Only the web page, delete, connect and disconnect items are refreshed; all the others
		// keep whatever state they had.
		accessPointLaunchWebPageMenuItem.setEnabled(accessPoint
				.isWebPageItemEnabled());

		/* set up the menu state */
		if (accessPoint.isConnected()) {
			accessPointPopupMenuDeleteItem.setEnabled(false);
			accessPointPopupMenuConnectItem.setEnabled(false);
			accessPointPopupMenuDisconnectItem.setEnabled(true);
			return;
		} else // not connected
		{
			accessPointPopupMenuDeleteItem.setEnabled(true);
			accessPointPopupMenuConnectItem.setEnabled(accessPoint
					.isConnectItemEnabled());
			accessPointPopupMenuDisconnectItem.setEnabled(false);
			return;
		}
	}

	/**
	 * Method to enable or disable the menu item for connecting to a device.
	 * 
	 * @param showConnect
	 *            If true, the menu item will be rendered in a view enabled
	 *            state else it will be rendered in a view disabled state.
	 */
	public void showConnect(boolean showConnect) {
		// This override lasts only until the next setPopupMenuState call, which sets connect from
		// the access point again.
		accessPointPopupMenuConnectItem.setEnabled(showConnect);
	}

	/**
	 * Method to add a new item to the Popup menu. This method will replace an
	 * existing item if its name is the same.
	 * 
	 * @param itemToBeAdded
	 *            New item to be added to the Popup menu.
	 * @param listener
	 *            Listener for the new item.
	 */
	public void addMenuItem(JMenuItem itemToBeAdded, ActionListener listener) {

		int count;
		JMenuItem menuItem;

		// Items are matched by their label text. Separators are not JMenuItems, so they are
		// skipped.
		for (count = 0; count < this.getComponentCount(); count++) {
			if (this.getComponent(count) instanceof JMenuItem) {
				menuItem = (JMenuItem) this.getComponent(count);

				// If existing item is existing with the same name replace it.
				if (menuItem.getText().equals(itemToBeAdded.getText())) {
					// Inserting at count shifts the old item to count + 1. The removal must
					// therefore come after the add and use count + 1. Only the first item with the
					// same text is replaced, and the old item's listeners are not carried over.
					this.add(itemToBeAdded, count);

					itemToBeAdded.addActionListener(listener);

					this.remove(count + 1);
					itemToBeAdded.validate();

					return;
				}
			}
		}
		// With no item of the same text, the new item goes at the end of the menu.
		this.add(itemToBeAdded);
		itemToBeAdded.addActionListener(listener);
	}
}
