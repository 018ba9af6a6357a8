package com.tallato.eem.data.pub;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;

/**
 * A value of a data entry type, held in the type's Java form (see DataEntryDataType); the
 * value of an array type is a Vector of its elements.
 */
public class DataEntryValue implements Serializable {
	private Object _value;
	private DataEntryDataType _type;

	/**
	 * @param value the value, converted to the type's Java form (a string is parsed);
	 *              for an array type a Vector or an array of elements
	 * @throws DataEntryException when the value does not fit the type
	 */
	public DataEntryValue(Object value, DataEntryDataType type) throws DataEntryException {
		_type = type;
		if (value instanceof Object[]) {
			_type = type.getArrayType();
			_value = convertElements((Object[]) value);
		} else if (type.isArrayType() && value != null) {
			_value = convertElements(value instanceof Vector ? ((Vector) value).toArray() : new Object[] { value });
		} else {
			_value = type.convertElement(value);
		}
	}

	/**
	 * An array value
	 * 
	 * @param values the elements, each converted to the type's Java form
	 * @throws DataEntryException when an element does not fit the type
	 */
	public DataEntryValue(Object[] values, DataEntryDataType type) throws DataEntryException {
		this((Object) values, type);
	}

	private DataEntryValue() {
	}

	// A value already in the type's Java form
	static DataEntryValue held(DataEntryDataType type, Object value) {
		DataEntryValue v = new DataEntryValue();
		v._type = type;
		v._value = value;
		return v;
	}

	/**
	 * The value of the string in the type of the CIM type code: createDataEntryValue("5", 4)
	 * gives a uint32 value 5 (a Long)
	 * 
	 * @throws DataEntryException when the string is not a value of the type
	 */
	public static DataEntryValue createDataEntryValue(String value, int cimType) throws DataEntryException {
		return new DataEntryValue(value, new DataEntryDataType(cimType));
	}

	public Object getValue() {
		return _value;
	}

	/**
	 * The elements of an array value (the value itself as one element otherwise), in an
	 * array of their class: a String[] for a string array
	 */
	public Object[] getArrayValue() {
		Vector v = new Vector();
		if (_value instanceof Vector) {
			v = (Vector) _value;
		} else if (_value != null) {
			v.addElement(_value);
		}
		Object[] result = (Object[]) Array.newInstance(_type.getValueClass(), v.size());
		v.copyInto(result);
		return result;
	}

	public DataEntryDataType getType() {
		return _type;
	}

	/**
	 * The class a reference value points at
	 */
	public String getClassName() {
		if (_value instanceof DataEntryKey) {
			return ((DataEntryKey) _value).getClassName();
		}
		return _type.getRefClassName();
	}

	/**
	 * The value as a CIM value: a reference as a CIMObjectPath, an array as a Vector
	 */
	public CIMValue getCIMValue() {
		if (_value instanceof Vector) {
			Vector v = (Vector) _value;
			Vector cim = new Vector();
			for (int i = 0; i < v.size(); i++) {
				cim.addElement(toCIM(v.elementAt(i)));
			}
			return new CIMValue(cim);
		}
		return new CIMValue(toCIM(_value));
	}

	private Vector convertElements(Object[] values) throws DataEntryException {
		DataEntryDataType elementType = _type.getElementType();
		Vector v = new Vector();
		for (int i = 0; i < values.length; i++) {
			v.addElement(elementType.convertElement(values[i]));
		}
		return v;
	}

	private Object toCIM(Object element) {
		if (element instanceof DataEntryKey) {
			return ((DataEntryKey) element).getCIMObjectPath();
		}
		if (element instanceof String && _type.isReferenceType()) {
			return new CIMObjectPath((String) element);
		}
		return element;
	}
}
