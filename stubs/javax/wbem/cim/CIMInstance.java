/*
 * Stand-in for javax.wbem.cim.CIMInstance of the Sun WBEM Services API: an instance of a
 * CIMClass (made by CIMClass.newInstance) with its property values; its key properties
 * name it.
 */
package javax.wbem.cim;

import java.io.Serializable;
import java.util.Vector;

public class CIMInstance implements Serializable {

	private String className;
	private Vector properties;
	private boolean association;

	CIMInstance(String className, Vector properties, boolean association) {
		this.className = className;
		this.properties = properties;
		this.association = association;
	}

	public String getClassName() {
		return className;
	}

	public String getName() {
		return className;
	}

	public boolean isAssociation() {
		return association;
	}

	public Vector getProperties() {
		return properties;
	}

	public void setProperties(Vector properties) {
		this.properties = properties;
	}

	public CIMProperty getProperty(String name) {
		for (int i = 0; i < properties.size(); i++) {
			CIMProperty p = (CIMProperty) properties.elementAt(i);
			if (p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	public Vector getKeyValuePairs() {
		Vector keys = new Vector();
		for (int i = 0; i < properties.size(); i++) {
			CIMProperty p = (CIMProperty) properties.elementAt(i);
			if (p.isKey()) {
				keys.addElement(p);
			}
		}
		return keys;
	}

	public CIMObjectPath getObjectPath() {
		return new CIMObjectPath(className, getKeyValuePairs());
	}

	// Sets the values of the instance's properties named in the vector (an object path's keys, say)
	public void updatePropertyValues(Vector values) {
		for (int i = 0; i < values.size(); i++) {
			CIMProperty v = (CIMProperty) values.elementAt(i);
			CIMProperty p = getProperty(v.getName());
			if (p != null) {
				p.setValue(v.getValue());
			}
		}
	}

	// The instance with only the listed properties (all when the list is null)
	public CIMInstance filterProperties(String[] propertyList, boolean includeQualifiers, boolean includeClassOrigin) {
		Vector v = new Vector();
		for (int i = 0; i < properties.size(); i++) {
			CIMProperty p = (CIMProperty) properties.elementAt(i);
			if (isListed(p.getName(), propertyList)) {
				v.addElement(p.copy(includeQualifiers, includeClassOrigin));
			}
		}
		return new CIMInstance(className, v, association);
	}

	static boolean isListed(String name, String[] propertyList) {
		if (propertyList == null) {
			return true;
		}
		for (int i = 0; i < propertyList.length; i++) {
			if (name.equalsIgnoreCase(propertyList[i])) {
				return true;
			}
		}
		return false;
	}
}
