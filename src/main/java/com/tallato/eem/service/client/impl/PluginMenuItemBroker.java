package com.tallato.eem.service.client.impl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenuItem;

/**
 * Keeps the menu items the plugins put into the Tools menu of every context:
 * each switches to its plugin.
 */
public class PluginMenuItemBroker {

	private static PluginMenuItemBroker theInstance = null;

	// wrapper -> the labels of its items, in the order the plugins came
	private Hashtable items = new Hashtable();
	private Vector wrappers = new Vector();

	public static synchronized PluginMenuItemBroker getCurrent() {
		if (theInstance == null) {
			theInstance = new PluginMenuItemBroker();
		}
		return theInstance;
	}

	/**
	 * Registers (again) the menu item labels of a plugin.
	 */
	public synchronized void registerPlugin(BeanContextWrapper wrapper, List labels) {
		if (!wrappers.contains(wrapper)) {
			wrappers.addElement(wrapper);
		}
		items.put(wrapper, new Vector(labels));
	}

	/**
	 * @return new menu items for the registered labels, each switching to its plugin
	 */
	public synchronized Vector getMenuItems() {
		Vector menuItems = new Vector();
		for (Enumeration e = wrappers.elements(); e.hasMoreElements();) {
			BeanContextWrapper wrapper = (BeanContextWrapper) e.nextElement();
			for (Iterator it = ((List) items.get(wrapper)).iterator(); it.hasNext();) {
				JMenuItem item = new JMenuItem((String) it.next());
				item.addActionListener(new ActionAdapter(wrapper.getId()));
				menuItems.addElement(item);
			}
		}
		return menuItems;
	}
}
