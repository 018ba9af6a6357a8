/*
 * Stand-in for javax.wbem.cim.CIMProperty of the Sun WBEM Services API: a named, typed value
 * of a class or instance, with its qualifiers and the class it comes from.
 */
package javax.wbem.cim;

import java.io.Serializable;
import java.util.Vector;

public class CIMProperty implements Serializable {

	private String name;
	private CIMDataType type;
	private CIMValue value;
	private Vector qualifiers = new Vector();
	private String originClass = null;

	public CIMProperty(String name, CIMDataType type, CIMValue value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public CIMDataType getType() {
		return type;
	}

	public CIMValue getValue() {
		return value;
	}

	public void setValue(CIMValue value) {
		this.value = value;
	}

	public boolean isReference() {
		return type != null && type.isReferenceType();
	}

	public void addQualifier(CIMQualifier qualifier) {
		qualifiers.addElement(qualifier);
	}

	public String getOriginClass() {
		return originClass;
	}

	public void setOriginClass(String originClass) {
		this.originClass = originClass;
	}

	boolean isKey() {
		for (int i = 0; i < qualifiers.size(); i++) {
			CIMQualifier q = (CIMQualifier) qualifiers.elementAt(i);
			if (q.getName().equalsIgnoreCase("Key")) {
				return q.isTrue();
			}
		}
		return false;
	}

	CIMProperty copy(boolean includeQualifiers, boolean includeClassOrigin) {
		CIMProperty p = new CIMProperty(name, type, value);
		if (includeQualifiers) {
			p.qualifiers = (Vector) qualifiers.clone();
		}
		if (includeClassOrigin) {
			p.originClass = originClass;
		}
		return p;
	}

	// name=value, the value as a key of an object path writes it
	public String toString() {
		return name + "=" + CIMObjectPath.formatKeyValue(value == null ? null : value.getValue());
	}
}
