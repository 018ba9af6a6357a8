package com.tallato.eem.service.client.impl;

import com.tallato.eem.framework.Main;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The client's settings of a user (the divider of the main window, the auto
 * refresh of the device views, ...), kept in
 * <code>registry/clientstate.&lt;user&gt;.properties</code> of the runtime home.
 * The state of the user who runs the client is read at the first call; its
 * key <code>userID</code> names that user.
 */
public class ClientState {

	private static ClientState theInstance = null;
	private static EEMLoggerI log = null;

	private Properties state = new Properties();

	private ClientState(String userID) {
		if (log == null) {
			log = LogService.getCurrentService().getEEMLogger(ClientState.class);
		}
		// the auto refresh of the device views: every 30 s for 5 minutes
		state.setProperty("refreshInterval", "30");
		state.setProperty("refreshExpiry", "300");
		File file = getFile(userID);
		if (file.exists()) {
			try {
				FileInputStream in = new FileInputStream(file);
				state.load(in);
				in.close();
			} catch (IOException e) {
				log.error(e.getClass().getName() + ": " + e.getMessage(), e);
			}
		}
		state.setProperty("userID", userID);
	}

	public static synchronized ClientState getCurrent() {
		if (theInstance == null) {
			theInstance = new ClientState(System.getProperty("user.name"));
		}
		return theInstance;
	}

	private static File getFile(String userID) {
		return new File(Main.getHomeDir() + File.separator + "registry" + File.separator + "clientstate." + userID + ".properties");
	}

	/**
	 * @return the value of the key, "" when it is not set
	 */
	public String get(String key) {
		return state.getProperty(key, "");
	}

	public void set(String key, String value) {
		state.setProperty(key, value);
	}

	/**
	 * Writes the state into the file of the user.
	 */
	public void writeSession(String userID) {
		File file = getFile(userID);
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			state.store(out, "Lambda client state");
			out.close();
		} catch (IOException e) {
			log.error(e.getClass().getName() + ": " + e.getMessage(), e);
		}
	}
}
