package com.tallato.eem.data.pub;

import java.io.Serializable;
import java.util.Vector;

import javax.wbem.cim.CIMClass;

/**
 * A class of the data engine's schema: its name, superclass, qualifiers, properties (those
 * it inherits too, told apart by their origin class) and methods. A class with an
 * Association qualifier (true or without a value) is an association.
 */
public abstract class DataEntryClass implements Serializable {
	private String _name;
	private String _superClass;
	private Vector _qualifiers = new Vector();
	private Vector _properties = new Vector();
	private Vector _methods = new Vector();
	private int _permission = 0; // 0: the capability is asked from the device data adaptors

	protected DataEntryClass(String name, String superClass, DataEntryQualifier[] qualifiers,
			DataEntryProperty[] properties, DataEntryMethod[] methods) {
		_name = name;
		_superClass = superClass == null ? "" : superClass;
		for (int i = 0; qualifiers != null && i < qualifiers.length; i++) {
			_qualifiers.addElement(qualifiers[i]);
		}
		for (int i = 0; properties != null && i < properties.length; i++) {
			_properties.addElement(properties[i]);
		}
		for (int i = 0; methods != null && i < methods.length; i++) {
			_methods.addElement(methods[i]);
		}
	}

	public String getName() {
		return _name;
	}

	/**
	 * The name of the superclass ("" for none)
	 */
	public String getSuperClass() {
		return _superClass;
	}

	public boolean isAssociation() {
		DataEntryQualifier q = getQualifier("Association");
		return q != null && q.isTrue();
	}

	public int getPermission() {
		return _permission;
	}

	public DataEntryProperty[] getProperties() {
		DataEntryProperty[] result = new DataEntryProperty[_properties.size()];
		_properties.copyInto(result);
		return result;
	}

	/**
	 * The properties with those the class inherits (all are kept in the class)
	 */
	public DataEntryProperty[] getAllProperties() {
		return getProperties();
	}

	public DataEntryProperty[] getKeyPropertys() {
		Vector keys = new Vector();
		for (int i = 0; i < _properties.size(); i++) {
			DataEntryProperty p = (DataEntryProperty) _properties.elementAt(i);
			if (p.isKey()) {
				keys.addElement(p);
			}
		}
		DataEntryProperty[] result = new DataEntryProperty[keys.size()];
		keys.copyInto(result);
		return result;
	}

	public DataEntryProperty getProperty(String name) {
		for (int i = 0; i < _properties.size(); i++) {
			DataEntryProperty p = (DataEntryProperty) _properties.elementAt(i);
			if (p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	public DataEntryMethod[] getMethods() {
		DataEntryMethod[] result = new DataEntryMethod[_methods.size()];
		_methods.copyInto(result);
		return result;
	}

	public DataEntryMethod getMethod(String name) {
		for (int i = 0; i < _methods.size(); i++) {
			DataEntryMethod m = (DataEntryMethod) _methods.elementAt(i);
			if (m.getName().equalsIgnoreCase(name)) {
				return m;
			}
		}
		return null;
	}

	public DataEntryQualifier[] getQualifiers() {
		DataEntryQualifier[] result = new DataEntryQualifier[_qualifiers.size()];
		_qualifiers.copyInto(result);
		return result;
	}

	public DataEntryQualifier getQualifier(String name) {
		return DataEntryQualifier.find(getQualifiers(), name);
	}

	/**
	 * The class as a CIM class of the data engine's repository
	 */
	public CIMClass getCIMClass() {
		CIMClass cc = new CIMClass(_name);
		cc.setSuperClass(_superClass);
		for (int i = 0; i < _qualifiers.size(); i++) {
			cc.addQualifier(((DataEntryQualifier) _qualifiers.elementAt(i)).getCIMQualifier());
		}
		for (int i = 0; i < _properties.size(); i++) {
			cc.addProperty(((DataEntryProperty) _properties.elementAt(i)).getCIMProperty());
		}
		return cc;
	}
}
