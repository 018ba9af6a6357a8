/*
 * An abstract base for device cartridges, built on Adaptor, that keeps the data engine handle and
 * a name and gives default data operations. Each query, create, method call and permission default
 * returns null, and setInstance, deleteInstance, connect and disconnect do nothing. A subclass
 * overrides the operations it supports and must implement isConnected. Callers must therefore
 * expect null from any operation a subclass leaves as it is.
 */
package com.tallato.eem.cartridge;

import com.tallato.eem.data.DataEntry;
import com.tallato.eem.data.pub.DataEntryClass;
import com.tallato.eem.data.pub.DataEntryKey;
import com.tallato.eem.data.pub.DataEntryMethodArgument;
import com.tallato.eem.data.pub.DataEntryProperty;
import com.tallato.eem.data.pub.DataEntryValue;
import com.tallato.eem.framework.adaptor.Adaptor;
import com.tallato.eem.service.dataengine.impl.DataEntryObjectFactoryHandle;

import java.util.Properties;

/**
 * class DeviceDataAdaptor provides a representation of class DeviceDataAdaptor.  This class contains 
 * elements that are required for a DE Cartridge to run on the DE OPS console
 * 
 * For developmental purposes, this class contains abstract methods to insure that each cartridge
 * fully implements the required methods for deployment into a production enviornment.
 */
public abstract class DeviceDataAdaptor extends Adaptor {

	/**
	 * Key names for connection settings; no code in this class reads them, and connect ignores its
	 * Properties here.
	 */
	public static final String PropKeyIpAddress = "ip";
	public static final String PropKeySnmpCommunity = "community";
	public static final String PropKeyUserID = "login";
	public static final String PropKeyPassword = "password";
	public static final String Connection = "CONNECTION";

	/**
	 * Set once by the constructor to whatever handle is passed, null included, for subclasses to
	 * reach the data engine.
	 */
	protected DataEntryObjectFactoryHandle _dataEngineHandle = null;
	/**
	 * Stays null unless a subclass assigns it, so getName returns null by default.
	 */
	protected String _name = null;

	public String getName() {
		return _name;
	}

	public DeviceDataAdaptor(DataEntryObjectFactoryHandle handel) {
		this._dataEngineHandle = handel;
	}

	/**
	 * Returns null, not an empty array, until overridden, so callers must check for null before
	 * iterating.
	 */
	public DataEntryKey[] enumerateInstanceKeys(DataEntryClass c) throws DeviceDataAdaptorException {
		return null;
	}

	public DataEntry[] enumerateInstances(DataEntryClass c, String[] propertyList) throws DeviceDataAdaptorException {
		return null;
	}

	public DataEntry getInstance(DataEntryKey key, String propertyList[]) throws DeviceDataAdaptorException {
		return null;
	}

	public DataEntry createInstance(DataEntry instanceTemplate) throws DeviceDataAdaptorException {
		return null;
	}

	public void setInstance(DataEntry ci, boolean includeQualifiers, String[] propertyList)
			throws DeviceDataAdaptorException {
	}

	/**
	 * Ignores the properties and returns the same key it was given, so a caller gets back its own
	 * key unchanged.
	 */
	public DataEntryKey setProperty(DataEntryKey key, DataEntryProperty[] propertyList, boolean includeQualifiers)
			throws DeviceDataAdaptorException {

		DataEntryKey newKey = key;

		return newKey;
	}

	public DataEntryProperty[] getProperty(DataEntryKey key, String[] propertyList) throws DeviceDataAdaptorException {
		return null;
	}

	public void deleteInstance(DataEntryKey key) throws DeviceDataAdaptorException {
	}

	public void connect(Properties connectionProperties) throws DeviceDataAdaptorException {
	}

	public void disconnect() throws DeviceDataAdaptorException {
	}

	/**
	 * The one abstract method, so each concrete cartridge has to report its own connection state.
	 */
	public abstract boolean isConnected() throws DeviceDataAdaptorException;

	/**
	 * Leaves outArgs untouched and returns null, so no output arguments are filled by default.
	 */
	public DataEntryValue invokeMethod(DataEntryKey key, String methodName, DataEntryMethodArgument[] inArgs,
			DataEntryMethodArgument[] outArgs) throws DeviceDataAdaptorException {
		return null;
	}

	public DataEntryKey[] associatorNames(DataEntryKey assocInstanceKey, String assoClass, String resultClass,
			String role, String resultRole) throws DeviceDataAdaptorException {

		return null;
	}

	public DataEntryKey[] referenceNames(DataEntryKey sourceObjectKey, String assocClass, String role)
			throws DeviceDataAdaptorException {

		return null;
	}

	public DataEntry[] references(DataEntryKey sourceObjectKey, String assocClass, String role, String[] propertyList)
			throws DeviceDataAdaptorException {

		return null;
	}

	public DataEntry[] associators(DataEntryKey sourceObjectKey, String assocClass, String resultClass, String role,
			String resultRole, String propertyList[]) throws DeviceDataAdaptorException {

		return null;
	}

	/**
	 * Returns null for any class name until a subclass supplies its own permission lookup.
	 */
	public String getPermission(String className) throws DeviceDataAdaptorException {
		return null;
	}
}
