/*
 * Stand-in for javax.wbem.cim.CIMDataType of the Sun WBEM Services API (no registry serves
 * it): a CIM type code, and the referenced class of a reference type.
 */
package javax.wbem.cim;

import java.io.Serializable;

public class CIMDataType implements Serializable {

	public static final int UINT8 = 0;
	public static final int SINT8 = 1;
	public static final int UINT16 = 2;
	public static final int SINT16 = 3;
	public static final int UINT32 = 4;
	public static final int SINT32 = 5;
	public static final int UINT64 = 6;
	public static final int SINT64 = 7;
	public static final int STRING = 8;
	public static final int BOOLEAN = 9;
	public static final int REAL32 = 10;
	public static final int REAL64 = 11;
	public static final int DATETIME = 12;
	public static final int CHAR16 = 13;
	// an array type is its element type plus 14
	public static final int UINT8_ARRAY = 14;
	public static final int SINT8_ARRAY = 15;
	public static final int UINT16_ARRAY = 16;
	public static final int SINT16_ARRAY = 17;
	public static final int UINT32_ARRAY = 18;
	public static final int SINT32_ARRAY = 19;
	public static final int UINT64_ARRAY = 20;
	public static final int SINT64_ARRAY = 21;
	public static final int STRING_ARRAY = 22;
	public static final int BOOLEAN_ARRAY = 23;
	public static final int REAL32_ARRAY = 24;
	public static final int REAL64_ARRAY = 25;
	public static final int DATETIME_ARRAY = 26;
	public static final int CHAR16_ARRAY = 27;
	public static final int REFERENCE = 28;
	public static final int REFERENCE_ARRAY = 29;

	private int type;
	private String refClassName = null;

	public CIMDataType(int type) {
		this.type = type;
	}

	public CIMDataType(String refClassName) {
		this.type = REFERENCE;
		this.refClassName = refClassName;
	}

	public int getType() {
		return type;
	}

	public String getRefClassName() {
		return refClassName;
	}

	public boolean isArrayType() {
		return (type >= UINT8_ARRAY && type <= CHAR16_ARRAY) || type == REFERENCE_ARRAY;
	}

	public boolean isReferenceType() {
		return type == REFERENCE || type == REFERENCE_ARRAY;
	}
}
