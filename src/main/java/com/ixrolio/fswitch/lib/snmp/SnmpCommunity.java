package com.ixrolio.fswitch.lib.snmp;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Properties;

/**
 * The SNMP communities of each device, kept in a properties file
 * (~/.osm/snmpcomm.properties): "ADDRESS.read" and "ADDRESS.write";
 * "default.read" and "default.write" for all other devices
 * (public and private when the file names none).
 */
public class SnmpCommunity {

	static Properties _Communities = new Properties();
	static String _File;

	/**
	 * Reads the communities of file; a missing file leaves the defaults.
	 */
	public static void load(String file) throws IOException {
		_File = file;
		_Communities = new Properties();
		try {
			FileInputStream in = new FileInputStream(file);
			_Communities.load(in);
			in.close();
		}
		catch (FileNotFoundException ex) {
		}
	}

	/**
	 * @return a copy of the communities: "ADDRESS.read", "ADDRESS.write", "default.read", ...
	 */
	public static Properties getCommunities() {
		return (Properties) _Communities.clone();
	}

	/**
	 * Makes the communities the ones in force and writes them to the file they were loaded from.
	 */
	public static void save(Properties communities) throws IOException {
		FileOutputStream out = new FileOutputStream(_File);
		communities.store(out, "SNMP communities");
		out.close();
		_Communities = communities;
	}

	public static String getRead(InetAddress addr) {
		return get(addr, "read", "public");
	}

	public static String getWrite(InetAddress addr) {
		return get(addr, "write", "private");
	}

	static String get(InetAddress addr, String kind, String def) {
		String c = _Communities.getProperty(addr.getHostAddress() + "." + kind);
		if (c == null) {
			c = _Communities.getProperty("default." + kind, def);
		}
		return c;
	}
}
