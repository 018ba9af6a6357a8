/*
 * Stand-in for javax.wbem.cim.CIMClass of the Sun WBEM Services API: a class of the data
 * engine's schema (name, superclass, qualifiers, properties) that makes its instances.
 */
package javax.wbem.cim;

import java.io.Serializable;
import java.util.Vector;

/**
 * Holds only a name, a superclass, qualifiers and properties; unlike the Sun WBEM Services class,
 * it has no lookup by name such as getProperty or getQualifier, and no methods of the class.
 */
public class CIMClass implements Serializable {

	private String name;
	private String superClass = "";
	private Vector qualifiers = new Vector();
	private Vector properties = new Vector();

	public CIMClass(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getSuperClass() {
		return superClass;
	}

	public void setSuperClass(String superClass) {
		this.superClass = superClass == null ? "" : superClass;
	}

	public void addQualifier(CIMQualifier qualifier) {
		qualifiers.addElement(qualifier);
	}

	public void addProperty(CIMProperty property) {
		properties.addElement(property);
	}

	public Vector getProperties() {
		return properties;
	}

	public boolean isAssociation() {
		for (int i = 0; i < qualifiers.size(); i++) {
			CIMQualifier q = (CIMQualifier) qualifiers.elementAt(i);
			if (q.getName().equalsIgnoreCase("Association")) {
				return q.isTrue();
			}
		}
		return false;
	}

	// The class with only the properties it defines itself
	public CIMClass localElements() {
		CIMClass cc = copyHead(true);
		for (int i = 0; i < properties.size(); i++) {
			CIMProperty p = (CIMProperty) properties.elementAt(i);
			String origin = p.getOriginClass();
			if (origin == null || origin.length() == 0 || origin.equalsIgnoreCase(name)) {
				cc.properties.addElement(p);
			}
		}
		return cc;
	}

	// The class with only the listed properties (all when the list is null)
	public CIMClass filterProperties(String[] propertyList, boolean includeQualifiers, boolean includeClassOrigin) {
		CIMClass cc = copyHead(includeQualifiers);
		for (int i = 0; i < properties.size(); i++) {
			CIMProperty p = (CIMProperty) properties.elementAt(i);
			if (CIMInstance.isListed(p.getName(), propertyList)) {
				cc.properties.addElement(p.copy(includeQualifiers, includeClassOrigin));
			}
		}
		return cc;
	}

	public CIMInstance newInstance() {
		Vector v = new Vector();
		for (int i = 0; i < properties.size(); i++) {
			v.addElement(((CIMProperty) properties.elementAt(i)).copy(true, true));
		}
		return new CIMInstance(name, v, isAssociation());
	}

	private CIMClass copyHead(boolean includeQualifiers) {
		CIMClass cc = new CIMClass(name);
		cc.superClass = superClass;
		if (includeQualifiers) {
			cc.qualifiers = (Vector) qualifiers.clone();
		}
		return cc;
	}
}
