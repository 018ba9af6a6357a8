/*
 * A checked exception for cartridge errors that carries a level tag and provider and adaptor names
 * next to its message. The constructor turns null names into empty strings, and the getters also
 * return an empty string for a null field, since the level and the setters may store null.
 */
package com.tallato.eem.cartridge;

public class DeviceDataAdaptorException extends Exception {
	private String _level = "";
	/**
	 * Level tags passed as the constructor's first argument; the connection subclasses all use
	 * DeviceLevel.
	 */
	public static String DeviceLevel = "DEVICE";
	public static String DDALevel = "DDALEVEL";
	public static String DELevel = "DELEVEL";

	private String _providerName = "";
	private String _adaptorName = "";

	public DeviceDataAdaptorException(String level, String message, String providerName, String adaptorName) {
		super(message);
		_level = level;
		if (providerName != null) {
			_providerName = providerName;
		}
		if (adaptorName != null) {
			_adaptorName = adaptorName;
		}
	}

	/**
	 * Returns only the message, without the class-name prefix that Throwable adds by default.
	 */
	public String toString() {
		return this.getMessage();
	}

	/**
	 * A null level, from the constructor or setLevel, is reported as an empty string.
	 */
	public String getLevel() {
		if (_level != null) {
			return _level;

		} else {
			return "";
		}
	}

	public void setLevel(String level) {
		_level = level;
	}

	public String getProviderName() {
		if (_providerName != null) {
			return _providerName;

		} else {
			return "";
		}
	}

	public void setProviderName(String name) {
		_providerName = name;
	}

	public String getAdaptorName() {
		if (_adaptorName != null) {
			return _adaptorName;

		} else {
			return "";
		}
	}

	public void setAdaptorName(String name) {
		_adaptorName = name;
	}
}
