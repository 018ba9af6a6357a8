package com.tallato.eem.data.pub;

import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.util.locale.MessageCatalog;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import javax.wbem.cim.CIMDataType;

/**
 * The type of a data entry value, by its CIM type code: 0-7 the integers uint8, sint8,
 * uint16, sint16, uint32, sint32, uint64, sint64 (uint64 kept within a long), 8 string,
 * 9 boolean, 10 real32, 11 real64, 12 datetime, 13 char16, 14-27 the arrays of those (the
 * element code plus 14), 28 a reference to a class and 29 an array of references.
 * 
 * A value of the type is held in its Java type (getJavaType): Byte, Short, Integer or Long
 * for the integers, Float, Double, String, Boolean, Character; a DataEntryDateTime for a
 * datetime (whose Java type is Date), a DataEntryKey or its string for a reference (whose
 * Java type is RecordHandle), and a Vector of elements for an array.
 */
public class DataEntryDataType implements Serializable {
	public static final DataEntryDataType STRING_TYPE = new DataEntryDataType(CIMDataType.STRING);

	private static final String[] NAMES = { "uint8", "sint8", "uint16", "sint16", "uint32", "sint32", "uint64",
			"sint64", "string", "boolean", "real32", "real64", "datetime", "char16" };
	private static final long[] MIN = { 0L, -128L, 0L, -32768L, 0L, -2147483648L, 0L, 0x8000000000000000L };
	private static final long[] MAX = { 255L, 127L, 65535L, 32767L, 4294967295L, 2147483647L, 0x7FFFFFFFFFFFFFFFL,
			0x7FFFFFFFFFFFFFFFL };

	private int _type;
	private String _refClassName = null;

	public DataEntryDataType(int cimType) {
		_type = cimType;
	}

	/**
	 * A reference to the named class
	 */
	public DataEntryDataType(String refClassName) {
		_type = CIMDataType.REFERENCE;
		_refClassName = refClassName;
	}

	public int getType() {
		return _type;
	}

	public String getRefClassName() {
		return _refClassName;
	}

	public CIMDataType getCIMType() {
		if (_refClassName != null && _type == CIMDataType.REFERENCE) {
			return new CIMDataType(_refClassName);
		}
		return new CIMDataType(_type);
	}

	public boolean isArrayType() {
		return getCIMType().isArrayType();
	}

	public boolean isReferenceType() {
		return _type == CIMDataType.REFERENCE || _type == CIMDataType.REFERENCE_ARRAY;
	}

	/**
	 * The Java type of the value (of an element, for an array)
	 */
	public Class getJavaType() {
		switch (getElementCode()) {
		case CIMDataType.SINT8:
			return Byte.class;
		case CIMDataType.UINT8:
		case CIMDataType.SINT16:
			return Short.class;
		case CIMDataType.UINT16:
		case CIMDataType.SINT32:
			return Integer.class;
		case CIMDataType.UINT32:
		case CIMDataType.UINT64:
		case CIMDataType.SINT64:
			return Long.class;
		case CIMDataType.BOOLEAN:
			return Boolean.class;
		case CIMDataType.REAL32:
			return Float.class;
		case CIMDataType.REAL64:
			return Double.class;
		case CIMDataType.DATETIME:
			return Date.class;
		case CIMDataType.CHAR16:
			return Character.class;
		case CIMDataType.REFERENCE:
			return RecordHandle.class;
		default:
			return String.class;
		}
	}

	public boolean isValid(Object value) {
		try {
			if (isArrayType()) {
				if (!(value instanceof Vector)) {
					return false;
				}
				Vector v = (Vector) value;
				for (int i = 0; i < v.size(); i++) {
					convertElement(v.elementAt(i));
				}
			} else {
				convertElement(value);
			}
			return true;
		} catch (DataEntryException e) {
			return false;
		}
	}

	/**
	 * The CIM name of the type: uint32, string[], BCM_System ref, ...
	 */
	public String getFriendlyType() {
		int code = getElementCode();
		String name = code == CIMDataType.REFERENCE ? _refClassName + " ref" : NAMES[code];
		return isArrayType() ? name + "[]" : name;
	}

	/**
	 * 0, "", false, the present time, a blank, no reference, or an empty array
	 */
	public DataEntryValue getDefaultValue() {
		Object value = null;
		if (isArrayType()) {
			value = new Vector();
		} else {
			int code = getElementCode();
			if (code <= CIMDataType.SINT64) {
				value = box(0L);
			} else if (code == CIMDataType.STRING) {
				value = "";
			} else if (code == CIMDataType.BOOLEAN) {
				value = Boolean.FALSE;
			} else if (code == CIMDataType.REAL32) {
				value = new Float(0);
			} else if (code == CIMDataType.REAL64) {
				value = new Double(0);
			} else if (code == CIMDataType.DATETIME) {
				value = new DataEntryDateTime(new Date());
			} else if (code == CIMDataType.CHAR16) {
				value = new Character(' ');
			}
		}
		return DataEntryValue.held(this, value);
	}

	/**
	 * The least value of an integer type (Long.MIN_VALUE for other types)
	 */
	public long getTypeMinValue() {
		int code = getElementCode();
		return code <= CIMDataType.SINT64 ? MIN[code] : Long.MIN_VALUE;
	}

	/**
	 * The greatest value of an integer type (Long.MAX_VALUE for other types)
	 */
	public long getTypeMaxValue() {
		int code = getElementCode();
		return code <= CIMDataType.SINT64 ? MAX[code] : Long.MAX_VALUE;
	}

	/**
	 * The type of an element of this array type; this type when it is not an array
	 */
	DataEntryDataType getElementType() {
		if (!isArrayType()) {
			return this;
		}
		DataEntryDataType t = new DataEntryDataType(getElementCode());
		t._refClassName = _refClassName;
		return t;
	}

	/**
	 * The array type of this element type; this type when it is an array
	 */
	DataEntryDataType getArrayType() {
		if (isArrayType()) {
			return this;
		}
		DataEntryDataType t = new DataEntryDataType(_type == CIMDataType.REFERENCE ? CIMDataType.REFERENCE_ARRAY
				: _type + CIMDataType.UINT8_ARRAY);
		t._refClassName = _refClassName;
		return t;
	}

	/**
	 * The class a value (an element) is held in
	 */
	Class getValueClass() {
		int code = getElementCode();
		if (code == CIMDataType.DATETIME) {
			return DataEntryDateTime.class;
		}
		if (code == CIMDataType.REFERENCE) {
			return Object.class;
		}
		return getJavaType();
	}

	/**
	 * Converts a value (an element, for an array type) to the Java type that holds it,
	 * parsing a string.
	 * 
	 * @throws DataEntryException when the value does not fit the type
	 */
	Object convertElement(Object value) throws DataEntryException {
		if (value == null) {
			return null;
		}
		int code = getElementCode();
		if (code <= CIMDataType.SINT64) {
			long l = 0;
			if (value instanceof Float || value instanceof Double) {
				double d = ((Number) value).doubleValue();
				if (d != Math.rint(d)) {
					throw invalid(value);
				}
				l = (long) d;
			} else if (value instanceof Number) {
				l = ((Number) value).longValue();
			} else if (value instanceof String) {
				try {
					l = Long.parseLong(((String) value).trim());
				} catch (NumberFormatException e) {
					throw invalid(value);
				}
			} else {
				throw invalid(value);
			}
			if (l < MIN[code] || l > MAX[code]) {
				throw invalid(value);
			}
			return box(l);
		}
		switch (code) {
		case CIMDataType.STRING:
			return value.toString();
		case CIMDataType.BOOLEAN:
			if (value instanceof Boolean) {
				return value;
			}
			if ("true".equalsIgnoreCase(value.toString()) || "false".equalsIgnoreCase(value.toString())) {
				return Boolean.valueOf(value.toString());
			}
			throw invalid(value);
		case CIMDataType.REAL32:
		case CIMDataType.REAL64:
			double d = 0;
			if (value instanceof Number) {
				d = ((Number) value).doubleValue();
			} else if (value instanceof String) {
				try {
					d = Double.parseDouble(((String) value).trim());
				} catch (NumberFormatException e) {
					throw invalid(value);
				}
			} else {
				throw invalid(value);
			}
			if (code == CIMDataType.REAL64) {
				return new Double(d);
			}
			if (Math.abs(d) > Float.MAX_VALUE) {
				throw invalid(value);
			}
			return new Float((float) d);
		case CIMDataType.DATETIME:
			if (value instanceof DataEntryDateTime) {
				return value;
			}
			if (value instanceof Date) {
				return new DataEntryDateTime((Date) value);
			}
			try {
				return new DataEntryDateTime(value.toString());
			} catch (IllegalArgumentException e) {
				throw invalid(value);
			}
		case CIMDataType.CHAR16:
			if (value instanceof Character) {
				return value;
			}
			if (value instanceof String && ((String) value).length() == 1) {
				return new Character(((String) value).charAt(0));
			}
			throw invalid(value);
		default: // a reference: a key or the key's string
			if (value instanceof DataEntryKey || value instanceof String) {
				return value;
			}
			throw invalid(value);
		}
	}

	private int getElementCode() {
		if (_type == CIMDataType.REFERENCE_ARRAY) {
			return CIMDataType.REFERENCE;
		}
		return isArrayType() ? _type - CIMDataType.UINT8_ARRAY : _type;
	}

	private Object box(long l) {
		switch (getElementCode()) {
		case CIMDataType.SINT8:
			return new Byte((byte) l);
		case CIMDataType.UINT8:
		case CIMDataType.SINT16:
			return new Short((short) l);
		case CIMDataType.UINT16:
		case CIMDataType.SINT32:
			return new Integer((int) l);
		default:
			return new Long(l);
		}
	}

	private DataEntryException invalid(Object value) {
		return new DataEntryException(MessageCatalog.getCurrent().resolve(MessageCatalog.DEG_error_OUTOFRANGE,
				value.toString(), getFriendlyType()), DataSourceException.ERROR_INVALID_ENTRY);
	}
}
