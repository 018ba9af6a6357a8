package com.tallato.eem.data.pub;

import java.io.Serializable;

/**
 * A parameter of a method: its type, size and qualifiers. A parameter with an OUT
 * qualifier (true or without a value) is an output; it is an input when it has an IN one,
 * or neither.
 */
public class DataEntryParameter implements Serializable {
	private String _name;
	private DataEntryDataType _type = null;
	private int _size = 0;
	private DataEntryQualifier[] _qualifiers = new DataEntryQualifier[0];

	public DataEntryParameter(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public DataEntryDataType getType() {
		return _type;
	}

	public void setType(DataEntryDataType type) {
		_type = type;
	}

	public Class getJavaType() {
		return _type.getJavaType();
	}

	/**
	 * The array size of the parameter (0 when not fixed)
	 */
	public void setSize(int size) {
		_size = size;
	}

	public DataEntryQualifier[] getQualifiers() {
		return _qualifiers;
	}

	public void setQualifiers(DataEntryQualifier[] qualifiers) {
		_qualifiers = qualifiers == null ? new DataEntryQualifier[0] : qualifiers;
	}

	public boolean isInParameter() {
		DataEntryQualifier in = DataEntryQualifier.find(_qualifiers, "IN");
		if (in != null) {
			return in.isTrue();
		}
		return DataEntryQualifier.find(_qualifiers, "OUT") == null;
	}

	public boolean isOutParameter() {
		DataEntryQualifier out = DataEntryQualifier.find(_qualifiers, "OUT");
		return out != null && out.isTrue();
	}
}
