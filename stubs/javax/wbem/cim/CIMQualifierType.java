/*
 * Stand-in for javax.wbem.cim.CIMQualifierType of the Sun WBEM Services API: the
 * declaration of a qualifier, kept by name in the data engine's repository.
 */
package javax.wbem.cim;

import java.io.Serializable;

public class CIMQualifierType implements Serializable {

	/**
	 * Only the name is kept here, while the API's qualifier type also holds a data type, a scope,
	 * flavors and a default value.
	 */
	private String name;

	public CIMQualifierType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
