/*
 * Stand-in for javax.wbem.query.SelectList of the Sun WBEM Services API: the properties a
 * WQL select asks for (all for '*').
 */
package javax.wbem.query;

import javax.wbem.cim.CIMInstance;

public class SelectList {

	private String[] properties; // null for '*'

	SelectList(String[] properties) {
		this.properties = properties;
	}

	// The instance with only the selected properties
	public CIMInstance apply(CIMInstance ci) {
		return ci.filterProperties(properties, true, true);
	}
}
