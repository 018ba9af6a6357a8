/*
 * Stand-in for the BCM cartridge's device data adaptor together with the BCM device it talks
 * to: one device, kept in memory for all connections and seeded from BCMDevice.txt beside this
 * class (read through the data engine's handle). It connects only to the address that file
 * names, enumerates, gets, sets (writable properties only), creates and deletes instances, and
 * answers the method Reboot with 0 (its up time starts again). Permissions come from the file;
 * associations are left to the data engine.
 */
package com.tallato.lps.bcm;

import com.tallato.eem.cartridge.DeviceDataAdaptor;
import com.tallato.eem.cartridge.DeviceDataAdaptorCouldNotConnectException;
import com.tallato.eem.cartridge.DeviceDataAdaptorException;
import com.tallato.eem.cartridge.DeviceDataAdaptorLostConnectionException;
import com.tallato.eem.data.DataEntry;
import com.tallato.eem.data.mof.MofInstance;
import com.tallato.eem.data.pub.DataEntryClass;
import com.tallato.eem.data.pub.DataEntryDataType;
import com.tallato.eem.data.pub.DataEntryException;
import com.tallato.eem.data.pub.DataEntryKey;
import com.tallato.eem.data.pub.DataEntryMethodArgument;
import com.tallato.eem.data.pub.DataEntryProperty;
import com.tallato.eem.data.pub.DataEntryQualifier;
import com.tallato.eem.data.pub.DataEntryValue;
import com.tallato.eem.service.dataengine.impl.DataEntryObjectFactoryHandle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.wbem.cim.CIMDataType;

public class BCMDataAdaptor extends DeviceDataAdaptor {
	private static final String PROVIDER = "BCM";

	private static final String DATA = "com/tallato/lps/bcm/BCMDevice.txt";

	// the device: its address, instances (property name -> value, the class under "") and permissions
	private static String _address = null;

	private static Vector _instances = null;

	private static Hashtable _permissions = new Hashtable();

	private boolean _connected = false;

	public BCMDataAdaptor(DataEntryObjectFactoryHandle handle) {
		super(handle);
		_name = "BCMDataAdaptor";
	}

	private void load() throws DeviceDataAdaptorException {
		synchronized (BCMDataAdaptor.class) {
			if (_instances != null) {
				return;
			}
			Vector instances = new Vector();
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(_dataEngineHandle.loadResource(DATA)));
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					String[] fields = line.split("\\|");
					if (line.startsWith("#") || fields.length < 2) {
						continue;
					}
					if (fields[0].equals("address")) {
						_address = fields[1];
					} else if (fields[0].equals("permission")) {
						_permissions.put(fields[1], fields[2]);
					} else {
						Hashtable instance = new Hashtable();
						instance.put("", fields[0]);
						for (int i = 1; i < fields.length; i++) {
							instance.put(fields[i].substring(0, fields[i].indexOf('=')), fields[i].substring(fields[i]
									.indexOf('=') + 1));
						}
						instances.addElement(instance);
					}
				}
				in.close();
			} catch (IOException e) {
				throw error(DeviceDataAdaptorException.DDALevel, e.toString());
			}
			_instances = instances;
		}
	}

	private DeviceDataAdaptorException error(String level, String message) {
		return new DeviceDataAdaptorException(level, message, PROVIDER, _name);
	}

	private void checkConnected() throws DeviceDataAdaptorException {
		if (!_connected) {
			throw new DeviceDataAdaptorLostConnectionException(PROVIDER, _name, _address);
		}
	}

	private DataEntryClass dataEntryClass(String className) throws DeviceDataAdaptorException {
		try {
			return _dataEngineHandle.getDataEntryClass(className);
		} catch (DataEntryException e) {
			throw error(DeviceDataAdaptorException.DDALevel, e.getMessage());
		}
	}

	// The key of an instance: Key="value",...
	private DataEntryKey key(Hashtable instance) throws DeviceDataAdaptorException {
		String className = (String) instance.get("");
		DataEntryProperty[] keys = dataEntryClass(className).getKeyPropertys();
		StringBuffer deviceKey = new StringBuffer();
		for (int i = 0; i < keys.length; i++) {
			deviceKey.append(i == 0 ? "" : ",").append(keys[i].getName()).append("=\"").append(
					instance.get(keys[i].getName())).append('"');
		}
		return new DataEntryKey(className, deviceKey.toString());
	}

	private Hashtable find(DataEntryKey key) throws DeviceDataAdaptorException {
		for (int i = 0; i < _instances.size(); i++) {
			Hashtable instance = (Hashtable) _instances.elementAt(i);
			if (key(instance).equals(key)) {
				return instance;
			}
		}
		return null;
	}

	// The instance with its keys and the listed properties (all when there is no list)
	private DataEntry entry(Hashtable instance, String[] propertyList) throws DeviceDataAdaptorException {
		DataEntryProperty[] schema = dataEntryClass((String) instance.get("")).getProperties();
		Vector properties = new Vector();
		for (int i = 0; i < schema.length; i++) {
			String value = (String) instance.get(schema[i].getName());
			boolean listed = propertyList == null || schema[i].isKey();
			for (int j = 0; propertyList != null && j < propertyList.length; j++) {
				listed = listed || propertyList[j].equalsIgnoreCase(schema[i].getName());
			}
			if (listed && value != null) {
				try {
					Object typed = value;
					if (schema[i].isReference()) {
						typed = new DataEntryKey(value.substring(0, value.indexOf('.')), value.substring(value
								.indexOf('.') + 1));
					}
					properties.addElement(new DataEntryProperty(schema[i].getName(), new DataEntryValue(typed,
							schema[i].getType())));
				} catch (DataEntryException e) {
					throw error(DeviceDataAdaptorException.DeviceLevel, e.getMessage());
				}
			}
		}
		DataEntryProperty[] result = new DataEntryProperty[properties.size()];
		properties.copyInto(result);
		return new MofInstance(key(instance), result);
	}

	public void connect(Properties connectionProperties) throws DeviceDataAdaptorException {
		load();
		String address = connectionProperties.getProperty(PropKeyIpAddress);
		if (!_address.equals(address)) {
			throw new DeviceDataAdaptorCouldNotConnectException(PROVIDER, _name, address);
		}
		_connected = true;
	}

	public void disconnect() throws DeviceDataAdaptorException {
		_connected = false;
	}

	public boolean isConnected() throws DeviceDataAdaptorException {
		return _connected;
	}

	public DataEntry[] enumerateInstances(DataEntryClass c, String[] propertyList) throws DeviceDataAdaptorException {
		checkConnected();
		synchronized (BCMDataAdaptor.class) {
			Vector entries = new Vector();
			for (int i = 0; i < _instances.size(); i++) {
				Hashtable instance = (Hashtable) _instances.elementAt(i);
				if (instance.get("").equals(c.getName())) {
					entries.addElement(entry(instance, propertyList));
				}
			}
			DataEntry[] result = new DataEntry[entries.size()];
			entries.copyInto(result);
			return result;
		}
	}

	public DataEntry getInstance(DataEntryKey key, String[] propertyList) throws DeviceDataAdaptorException {
		checkConnected();
		synchronized (BCMDataAdaptor.class) {
			Hashtable instance = find(key);
			return instance == null ? null : entry(instance, propertyList);
		}
	}

	public DataEntryKey setProperty(DataEntryKey key, DataEntryProperty[] propertyList, boolean includeQualifiers)
			throws DeviceDataAdaptorException {
		checkConnected();
		synchronized (BCMDataAdaptor.class) {
			Hashtable instance = find(key);
			if (instance == null) {
				throw error(DeviceDataAdaptorException.DeviceLevel, "No such record: " + key);
			}
			DataEntryClass c = dataEntryClass(key.getClassName());
			for (int i = 0; i < propertyList.length; i++) {
				DataEntryQualifier write = c.getProperty(propertyList[i].getName()).getQualifier("Write");
				if (write == null || Boolean.FALSE.equals(write.getValue().getValue())) {
					throw error(DeviceDataAdaptorException.DeviceLevel, propertyList[i].getName() + " is read-only");
				}
			}
			for (int i = 0; i < propertyList.length; i++) {
				instance.put(propertyList[i].getName(), String.valueOf(propertyList[i].getValue().getValue()));
			}
			return key;
		}
	}

	public DataEntry createInstance(DataEntry instanceTemplate) throws DeviceDataAdaptorException {
		checkConnected();
		synchronized (BCMDataAdaptor.class) {
			String className = instanceTemplate.getKey().getClassName();
			DataEntryProperty[] schema = dataEntryClass(className).getProperties();
			Hashtable instance = new Hashtable();
			instance.put("", className);
			for (int i = 0; i < schema.length; i++) {
				DataEntryProperty p = instanceTemplate.getProperty(schema[i].getName());
				Object value = p == null ? null : p.getValue().getValue();
				if (schema[i].isKey() && (value == null || value.toString().length() == 0)) {
					throw error(DeviceDataAdaptorException.DeviceLevel, schema[i].getName() + " is required");
				}
				if (value != null) {
					instance.put(schema[i].getName(), value.toString());
				}
			}
			if (find(key(instance)) != null) {
				throw error(DeviceDataAdaptorException.DeviceLevel, key(instance) + " exists");
			}
			_instances.addElement(instance);
			return entry(instance, null);
		}
	}

	public void deleteInstance(DataEntryKey key) throws DeviceDataAdaptorException {
		checkConnected();
		synchronized (BCMDataAdaptor.class) {
			Hashtable instance = find(key);
			if (instance == null) {
				throw error(DeviceDataAdaptorException.DeviceLevel, "No such record: " + key);
			}
			_instances.removeElement(instance);
		}
	}

	public DataEntryValue invokeMethod(DataEntryKey key, String methodName, DataEntryMethodArgument[] inArgs,
			DataEntryMethodArgument[] outArgs) throws DeviceDataAdaptorException {
		checkConnected();
		if (!methodName.equals("Reboot")) {
			return null;
		}
		synchronized (BCMDataAdaptor.class) {
			Hashtable instance = find(key);
			if (instance == null) {
				throw error(DeviceDataAdaptorException.DeviceLevel, "No such record: " + key);
			}
			instance.put("SysUpTime", "0");
		}
		try {
			return new DataEntryValue(new Long(0), new DataEntryDataType(CIMDataType.UINT32));
		} catch (DataEntryException e) {
			throw error(DeviceDataAdaptorException.DDALevel, e.getMessage());
		}
	}

	public String getPermission(String className) throws DeviceDataAdaptorException {
		load();
		return (String) _permissions.get(className);
	}
}
