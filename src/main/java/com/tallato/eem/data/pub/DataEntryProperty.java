package com.tallato.eem.data.pub;

import java.io.Serializable;
import java.util.Vector;

import javax.wbem.cim.CIMProperty;

/**
 * A named, typed value of a class or instance with its qualifiers. A property with a Key
 * qualifier (true or without a value) is a key of its class; the origin class is the class
 * that defines it ("" while it is not known).
 */
public class DataEntryProperty implements Serializable {
	private String _name;
	private DataEntryValue _value;
	private Vector _qualifiers = new Vector();
	private String _originClass = "";

	public DataEntryProperty(String name, DataEntryValue value) {
		_name = name;
		_value = value;
	}

	public String getName() {
		return _name;
	}

	public DataEntryValue getValue() {
		return _value;
	}

	/**
	 * The element at the index of an array value
	 */
	public DataEntryValue getValue(int index) {
		Vector v = (Vector) _value.getValue();
		return DataEntryValue.held(getType().getElementType(), v.elementAt(index));
	}

	public DataEntryDataType getType() {
		return _value.getType();
	}

	public Class getJavaType() {
		return getType().getJavaType();
	}

	public boolean isArrayType() {
		return getType().isArrayType();
	}

	public boolean isReference() {
		return getType().isReferenceType();
	}

	public boolean isKey() {
		DataEntryQualifier key = getQualifier("Key");
		return key != null && key.isTrue();
	}

	public void addQualifier(DataEntryQualifier qualifier) {
		_qualifiers.addElement(qualifier);
	}

	public DataEntryQualifier getQualifier(String name) {
		return DataEntryQualifier.find(getQualifiers(), name);
	}

	public DataEntryQualifier[] getQualifiers() {
		DataEntryQualifier[] result = new DataEntryQualifier[_qualifiers.size()];
		_qualifiers.copyInto(result);
		return result;
	}

	public String getOriginClass() {
		return _originClass;
	}

	public void setOriginClass(String originClass) {
		_originClass = originClass;
	}

	public CIMProperty getCIMProperty() {
		CIMProperty p = new CIMProperty(_name, getType().getCIMType(), _value.getCIMValue());
		for (int i = 0; i < _qualifiers.size(); i++) {
			p.addQualifier(((DataEntryQualifier) _qualifiers.elementAt(i)).getCIMQualifier());
		}
		if (_originClass.length() > 0) {
			p.setOriginClass(_originClass);
		}
		return p;
	}
}
