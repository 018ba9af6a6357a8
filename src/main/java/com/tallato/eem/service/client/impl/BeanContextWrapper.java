package com.tallato.eem.service.client.impl;

import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.beans.beancontext.BeanContext;
import java.beans.beancontext.BeanContextServices;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.Vector;

/**
 * A plugin of the plugin list: its id, name and context class, the archive its
 * classes come from (the client's own class path when it has none), its icon,
 * the menu items it puts into the Tools menu and whether it needs a licence.
 * Its context is made once, when it is first asked for.
 */
public class BeanContextWrapper {

	private static EEMLoggerI log = null;

	private String id = null;
	private String name = null;
	private String className = null;
	private String archive = null;
	private String icon = null;
	private List menuItems = new Vector();
	private boolean licenceNeeded = false;

	private ClassLoader loader = null;
	private BeanContext beanContext = null;

	public BeanContextWrapper(String id, String name, String className) {
		if (log == null) {
			log = LogService.getCurrentService().getEEMLogger(BeanContextWrapper.class);
		}
		this.id = id;
		this.name = name;
		this.className = className;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getClassName() {
		return className;
	}

	public void setArchive(String archive) {
		this.archive = archive;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * @return the labels of the plugin's items in the Tools menu
	 */
	public List getExternalMenuItems() {
		return menuItems;
	}

	public void addExternalMenuItem(String label) {
		menuItems.add(label);
	}

	public boolean isLicenceNeeded() {
		return licenceNeeded;
	}

	public void setLicenceNeeded(boolean needed) {
		licenceNeeded = needed;
	}

	/**
	 * @return the class loader of the plugin's archive, or the client's
	 */
	public synchronized ClassLoader getClassLoader() {
		if (loader == null) {
			loader = BeanContextWrapper.class.getClassLoader();
			if (archive != null) {
				try {
					loader = new URLClassLoader(new URL[] { new File(archive).toURI().toURL() }, loader);
				} catch (Exception e) {
					log.error(e.getClass().getName() + ": " + e.getMessage(), e);
				}
			}
		}
		return loader;
	}

	/**
	 * Makes the plugin's context through its class loader the first time.
	 *
	 * @param services the services the context will be shown with
	 * @return the context, null when it cannot be made
	 */
	public synchronized BeanContext getBeanContext(BeanContextServices services) {
		if (beanContext == null) {
			try {
				beanContext = (BeanContext) Class.forName(className, true, getClassLoader()).newInstance();
			} catch (Exception e) {
				log.error(e.getClass().getName() + ": " + e.getMessage(), e);
			}
		}
		return beanContext;
	}

	/**
	 * @return the context, null when it was not made yet
	 */
	public BeanContext getBeanContext() {
		return beanContext;
	}
}
