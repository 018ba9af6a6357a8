package com.tallato.eem.data.pub;

import java.io.Serializable;

/**
 * A named argument value passed to or returned from a method; the first of the arguments
 * a method call returns carries its return code.
 */
public class DataEntryMethodArgument implements Serializable {
	private String _name;
	private DataEntryValue _value;
	private boolean _returncode = false;

	public DataEntryMethodArgument(String name, DataEntryValue value) {
		_name = name;
		_value = value;
	}

	public String getName() {
		return _name;
	}

	public DataEntryValue getValue() {
		return _value;
	}

	public DataEntryDataType getType() {
		return _value.getType();
	}

	public boolean isReturncode() {
		return _returncode;
	}

	public void setReturncode(boolean returncode) {
		_returncode = returncode;
	}
}
