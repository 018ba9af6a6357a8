/*
 * Stand-in for javax.wbem.cim.CIMValue of the Sun WBEM Services API: holds a value, a
 * Vector for an array and a CIMObjectPath for a reference.
 */
package javax.wbem.cim;

import java.io.Serializable;

public class CIMValue implements Serializable {

	/**
	 * Only the raw value is kept, while the API's CIMValue also carries its CIMDataType.
	 */
	private Object value;

	public CIMValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
