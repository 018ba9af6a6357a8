package com.tallato.eem.data.mof;

import com.tallato.eem.data.DataEntry;
import com.tallato.eem.data.pub.DataEntryKey;
import com.tallato.eem.data.pub.DataEntryProperty;

import java.io.Serializable;

/**
 * An instance of a MOF class: its key and the property values read for it.
 */
public class MofInstance implements DataEntry, Serializable {
	private DataEntryKey _key;
	private DataEntryProperty[] _properties;

	public MofInstance(DataEntryKey key, DataEntryProperty[] properties) {
		_key = key;
		_properties = properties;
	}

	public DataEntryKey getKey() {
		return _key;
	}

	public DataEntryProperty getProperty(String name) {
		for (int i = 0; i < _properties.length; i++) {
			if (_properties[i] != null && _properties[i].getName().equalsIgnoreCase(name)) {
				return _properties[i];
			}
		}
		return null;
	}
}
