package com.tallato.eem.data.pub;

import java.io.Serializable;

import javax.wbem.cim.CIMQualifier;

/**
 * A named qualifier value of a class, property, method or parameter (Key, ValueMap, MaxLen,
 * Write, SideEffect, ...). A boolean qualifier given without a value is true.
 */
public class DataEntryQualifier implements Serializable {
	private String _name;
	private DataEntryValue _value = null;

	public DataEntryQualifier(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public DataEntryValue getValue() {
		return _value;
	}

	public void setValue(DataEntryValue value) {
		_value = value;
	}

	/**
	 * Takes the default value of the qualifier's type while it has no value
	 */
	public void setDefaults(DataEntryQualifierType type) {
		if (_value == null && type != null) {
			_value = type.getDefaultValue();
		}
	}

	public CIMQualifier getCIMQualifier() {
		return new CIMQualifier(_name, _value == null ? null : _value.getCIMValue());
	}

	// true when the qualifier is there with a true value, or with none
	boolean isTrue() {
		return _value == null || _value.getValue() == null || Boolean.TRUE.equals(_value.getValue());
	}

	static DataEntryQualifier find(DataEntryQualifier[] qualifiers, String name) {
		for (int i = 0; qualifiers != null && i < qualifiers.length; i++) {
			if (qualifiers[i] != null && qualifiers[i].getName().equalsIgnoreCase(name)) {
				return qualifiers[i];
			}
		}
		return null;
	}
}
