/*
 * Holds a method's metadata as filled in by setters, with case-insensitive lookup of one parameter
 * or qualifier by name.
 */
package com.tallato.eem.data.pub;

import java.io.Serializable;

/**
 * A method of a class: its return type and size, parameters and qualifiers, the class that
 * defines it and the method it overrides.
 */
public class DataEntryMethod implements Serializable {
	private String _name;
	/**
	 * Null until setType is called, so getReturnType can return null.
	 */
	private DataEntryDataType _type = null;
	private int _size = 0;
	/**
	 * Starts empty, and setParameters turns null into an empty array, so getParameters and the
	 * lookup loop never see a null array.
	 */
	private DataEntryParameter[] _parameters = new DataEntryParameter[0];
	private DataEntryQualifier[] _qualifiers = new DataEntryQualifier[0];
	private String _originClass = "";
	private String _overridingMethod = "";

	public DataEntryMethod(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public DataEntryDataType getReturnType() {
		return _type;
	}

	public void setType(DataEntryDataType type) {
		_type = type;
	}

	/**
	 * The array size of the return value (0 when not fixed)
	 */
	public void setSize(int size) {
		_size = size;
	}

	public void setOriginClass(String originClass) {
		_originClass = originClass;
	}

	public void setOverridingMethod(String overridingMethod) {
		_overridingMethod = overridingMethod;
	}

	public DataEntryParameter[] getParameters() {
		return _parameters;
	}

	public void setParameters(DataEntryParameter[] parameters) {
		_parameters = parameters == null ? new DataEntryParameter[0] : parameters;
	}

	/**
	 * Returns the first parameter whose name matches ignoring case, or null when none does.
	 */
	public DataEntryParameter getParameter(String name) {
		for (int i = 0; i < _parameters.length; i++) {
			if (_parameters[i].getName().equalsIgnoreCase(name)) {
				return _parameters[i];
			}
		}
		return null;
	}

	public DataEntryQualifier[] getQualifiers() {
		return _qualifiers;
	}

	public void setQualifiers(DataEntryQualifier[] qualifiers) {
		_qualifiers = qualifiers == null ? new DataEntryQualifier[0] : qualifiers;
	}

	/**
	 * Same case-insensitive, first-match rule through the shared lookup, which also skips null
	 * entries.
	 */
	public DataEntryQualifier getQualifier(String name) {
		return DataEntryQualifier.find(_qualifiers, name);
	}
}
