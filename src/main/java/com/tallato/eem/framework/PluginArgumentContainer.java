/*
 * Process-wide registry of string plugin arguments, created on first use. Each key may be added
 * only once.
 */
package com.tallato.eem.framework;

import java.util.Hashtable;

public class PluginArgumentContainer {
	
	private Hashtable args = null;
	private static PluginArgumentContainer theInstance = null;

	private PluginArgumentContainer() {
		args = new Hashtable();
	}
	
	public static PluginArgumentContainer getCurrent() {
		if (theInstance == null) {
			theInstance = new PluginArgumentContainer();
		}
		return theInstance;
	}
	
	/**
	 * A null value is stored as the key itself, so a bare flag maps to its own name. A null key
	 * makes Hashtable throw NullPointerException.
	 */
	public void addArgument(String key, String value) throws Exception {
		if (value == null) {
			value = key;
		}
		if (args.containsKey(key)) {
			throw new Exception("Duplicate argument: " + key);
		}
		args.put(key, value);
	}
	
	public boolean containsArgument(String key) {
		return args.containsKey(key);
	}
	
	public void remove(String key) {
		args.remove(key);
	}
	
	/**
	 * Returns null for an unknown key.
	 */
	public String getValue(String key) {
		return (String)args.get(key);
	}
	
}
