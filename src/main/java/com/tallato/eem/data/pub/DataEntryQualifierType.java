package com.tallato.eem.data.pub;

import java.io.Serializable;

/**
 * The declaration of a qualifier: its name and the value a qualifier of it has when none
 * is given (null when it has none).
 */
public class DataEntryQualifierType implements Serializable {
	private String _name;
	private DataEntryValue _defaultValue;

	public DataEntryQualifierType(String name, DataEntryValue defaultValue) {
		_name = name;
		_defaultValue = defaultValue;
	}

	public DataEntryValue getDefaultValue() {
		return _defaultValue;
	}
}
