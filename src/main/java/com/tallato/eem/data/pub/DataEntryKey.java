package com.tallato.eem.data.pub;

import java.io.Serializable;

import javax.wbem.cim.CIMObjectPath;

/**
 * The key of a data entry: its class name and device key, the key properties in the form
 * Name="value",Index=2 (a reference key holds the referenced key quoted, as in
 * GroupComponent="BCM_System.Name="s1""). A key of a class alone has an empty device key.
 * Its string form is Class.devicekey. The element name is the name the user knows the
 * entry by (the device key until it is told); a temporary entry is a new record not yet
 * on the device.
 */
public class DataEntryKey implements Serializable {
	private String _className;
	private String _deviceKey;
	private String _elementName;
	private boolean _tempObject = false;
	private CIMObjectPath _path;

	public DataEntryKey(String className) {
		this(className, "");
	}

	public DataEntryKey(String className, String deviceKey) {
		_className = className;
		_deviceKey = deviceKey;
		_elementName = deviceKey;
		_path = new CIMObjectPath(toString());
	}

	public String getClassName() {
		return _className;
	}

	public String getDeviceKey() {
		return _deviceKey;
	}

	public String getElementnName() {
		return _elementName;
	}

	public void setElementName(String elementName) {
		_elementName = elementName;
	}

	public boolean isTempObject() {
		return _tempObject;
	}

	public void setTempObject(boolean tempObject) {
		_tempObject = tempObject;
	}

	/**
	 * The key as a CIM object path; its keys are the key properties of the device key
	 */
	public CIMObjectPath getCIMObjectPath() {
		return _path;
	}

	public String toString() {
		if (_deviceKey.length() == 0) {
			return _className;
		}
		return _className + "." + _deviceKey;
	}

	public boolean equals(Object o) {
		if (!(o instanceof DataEntryKey)) {
			return false;
		}
		DataEntryKey other = (DataEntryKey) o;
		return _className.equals(other._className) && _deviceKey.equals(other._deviceKey);
	}

	public int hashCode() {
		return _className.hashCode() * 31 + _deviceKey.hashCode();
	}
}
