package com.tallato.eem.service.client.impl;

import com.tallato.eem.framework.Main;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The licence keys of the plugins, kept in
 * <code>registry/licenses.properties</code> of the runtime home (plugin id =
 * key). A plugin that needs a licence is shown only with a valid key.
 */
public class PluginLicenseValidator {

	private static PluginLicenseValidator theInstance = null;
	private static EEMLoggerI log = null;

	private Properties keys = new Properties();
	// plugin id -> plugin name, for every plugin of the plugin list
	private Hashtable names = new Hashtable();

	private PluginLicenseValidator() {
		if (log == null) {
			log = LogService.getCurrentService().getEEMLogger(PluginLicenseValidator.class);
		}
		File file = getFile();
		if (file.exists()) {
			try {
				FileInputStream in = new FileInputStream(file);
				keys.load(in);
				in.close();
			} catch (IOException e) {
				log.error(e.getClass().getName() + ": " + e.getMessage(), e);
			}
		}
	}

	public static synchronized PluginLicenseValidator getCurrent() {
		if (theInstance == null) {
			theInstance = new PluginLicenseValidator();
		}
		return theInstance;
	}

	private static File getFile() {
		return new File(Main.getHomeDir() + File.separator + "registry" + File.separator + "licenses.properties");
	}

	/**
	 * Makes the plugin one whose key the licence dialog lists.
	 */
	public void addPlugin(String id, String name) {
		names.put(id, name);
	}

	/**
	 * @return plugin id -> its stored key ("" when it has none)
	 */
	public Hashtable getLicenses() {
		Hashtable licenses = new Hashtable();
		for (Enumeration e = names.keys(); e.hasMoreElements();) {
			String id = (String) e.nextElement();
			licenses.put(id, keys.getProperty(id, ""));
		}
		return licenses;
	}

	/**
	 * @return plugin id -> plugin name
	 */
	public Hashtable getNames() {
		return names;
	}

	/**
	 * No key algorithm ships with the client, so no key is valid.
	 */
	public boolean isValid(String name, String id, String key) {
		return false;
	}

	/**
	 * @return whether the stored key of the plugin is valid
	 */
	public boolean isLicensed(String id) {
		String key = keys.getProperty(id);
		return key != null && isValid((String) names.get(id), id, key);
	}

	/**
	 * Stores the valid keys of the plugins and forgets the others.
	 */
	public void updateLicenses(Vector ids, Vector pluginNames, Vector licenses) {
		for (int i = 0; i < ids.size(); i++) {
			String id = (String) ids.elementAt(i);
			String key = (String) licenses.elementAt(i);
			if (isValid((String) pluginNames.elementAt(i), id, key)) {
				keys.setProperty(id, key);
			} else {
				keys.remove(id);
			}
		}
		File file = getFile();
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			keys.store(out, "Lambda plugin licences");
			out.close();
		} catch (IOException e) {
			log.error(e.getClass().getName() + ": " + e.getMessage(), e);
		}
	}
}
