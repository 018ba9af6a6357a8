package com.tallato.eem.data.pub;

import com.tallato.eem.gui.datasource.DataSourceException;

/**
 * The data engine's error about its data: the message, the layer it happened in (the
 * levels of DataSourceException and DeviceDataAdaptorException) and, when a device data
 * adaptor raised it, the provider and adaptor names.
 */
public class DataEntryException extends Exception {
	private String _level = DataSourceException.ERROR_IN_DATAENGINE;
	private String _providerName = "";
	private String _adaptorName = "";

	public DataEntryException(String message) {
		super(message);
	}

	public DataEntryException(String message, String level) {
		super(message);
		if (level != null) {
			_level = level;
		}
	}

	public DataEntryException(String message, String level, String providerName, String adaptorName) {
		this(message, level);
		if (providerName != null) {
			_providerName = providerName;
		}
		if (adaptorName != null) {
			_adaptorName = adaptorName;
		}
	}

	public String getLevel() {
		return _level;
	}

	public String getProviderName() {
		return _providerName;
	}

	public String getAdaptorName() {
		return _adaptorName;
	}
}
