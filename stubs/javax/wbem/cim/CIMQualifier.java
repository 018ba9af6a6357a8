/*
 * Stand-in for javax.wbem.cim.CIMQualifier of the Sun WBEM Services API: a named qualifier
 * value of a class, property, method or parameter.
 */
package javax.wbem.cim;

import java.io.Serializable;

public class CIMQualifier implements Serializable {

	private String name;
	private CIMValue value;

	public CIMQualifier(String name, CIMValue value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public CIMValue getValue() {
		return value;
	}

	// A boolean qualifier named without a value is true
	boolean isTrue() {
		return value == null || value.getValue() == null || Boolean.TRUE.equals(value.getValue());
	}
}
