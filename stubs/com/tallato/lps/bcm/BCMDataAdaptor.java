/*
 * Stand-in for the BCM cartridge's device data adaptor together with the BCM device it talks
 * to: one device, kept in memory for all connections and seeded from BCMDevice.txt beside this
 * class (read through the data engine's handle). It connects only to the address that file
 * names, enumerates, gets, sets (writable properties only), creates and deletes instances, and
 * answers the method Reboot with 0 (its up time starts again). Permissions come from the file.
 * It answers the references and associators of an object from the association instances that
 * refer to it, and takes the rows of a class that name an object by a plain property (a set
 * template's BCM_Model_Set_Template rows by Name) for its references too.
 *
 * The set templates (see the schema beans BCM_Set_Template, BCM_Model_Set_Template): a new
 * template takes the model rows of its source template, or a row for the model of the set
 * whose DN is its source DN; a deleted one takes its model rows and set assignments along. A
 * transfer runs in the background, a second a file as on a BCM: an export writes each named
 * template as a template file <name>.tpl (its lines as in BCMDevice.txt), an import makes a
 * template of each template file whose name is no template's yet; the files are those of the
 * device's file folder (the folder the system property bcm.device.folder names, by default
 * bcm-device in the temporary folder, which the BCM device stand-in devices.BcmDevice serves
 * over HTTPS too): oam/settemplate for the user's computer, usb/<directory> for the USB stick.
 * A network folder is out of reach.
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
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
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

	private static final String TEMPLATE = "BCM_Set_Template";

	private static final String MODEL_TEMPLATE = "BCM_Model_Set_Template";

	private static final String SET = "BCM_CoreTelephony_Set_Shadow";

	private static final String ASSIGNMENT = "BCM_SetTemplate_Association";

	private static final String UNASSIGNED = "BCM_Unassigned_Set";

	private static final String UNASSIGNED_LINK = "BCM_Set_Template_Unassigned_Set_Association";

	// the transfer under way or last done: its progress in percent (-1 failed) and status
	private static int _transferProgress = 100;

	private static String _transferStatus = "";

	// the files of the last export to the user's computer
	private static Vector _exported = new Vector();

	// the message of the provisioning of a template's sets, by the template's name
	private static Hashtable _provisioned = new Hashtable();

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
						instances.addElement(instance(fields));
					}
				}
				in.close();
			} catch (IOException e) {
				throw error(DeviceDataAdaptorException.DDALevel, e.toString());
			}
			_instances = instances;
		}
	}

	// The instance of a line Class|Prop=value|...
	private static Hashtable instance(String[] fields) {
		Hashtable instance = new Hashtable();
		instance.put("", fields[0]);
		for (int i = 1; i < fields.length; i++) {
			instance.put(fields[i].substring(0, fields[i].indexOf('=')), fields[i].substring(fields[i].indexOf('=') + 1));
		}
		return instance;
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
			if (className.equals(TEMPLATE)) {
				startTemplate(instance);
			}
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
			if (key.getClassName().equals(TEMPLATE)) {
				removeAll(MODEL_TEMPLATE, "Name", (String) instance.get("Name"));
				removeAll(ASSIGNMENT, "theTemplate", key.toString());
				removeAll(UNASSIGNED_LINK, "Template", key.toString());
			}
		}
	}

	// The instances of the association whose role refers to the object, or of the class whose
	// plain property named by the role holds the value the object has under that name
	private Vector links(DataEntryKey key, String assocClass, String role) throws DeviceDataAdaptorException {
		DataEntryProperty property = dataEntryClass(assocClass).getProperty(role);
		if (property != null && !property.isReference()) {
			Hashtable object = find(key);
			return select(assocClass, role, object == null ? null : (String) object.get(role));
		}
		return select(assocClass, role, key.toString());
	}

	public DataEntry[] references(DataEntryKey key, String assocClass, String role, String[] propertyList)
			throws DeviceDataAdaptorException {
		checkConnected();
		synchronized (BCMDataAdaptor.class) {
			Vector rows = links(key, assocClass, role);
			DataEntry[] result = new DataEntry[rows.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = entry((Hashtable) rows.elementAt(i), propertyList);
			}
			return result;
		}
	}

	public DataEntry[] associators(DataEntryKey key, String assocClass, String resultClass, String role,
			String resultRole, String[] propertyList) throws DeviceDataAdaptorException {
		checkConnected();
		synchronized (BCMDataAdaptor.class) {
			Vector rows = links(key, assocClass, role);
			Vector entries = new Vector();
			for (int i = 0; i < rows.size(); i++) {
				String far = (String) ((Hashtable) rows.elementAt(i)).get(resultRole);
				Hashtable instance = far == null ? null : find(new DataEntryKey(far.substring(0, far.indexOf('.')), far
						.substring(far.indexOf('.') + 1)));
				if (instance != null) {
					entries.addElement(entry(instance, propertyList));
				}
			}
			DataEntry[] result = new DataEntry[entries.size()];
			entries.copyInto(result);
			return result;
		}
	}

	public DataEntryValue invokeMethod(DataEntryKey key, String methodName, DataEntryMethodArgument[] inArgs,
			DataEntryMethodArgument[] outArgs) throws DeviceDataAdaptorException {
		checkConnected();
		if (!methodName.equals("Reboot")) {
			return templateMethod(key, methodName, inArgs, outArgs);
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

	// _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
	// _/ Set templates
	// _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/

	// The instances of the class whose property holds the value
	private static Vector select(String className, String property, String value) {
		Vector rows = new Vector();
		for (int i = 0; i < _instances.size(); i++) {
			Hashtable instance = (Hashtable) _instances.elementAt(i);
			if (instance.get("").equals(className) && value != null && value.equals(instance.get(property))) {
				rows.addElement(instance);
			}
		}
		return rows;
	}

	private static void removeAll(String className, String property, String value) {
		Vector rows = select(className, property, value);
		for (int i = 0; i < rows.size(); i++) {
			_instances.removeElement(rows.elementAt(i));
		}
	}

	private static Hashtable row(String className, String property, String value, String property2, String value2) {
		Hashtable instance = new Hashtable();
		instance.put("", className);
		instance.put(property, value);
		instance.put(property2, value2);
		return instance;
	}

	// A new template's model rows: its source template's, or one for the model of its source set
	private void startTemplate(Hashtable template) throws DeviceDataAdaptorException {
		String name = (String) template.get("Name");
		Vector sources = select(SET, "setDN", (String) template.get("sourceDN"));
		if (template.get("sourceDN") != null && template.get("sourceDN").toString().length() > 0 && sources.size() == 0) {
			_instances.removeElement(template);
			throw error(DeviceDataAdaptorException.DeviceLevel, "No set has the DN " + template.get("sourceDN"));
		}
		sources.addAll(select(MODEL_TEMPLATE, "Name", (String) template.get("sourceTemplate")));
		for (int i = 0; i < sources.size(); i++) {
			_instances.addElement(row(MODEL_TEMPLATE, "Name", name, "Model", (String) ((Hashtable) sources.elementAt(i))
					.get("Model")));
		}
	}

	private static Object argument(DataEntryMethodArgument[] args, String name) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].getName().equalsIgnoreCase(name)) {
				return args[i].getValue().getValue();
			}
		}
		return null;
	}

	private DataEntryValue answer(Object value, int cimType) throws DeviceDataAdaptorException {
		try {
			return new DataEntryValue(value, new DataEntryDataType(cimType));
		} catch (DataEntryException e) {
			throw error(DeviceDataAdaptorException.DDALevel, e.getMessage());
		}
	}

	private DataEntryValue templateMethod(DataEntryKey key, String methodName, DataEntryMethodArgument[] inArgs,
			DataEntryMethodArgument[] outArgs) throws DeviceDataAdaptorException {
		synchronized (BCMDataAdaptor.class) {
			int code = 0;
			String status = null;
			if (methodName.equals("transferFiles")) {
				if (_transferProgress >= 0 && _transferProgress < 100) {
					throw error(DeviceDataAdaptorException.DeviceLevel, "A transfer is under way");
				}
				startTransfer("export".equals(argument(inArgs, "Direction")), (String) argument(inArgs, "Type"),
						(String) argument(inArgs, "Server"), (String) argument(inArgs, "Directory"), (Vector) argument(
								inArgs, "Templates"));
			} else if (methodName.equals("getTransferProgress")) {
				code = _transferProgress < 0 ? -1 : _transferProgress < 100 ? 0 : 1;
				status = _transferStatus;
			} else if (methodName.equals("clearExport")) {
				for (int i = 0; i < _exported.size(); i++) {
					((File) _exported.elementAt(i)).delete();
				}
				_exported.removeAllElements();
			} else if (methodName.equals("updateAssignments")) {
				Hashtable template = find(key);
				if (template == null) {
					throw error(DeviceDataAdaptorException.DeviceLevel, "No such record: " + key);
				}
				Vector assign = (Vector) argument(inArgs, "Assign");
				Vector unassign = (Vector) argument(inArgs, "Unassign");
				for (int i = 0; unassign != null && i < unassign.size(); i++) {
					_instances.removeElement(assignment(key.toString(), (String) unassign.elementAt(i)));
				}
				for (int i = 0; assign != null && i < assign.size(); i++) {
					removeAll(ASSIGNMENT, "AssociatedSet", SET + ".coretel_Set_key=\"" + assign.elementAt(i) + "\"");
					_instances.addElement(row(ASSIGNMENT, "theTemplate", key.toString(), "AssociatedSet", SET
							+ ".coretel_Set_key=\"" + assign.elementAt(i) + "\""));
				}
				provision((String) template.get("Name"));
			} else if (methodName.equals("updateSets")) {
				Hashtable model = find(key);
				if (model == null) {
					throw error(DeviceDataAdaptorException.DeviceLevel, "No such record: " + key);
				}
				provision((String) model.get("Name"));
			} else if (methodName.equals("getProgress")) {
				status = (String) _provisioned.remove(argument(inArgs, "Key"));
				code = 2;
			} else if (methodName.equals("createUnassignedList")) {
				Vector old = select(UNASSIGNED_LINK, "Template", key.toString());
				for (int i = 0; i < old.size(); i++) {
					_instances.removeElement(old.elementAt(i));
					removeAll(UNASSIGNED, "CoreTel_Set_Key", unassignedKey((Hashtable) old.elementAt(i)));
				}
				Vector list = new Vector();
				for (int i = 0; i < _instances.size(); i++) {
					Hashtable set = (Hashtable) _instances.elementAt(i);
					String setKey = (String) set.get("coretel_Set_key");
					if (set.get("").equals(SET) && assignment(key.toString(), setKey) == null) {
						Hashtable unassigned = row(UNASSIGNED, "CoreTel_Set_Key", setKey, "Name", (String) set.get("setName"));
						unassigned.put("SetDN", set.get("setDN"));
						unassigned.put("Model", set.get("Model"));
						unassigned.put("currentTemplate", currentTemplate(setKey));
						list.addElement(unassigned);
						list.addElement(row(UNASSIGNED_LINK, "Template", key.toString(), "Set", UNASSIGNED
								+ ".CoreTel_Set_Key=\"" + setKey + "\""));
					}
				}
				_instances.addAll(list);
			} else if (methodName.equals("destroyUnassignedList")) {
				Vector links = select(UNASSIGNED_LINK, "Template", key.toString());
				for (int i = 0; i < links.size(); i++) {
					_instances.removeElement(links.elementAt(i));
					removeAll(UNASSIGNED, "CoreTel_Set_Key", unassignedKey((Hashtable) links.elementAt(i)));
				}
			} else {
				return null;
			}
			for (int i = 0; status != null && i < outArgs.length; i++) {
				if (outArgs[i].getName().equals("Status")) {
					outArgs[i] = new DataEntryMethodArgument("Status", answer(status, CIMDataType.STRING));
				}
			}
			return answer(new Long(code), methodName.startsWith("get") ? CIMDataType.SINT32 : CIMDataType.UINT32);
		}
	}

	// The assignment of the set (by its key) to the template (by its key's string), null for none
	private static Hashtable assignment(String template, String setKey) {
		Vector rows = select(ASSIGNMENT, "theTemplate", template);
		for (int i = 0; i < rows.size(); i++) {
			if (((Hashtable) rows.elementAt(i)).get("AssociatedSet").equals(SET + ".coretel_Set_key=\"" + setKey + "\"")) {
				return (Hashtable) rows.elementAt(i);
			}
		}
		return null;
	}

	// The name of the template the set is assigned to, blank for none
	private static String currentTemplate(String setKey) {
		Vector rows = select(ASSIGNMENT, "AssociatedSet", SET + ".coretel_Set_key=\"" + setKey + "\"");
		if (rows.size() == 0) {
			return "";
		}
		String template = (String) ((Hashtable) rows.elementAt(0)).get("theTemplate");
		return template.substring(template.indexOf('"') + 1, template.length() - 1);
	}

	private static String unassignedKey(Hashtable link) {
		String set = (String) link.get("Set");
		return set.substring(set.indexOf('"') + 1, set.length() - 1);
	}

	// Sends the template to its sets: done at once, with a message for getProgress
	private static void provision(String name) {
		int sets = 0;
		for (int i = 0; i < _instances.size(); i++) {
			Hashtable instance = (Hashtable) _instances.elementAt(i);
			if (instance.get("").equals(ASSIGNMENT) && instance.get("theTemplate").equals(TEMPLATE + ".Name=\"" + name + "\"")) {
				sets++;
			}
		}
		_provisioned.put(name, "Template " + name + " sent to " + sets + " sets.");
	}

	/**
	 * The device's file folder, which the BCM device stand-in serves over HTTPS too
	 */
	private static File folder() {
		return new File(System.getProperty("bcm.device.folder", new File(System.getProperty("java.io.tmpdir"),
				"bcm-device").getPath()));
	}

	// Starts the transfer of the template files between the device and its folder for the type
	private void startTransfer(final boolean export, String type, String server, String directory, final Vector names)
			throws DeviceDataAdaptorException {
		final File files = "USB".equals(type) ? new File(folder(), "usb/" + directory) : new File(folder(),
				"oam/settemplate");
		_transferProgress = 0;
		_transferStatus = (export ? "Exporting templates" : "Importing templates") + ",0,100";
		if ("Network".equals(type)) {
			_transferProgress = -1;
			_transferStatus = "The network folder " + server + "/" + directory + " cannot be reached.";
			return;
		}
		final boolean toComputer = "MyComputer".equals(type);
		new Thread("BCM template transfer") {
			public void run() {
				try {
					if (export) {
						exportTemplates(files, names, toComputer);
					} else {
						importTemplates(files);
					}
				} catch (IOException e) {
					synchronized (BCMDataAdaptor.class) {
						_transferProgress = -1;
						_transferStatus = e.getMessage();
					}
				}
			}
		}.start();
	}

	// The time the device takes for a template file
	private static void pace() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
	}

	private void exportTemplates(File files, Vector names, boolean toComputer) throws IOException {
		files.mkdirs();
		for (int i = 0; names != null && i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			Vector rows = null;
			synchronized (BCMDataAdaptor.class) {
				rows = select(TEMPLATE, "Name", name);
				rows.addAll(select(MODEL_TEMPLATE, "Name", name));
			}
			if (rows.size() == 0) {
				throw new IOException("No template " + name);
			}
			pace();
			File file = new File(files, name + ".tpl");
			PrintWriter out = new PrintWriter(file, "UTF-8");
			for (int j = 0; j < rows.size(); j++) {
				out.println(line((Hashtable) rows.elementAt(j)));
			}
			out.close();
			synchronized (BCMDataAdaptor.class) {
				if (toComputer) {
					_exported.addElement(file);
				}
				_transferProgress = 100 * (i + 1) / names.size();
				_transferStatus = "Exporting templates," + _transferProgress + ",100";
			}
		}
		synchronized (BCMDataAdaptor.class) {
			_transferProgress = 100;
		}
	}

	private void importTemplates(File files) throws IOException {
		String[] tpl = files.list();
		Vector names = new Vector();
		for (int i = 0; tpl != null && i < tpl.length; i++) {
			if (tpl[i].endsWith(".tpl")) {
				names.addElement(tpl[i].substring(0, tpl[i].length() - 4));
			}
		}
		int imported = 0;
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			pace();
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(new File(files, name + ".tpl")),
					"UTF-8"));
			Vector rows = new Vector();
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (line.indexOf('|') > 0) {
					Hashtable row = instance(line.split("\\|"));
					row.put("Name", name);
					rows.addElement(row);
				}
			}
			in.close();
			synchronized (BCMDataAdaptor.class) {
				if (select(TEMPLATE, "Name", name).size() == 0) {
					_instances.addAll(rows);
					imported++;
				}
				_transferProgress = 100 * (i + 1) / names.size();
				_transferStatus = "Importing templates," + _transferProgress + ",100";
			}
		}
		if (imported == 0) {
			throw new IOException("No new template files in " + files);
		}
		synchronized (BCMDataAdaptor.class) {
			_transferProgress = 100;
		}
	}

	// The line of an instance in the form of BCMDevice.txt, its properties in the schema's order
	private String line(Hashtable instance) throws IOException {
		StringBuffer line = new StringBuffer((String) instance.get(""));
		try {
			DataEntryProperty[] schema = dataEntryClass((String) instance.get("")).getProperties();
			for (int i = 0; i < schema.length; i++) {
				if (instance.get(schema[i].getName()) != null) {
					line.append('|').append(schema[i].getName()).append('=').append(instance.get(schema[i].getName()));
				}
			}
		} catch (DeviceDataAdaptorException e) {
			throw new IOException(e.getMessage());
		}
		return line.toString();
	}

	public String getPermission(String className) throws DeviceDataAdaptorException {
		load();
		return (String) _permissions.get(className);
	}
}
