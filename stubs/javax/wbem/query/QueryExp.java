/*
 * Stand-in for javax.wbem.query.QueryExp of the Sun WBEM Services API: the where clause
 * <property> = <value> of a WQL select. A quoted value must equal the property's value
 * exactly, a bare one (number, true/false) regardless of case.
 */
package javax.wbem.query;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMProperty;

public class QueryExp {

	private String propertyName;
	private String value; // a quoted value keeps a leading '

	QueryExp(String propertyName, String value) {
		this.propertyName = propertyName;
		this.value = value;
	}

	public boolean apply(CIMInstance ci) {
		CIMProperty p = ci.getProperty(propertyName);
		if (p == null || p.getValue() == null || p.getValue().getValue() == null) {
			return false;
		}
		String actual = p.getValue().getValue().toString();
		if (value.startsWith("'")) {
			return actual.equals(value.substring(1));
		}
		return actual.equalsIgnoreCase(value);
	}
}
