package com.tallato.eem.data.mof;

import com.tallato.eem.cartridge.DeviceCartridge;
import com.tallato.eem.cartridge.DeviceDataAdaptor;
import com.tallato.eem.cartridge.DeviceDataAdaptorException;
import com.tallato.eem.data.DataEntry;
import com.tallato.eem.data.pub.DataEntryClass;
import com.tallato.eem.data.pub.DataEntryDataType;
import com.tallato.eem.data.pub.DataEntryException;
import com.tallato.eem.data.pub.DataEntryKey;
import com.tallato.eem.data.pub.DataEntryMethod;
import com.tallato.eem.data.pub.DataEntryMethodArgument;
import com.tallato.eem.data.pub.DataEntryParameter;
import com.tallato.eem.data.pub.DataEntryProperty;
import com.tallato.eem.data.pub.DataEntryQualifier;
import com.tallato.eem.data.pub.DataEntryQualifierType;
import com.tallato.eem.data.pub.DataEntryValue;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.service.cartridge.mbean.CartridgeManager;
import com.tallato.eem.service.dataengine.cimom.CimomObjectManager;
import com.tallato.eem.service.dataengine.cimom.DataModelBean;
import com.tallato.eem.service.dataengine.impl.DataEngineCache;
import com.tallato.eem.service.dataengine.impl.DataEngineException;
import com.tallato.eem.service.dataengine.impl.DataEntryObjectFactoryHandle;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.util.locale.MessageCatalog;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;

/**
 * The data engine's object factory for one cartridge: it loads the cartridge's MOF schema
 * from its schema beans (DataModelBean subclasses in the cartridge's data model path), keeps
 * what the device data adaptors read in the temp cache of a CimomObjectManager's repository,
 * and sends the device work to the adaptors, which it asks in turn until one answers.
 * 
 * New records (createTempInstance) are kept apart until they are committed. Keys whose device
 * key is empty or the placeholder "Unknow device key" name a class only: they are answered
 * from the schema. Task ids are accepted and not used: there is one cache.
 */
public class MofObjectFactory implements DataEntryObjectFactoryHandle {
	public static final int STANDALONE = 1;

	public static final int ENTERPRISEBEAN = 2;

	private static final String UNKNOWN_DEVICE_KEY = "Unknow device key";

	private static final String TEMP_KEY = "temp:";

	private static final String ELEMENT_NAME = "ElementName";

	// the capability an adaptor's permission gives: 0 all, 1 write, 2 read, 3 none
	private static final String[] PERMISSIONS = { "all", "write", "read", "none" };

	private String _driverID = null;

	private DeviceCartridge _cartridge = null;

	private DeviceDataAdaptor[] _adaptors = new DeviceDataAdaptor[0];

	private CimomObjectManager _objectManager = null;

	private DataEngineCache _cache = null;

	private Hashtable _classes = new Hashtable();

	private Hashtable _subClassNames = new Hashtable();

	private Hashtable _qualifierTypes = new Hashtable();

	private Hashtable _capabilities = new Hashtable();

	private Hashtable _tempRecords = new Hashtable();

	private int _tempCount = 0;

	private transient EEMLoggerI _log = LogService.getCurrentService().getEEMLogger(MofObjectFactory.class);

	public MofObjectFactory(String driverID) {
		_driverID = driverID;
	}

	/**
	 * Takes the cartridge (the one registered under the driver id when none is given and the
	 * data engine runs in the program) and its device data adaptors, and makes the object
	 * manager whose repository the factory caches in.
	 */
	public void initialization(DeviceCartridge cartridge, int mode) throws DataEngineException {
		if (cartridge == null && mode == ENTERPRISEBEAN) {
			cartridge = CartridgeManager.getCurrent().getCartridge(_driverID);
		}
		if (cartridge == null) {
			throw new DataEngineException(MessageCatalog.getCurrent().resolve(MessageCatalog.DEG_error_NOCARTRIDGE,
					_driverID));
		}
		_cartridge = cartridge;
		DeviceDataAdaptor[] adaptors = cartridge.createDeviceDataAdaptor(this);
		_adaptors = adaptors == null ? new DeviceDataAdaptor[0] : adaptors;
		try {
			new CimomObjectManager(this);
		} catch (CIMException e) {
			throw new DataEngineException(e.getMessage());
		}
	}

	public void setDriverID(String driverID) {
		_driverID = driverID;
	}

	public String getDriverID() {
		return _driverID;
	}

	public DeviceCartridge getCartridge() {
		return _cartridge;
	}

	public DeviceDataAdaptor[] getAdaptors() {
		return _adaptors;
	}

	public InputStream loadResource(String res_uri) {
		return _cartridge.getClass().getClassLoader().getResourceAsStream(res_uri);
	}

	public void setObjectManager(CimomObjectManager object_manager) {
		_objectManager = object_manager;
		_cache = object_manager.getCache();
	}

	public boolean hasDataModel(String driver_id) {
		return driver_id != null && driver_id.equals(_driverID) && _cartridge != null
				&& _cartridge.getRootDataModel() != null;
	}

	// _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
	// _/ Schema
	// _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/

	/**
	 * The class and all its subclasses, from the cartridge's schema beans; the cartridge's root
	 * data model for "" or the repository's top class.
	 * 
	 * @throws ClassNotFoundException when the cartridge has no bean for the class
	 */
	public DataEntryClass[] loadDataModel(String className) throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		if (className.length() == 0 || className.equals(DataEngineCache.TOP)) {
			className = _cartridge.getRootDataModel();
		}
		Vector classes = new Vector();
		addClassAndSubClasses(className, classes);
		DataEntryClass[] result = new DataEntryClass[classes.size()];
		classes.copyInto(result);
		return result;
	}

	private void addClassAndSubClasses(String className, Vector classes) throws InstantiationException,
			IllegalAccessException, ClassNotFoundException {
		DataEntryClass dec = loadClass(className);
		classes.addElement(dec);
		String[] subClassNames = (String[]) _subClassNames.get(dec.getName());
		for (int i = 0; i < subClassNames.length; i++) {
			addClassAndSubClasses(subClassNames[i], classes);
		}
	}

	// The class of the bean <data model path>.<className>, with what it inherits
	private synchronized DataEntryClass loadClass(String className) throws InstantiationException,
			IllegalAccessException, ClassNotFoundException {
		DataEntryClass dec = (DataEntryClass) _classes.get(className);
		if (dec != null) {
			return dec;
		}
		String path = _cartridge.getDataModelPath();
		if (path == null) {
			String cartridgeClass = _cartridge.getClass().getName();
			path = cartridgeClass.substring(0, cartridgeClass.lastIndexOf('.') + 1) + "mof";
		}
		path = path.replace('/', '.').replace('\\', '.');
		Class beanClass = null;
		try {
			beanClass = _cartridge.getClass().getClassLoader().loadClass(path + "." + className);
		} catch (ClassNotFoundException e) {
			throw new ClassNotFoundException(className);
		}
		DataModelBean bean = (DataModelBean) beanClass.newInstance();
		bean.setDataEngineHandle(this);
		dec = bean.getDataEntryClass();
		if (dec == null) {
			throw new ClassNotFoundException(className);
		}
		DataEntryProperty[] properties = dec.getProperties();
		for (int i = 0; i < properties.length; i++) {
			properties[i].setOriginClass(dec.getName());
		}
		DataEntryMethod[] methods = dec.getMethods();
		for (int i = 0; i < methods.length; i++) {
			methods[i].setOriginClass(dec.getName());
		}
		if (dec.getSuperClass().length() > 0) {
			dec = inherit(loadClass(dec.getSuperClass()), dec);
		}
		_log.debug("Loaded class " + dec.getName() + " of " + _driverID);
		_classes.put(className, dec);
		String[] subClassNames = bean.getSubClassNames();
		_subClassNames.put(className, subClassNames == null ? new String[0] : subClassNames);
		return dec;
	}

	// The class with the qualifiers, properties and methods of its superclass it does not redefine
	private DataEntryClass inherit(DataEntryClass superClass, DataEntryClass dec) {
		Vector qualifiers = new Vector();
		DataEntryQualifier[] superQualifiers = superClass.getQualifiers();
		for (int i = 0; i < superQualifiers.length; i++) {
			if (dec.getQualifier(superQualifiers[i].getName()) == null) {
				qualifiers.addElement(superQualifiers[i]);
			}
		}
		DataEntryQualifier[] ownQualifiers = dec.getQualifiers();
		for (int i = 0; i < ownQualifiers.length; i++) {
			qualifiers.addElement(ownQualifiers[i]);
		}
		Vector properties = new Vector();
		DataEntryProperty[] superProperties = superClass.getProperties();
		for (int i = 0; i < superProperties.length; i++) {
			if (dec.getProperty(superProperties[i].getName()) == null) {
				properties.addElement(superProperties[i]);
			}
		}
		DataEntryProperty[] ownProperties = dec.getProperties();
		for (int i = 0; i < ownProperties.length; i++) {
			properties.addElement(ownProperties[i]);
		}
		Vector methods = new Vector();
		DataEntryMethod[] superMethods = superClass.getMethods();
		for (int i = 0; i < superMethods.length; i++) {
			if (dec.getMethod(superMethods[i].getName()) == null) {
				methods.addElement(superMethods[i]);
			}
		}
		DataEntryMethod[] ownMethods = dec.getMethods();
		for (int i = 0; i < ownMethods.length; i++) {
			methods.addElement(ownMethods[i]);
		}
		DataEntryQualifier[] q = new DataEntryQualifier[qualifiers.size()];
		qualifiers.copyInto(q);
		DataEntryProperty[] p = new DataEntryProperty[properties.size()];
		properties.copyInto(p);
		DataEntryMethod[] m = new DataEntryMethod[methods.size()];
		methods.copyInto(m);
		return new MofClass(dec.getName(), dec.getSuperClass(), q, p, m);
	}

	public DataEntryClass getDataEntryClass(String className) throws DataEntryException {
		try {
			return loadClass(className);
		} catch (Exception e) {
			throw schemaException(e);
		}
	}

	private static DataEntryException schemaException(Exception e) {
		if (e instanceof ClassNotFoundException) {
			return new DataEntryException(MessageCatalog.getCurrent().resolve(MessageCatalog.DEG_error_NOCLASS,
					e.getMessage()));
		}
		return new DataEntryException(e.toString());
	}

	/**
	 * The class with only the listed properties (all of them when there is no list)
	 */
	public DataEntryClass getClass(String className, String[] propertyList) throws DataEntryException {
		DataEntryClass dec = getDataEntryClass(className);
		if (propertyList == null) {
			return dec;
		}
		Vector properties = new Vector();
		for (int i = 0; i < propertyList.length; i++) {
			if (dec.getProperty(propertyList[i]) != null) {
				properties.addElement(dec.getProperty(propertyList[i]));
			}
		}
		DataEntryProperty[] p = new DataEntryProperty[properties.size()];
		properties.copyInto(p);
		return new MofClass(dec.getName(), dec.getSuperClass(), dec.getQualifiers(), p, dec.getMethods());
	}

	/**
	 * The names of the classes below the key's class as the repository holds them, all from
	 * the cartridge's root data model down for a key of "".
	 */
	public DataEntryKey[] enumClassNames(DataEntryKey classKey) throws DataEntryException {
		try {
			Vector paths = _objectManager.enumerateClassNames("2.0", new CIMNameSpace(), new CIMObjectPath(classKey
					.getClassName(), ""), Boolean.TRUE, null);
			DataEntryKey[] result = new DataEntryKey[paths.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = new DataEntryKey(((CIMObjectPath) paths.elementAt(i)).getObjectName());
			}
			return result;
		} catch (CIMException e) {
			throw new DataEntryException(MessageCatalog.getCurrent().resolve(MessageCatalog.DEG_error_NOCLASS,
					classKey.getClassName()));
		}
	}

	/**
	 * The declaration of a qualifier: any name has one, with no default value
	 */
	public DataEntryQualifierType getQualifierType(String qualifierName) throws DataEntryException {
		DataEntryQualifierType type = (DataEntryQualifierType) _qualifierTypes.get(qualifierName);
		if (type == null) {
			type = new DataEntryQualifierType(qualifierName, null);
			_qualifierTypes.put(qualifierName, type);
		}
		return type;
	}

	public DataEntryQualifierType getQualifierType(DataEntryKey qualifierKey) throws DataEntryException {
		return getQualifierType(qualifierKey.getClassName());
	}

	public DataEntryQualifier[] getPropertyQualifiers(DataEntryKey key, String propertyName, int taskID)
			throws DataEntryException {
		return schemaProperty(key.getClassName(), propertyName).getQualifiers();
	}

	public DataEntryDataType getPropertyType(DataEntryKey key, String propertyName) throws DataEntryException {
		return schemaProperty(key.getClassName(), propertyName).getType();
	}

	/**
	 * The class that the role (a reference property) of the association points at
	 */
	public String associatorClasses(String assocClass, String role, int taskID) throws DataEntryException {
		return schemaProperty(assocClass, role).getType().getRefClassName();
	}

	/**
	 * What the user may do with the class, the least any adaptor allows: 0 all, 1 write,
	 * 2 read, 3 none
	 */
	public int updateCapability(String className) throws DataEntryException {
		Integer capability = (Integer) _capabilities.get(className);
		if (capability == null) {
			int least = 0;
			for (int i = 0; i < _adaptors.length; i++) {
				String permission = null;
				try {
					permission = _adaptors[i].getPermission(className);
				} catch (DeviceDataAdaptorException e) {
					throw entryException(e);
				}
				for (int j = 0; permission != null && j < PERMISSIONS.length; j++) {
					if (PERMISSIONS[j].equalsIgnoreCase(permission.trim()) && j > least) {
						least = j;
					}
				}
			}
			capability = new Integer(least);
			_capabilities.put(className, capability);
		}
		return capability.intValue();
	}

	private DataEntryProperty schemaProperty(String className, String propertyName) throws DataEntryException {
		DataEntryProperty property = getDataEntryClass(className).getProperty(propertyName);
		if (property == null) {
			throw new DataEntryException(MessageCatalog.getCurrent().resolve(MessageCatalog.DEG_error_NOPROPERTY,
					className, propertyName), DataSourceException.ERROR_IN_VIEWSPEC);
		}
		return property;
	}

	// The property with the value and the schema's name, qualifiers and origin
	private static DataEntryProperty copy(DataEntryProperty schema, DataEntryValue value) {
		DataEntryProperty property = new DataEntryProperty(schema.getName(), value);
		DataEntryQualifier[] qualifiers = schema.getQualifiers();
		for (int i = 0; i < qualifiers.length; i++) {
			property.addQualifier(qualifiers[i]);
		}
		property.setOriginClass(schema.getOriginClass());
		return property;
	}

	// The type's default value; for a reference, the key of the referenced class alone
	private static DataEntryValue defaultValue(DataEntryDataType type) throws DataEntryException {
		if (type.isReferenceType() && !type.isArrayType()) {
			return new DataEntryValue(new DataEntryKey(type.getRefClassName()), type);
		}
		return type.getDefaultValue();
	}

	private static boolean isClassKey(DataEntryKey key) {
		return key.getDeviceKey().length() == 0 || key.getDeviceKey().equals(UNKNOWN_DEVICE_KEY);
	}

	// _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
	// _/ The cache and the device
	// _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/

	private static String cacheKey(DataEntryKey key) {
		return CimomObjectManager.generateObjectPathStr(key.getCIMObjectPath());
	}

	private static DataEntryException entryException(DeviceDataAdaptorException e) {
		return new DataEntryException(e.getMessage(), e.getLevel(), e.getProviderName(), e.getAdaptorName());
	}

	// Keeps what the entry holds of its class's properties in the cache, merged into what is there
	private CIMInstance cache(DataEntry entry) throws DataEntryException {
		DataEntryKey key = entry.getKey();
		DataEntryClass dec = getDataEntryClass(key.getClassName());
		CIMInstance ci = dec.getCIMClass().newInstance();
		Vector given = new Vector();
		for (int i = 0; i < ci.getProperties().size(); i++) {
			CIMProperty cp = (CIMProperty) ci.getProperties().elementAt(i);
			DataEntryProperty p = entry.getProperty(cp.getName());
			if (p != null) {
				cp.setValue(p.getValue().getCIMValue());
				given.addElement(cp);
			}
		}
		ci.setProperties(given);
		String ck = cacheKey(key);
		CIMInstance cached = _cache.getInstanceFromTempCache(ck, true);
		if (cached == null) {
			_cache.setInstanceInTempCache(ck, ci);
			return ci;
		}
		for (int i = 0; i < given.size(); i++) {
			CIMProperty cp = (CIMProperty) given.elementAt(i);
			CIMProperty old = cached.getProperty(cp.getName());
			if (old == null) {
				cached.getProperties().addElement(cp);
			} else {
				old.setValue(cp.getValue());
			}
		}
		return cached;
	}

	// A value of the cache in the schema's type: an object path becomes a key
	private static Object fromCIM(Object value) {
		if (value instanceof CIMObjectPath) {
			CIMObjectPath path = (CIMObjectPath) value;
			return new DataEntryKey(path.getObjectName(), path.getDeviceKey());
		}
		if (value instanceof Vector) {
			Vector elements = new Vector();
			for (int i = 0; i < ((Vector) value).size(); i++) {
				elements.addElement(fromCIM(((Vector) value).elementAt(i)));
			}
			return elements;
		}
		return value;
	}

	// The cached property, or null when the cache does not hold it
	private DataEntryProperty cachedProperty(DataEntryClass dec, CIMInstance ci, String propertyName)
			throws DataEntryException {
		DataEntryProperty schema = dec.getProperty(propertyName);
		CIMProperty cp = ci == null || schema == null ? null : ci.getProperty(propertyName);
		if (cp == null) {
			return null;
		}
		Object value = cp.getValue() == null ? null : fromCIM(cp.getValue().getValue());
		return copy(schema, new DataEntryValue(value, schema.getType()));
	}

	// The key with the element name of the cached instance
	private DataEntryKey named(DataEntryKey key) {
		CIMInstance ci = _cache.getInstanceFromTempCache(cacheKey(key), true);
		CIMProperty name = ci == null ? null : ci.getProperty(ELEMENT_NAME);
		if (name != null && name.getValue() != null && name.getValue().getValue() != null) {
			key.setElementName(name.getValue().getValue().toString());
		}
		return key;
	}

	private DataEntryKey keyOf(CIMObjectPath path) {
		return named(new DataEntryKey(path.getObjectName(), path.getDeviceKey()));
	}

	private static DataEntryKey[] toArray(Vector keys) {
		DataEntryKey[] result = new DataEntryKey[keys.size()];
		keys.copyInto(result);
		return result;
	}

	// The instance as the cache holds it after reading what it lacks of the names (all
	// properties when there are none) from the device; null when no adaptor has it
	private CIMInstance instance(DataEntryKey key, String[] propertyNames) throws DataEntryException {
		DataEntryClass dec = getDataEntryClass(key.getClassName());
		if (propertyNames == null) {
			DataEntryProperty[] properties = dec.getProperties();
			propertyNames = new String[properties.length];
			for (int i = 0; i < properties.length; i++) {
				propertyNames[i] = properties[i].getName();
			}
		}
		CIMInstance ci = _cache.getInstanceFromTempCache(cacheKey(key));
		Vector missing = new Vector();
		for (int i = 0; i < propertyNames.length; i++) {
			if (dec.getProperty(propertyNames[i]) != null && (ci == null || ci.getProperty(propertyNames[i]) == null)) {
				missing.addElement(dec.getProperty(propertyNames[i]).getName());
			}
		}
		if (missing.size() == 0 && ci != null) {
			return ci;
		}
		String[] list = new String[missing.size()];
		missing.copyInto(list);
		for (int i = 0; i < _adaptors.length; i++) {
			DataEntry entry = null;
			try {
				entry = _adaptors[i].getInstance(key, list);
			} catch (DeviceDataAdaptorException e) {
				throw entryException(e);
			}
			if (entry != null) {
				return cache(entry);
			}
		}
		return ci;
	}

	// The entry as the MofInstance the association caches keep, with the properties it holds
	private static MofInstance mofInstance(DataEntryClass dec, DataEntry entry) {
		DataEntryProperty[] schema = dec.getProperties();
		Vector properties = new Vector();
		for (int i = 0; i < schema.length; i++) {
			if (entry.getProperty(schema[i].getName()) != null) {
				properties.addElement(entry.getProperty(schema[i].getName()));
			}
		}
		DataEntryProperty[] p = new DataEntryProperty[properties.size()];
		properties.copyInto(p);
		return new MofInstance(entry.getKey(), p);
	}

	// The cached instance as a MofInstance of the listed properties (all when there is no list)
	private MofInstance mofInstance(DataEntryKey key, String[] propertyList) throws DataEntryException {
		CIMInstance ci = instance(key, propertyList);
		if (ci == null) {
			return null;
		}
		DataEntryClass dec = getDataEntryClass(key.getClassName());
		Vector properties = new Vector();
		for (int i = 0; i < ci.getProperties().size(); i++) {
			String name = ((CIMProperty) ci.getProperties().elementAt(i)).getName();
			properties.addElement(cachedProperty(dec, ci, name));
		}
		DataEntryProperty[] p = new DataEntryProperty[properties.size()];
		properties.copyInto(p);
		return new MofInstance(named(key), p);
	}

	// _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
	// _/ Reads
	// _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/

	/**
	 * The keys of the instances of the class and its subclasses (named by their ElementName),
	 * each class enumerated by the adaptors unless the cache holds all of its instances with the
	 * listed properties
	 */
	public DataEntryKey[] enumInstances(String className, String[] propertyList, int taskID)
			throws DataEntryException {
		if (propertyList != null) {
			String[] list = new String[propertyList.length + 1];
			System.arraycopy(propertyList, 0, list, 0, propertyList.length);
			list[propertyList.length] = ELEMENT_NAME;
			propertyList = list;
		}
		Vector classes = new Vector();
		try {
			addClassAndSubClasses(className, classes);
		} catch (Exception e) {
			throw schemaException(e);
		}
		Vector keys = new Vector();
		for (int c = 0; c < classes.size(); c++) {
			DataEntryClass dec = (DataEntryClass) classes.elementAt(c);
			CIMObjectPath[] paths = _cache.enumInstanceNamesFromTempCache(dec.getName());
			for (int i = 0; paths != null && i < paths.length; i++) {
				CIMInstance ci = _cache.getInstanceFromTempCache(CimomObjectManager.generateObjectPathStr(paths[i]));
				for (int j = 0; ci != null && propertyList != null && j < propertyList.length; j++) {
					if (dec.getProperty(propertyList[j]) != null && ci.getProperty(propertyList[j]) == null) {
						ci = null;
					}
				}
				if (ci == null) {
					paths = null;
				}
			}
			if (paths == null) {
				Vector read = new Vector();
				for (int i = 0; i < _adaptors.length; i++) {
					DataEntry[] entries = null;
					try {
						entries = _adaptors[i].enumerateInstances(dec, propertyList);
					} catch (DeviceDataAdaptorException e) {
						throw entryException(e);
					}
					for (int j = 0; entries != null && j < entries.length; j++) {
						cache(entries[j]);
						read.addElement(entries[j].getKey().getCIMObjectPath());
					}
				}
				paths = new CIMObjectPath[read.size()];
				read.copyInto(paths);
				_cache.setEnumInstanceNamesInTempCache(dec.getName(), paths);
			}
			for (int i = 0; i < paths.length; i++) {
				keys.addElement(keyOf(paths[i]));
			}
		}
		return toArray(keys);
	}

	public DataEntryKey[] enumInstanceNames(String className, int taskID) throws DataEntryException {
		DataEntryClass dec = getDataEntryClass(className);
		for (int i = 0; i < _adaptors.length; i++) {
			DataEntryKey[] keys = null;
			try {
				keys = _adaptors[i].enumerateInstanceKeys(dec);
			} catch (DeviceDataAdaptorException e) {
				throw entryException(e);
			}
			if (keys != null) {
				return keys;
			}
		}
		DataEntryProperty[] keyProperties = dec.getKeyPropertys();
		String[] names = new String[keyProperties.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = keyProperties[i].getName();
		}
		return enumInstances(className, names, taskID);
	}

	/**
	 * A property of the instance: only its type and qualifiers (from the schema, with a value
	 * that is not null) for typeOnly or a key of the class alone; null when the device does
	 * not give it
	 */
	public DataEntryProperty getProperty(DataEntryKey key, String propertyName, boolean typeOnly, int taskID)
			throws DataEntryException {
		if (typeOnly || isClassKey(key)) {
			DataEntryProperty schema = schemaProperty(key.getClassName(), propertyName);
			if (schema.getValue().getValue() != null) {
				return schema;
			}
			return copy(schema, defaultValue(schema.getType()));
		}
		return getProperties(key, new String[] { propertyName }, taskID)[0];
	}

	/**
	 * The named properties of the instance, in the order of the names: null where the device
	 * gives nothing or the class has no such property
	 */
	public DataEntryProperty[] getProperties(DataEntryKey key, String[] propertyNames, int taskID)
			throws DataEntryException {
		DataEntryProperty[] result = new DataEntryProperty[propertyNames.length];
		DataEntryClass dec = getDataEntryClass(key.getClassName());
		if (key.isTempObject()) {
			DataEntryProperty[] record = (DataEntryProperty[]) _tempRecords.get(key.toString());
			for (int i = 0; record != null && i < result.length; i++) {
				for (int j = 0; j < record.length; j++) {
					if (record[j].getName().equalsIgnoreCase(propertyNames[i])) {
						result[i] = record[j];
					}
				}
			}
			return result;
		}
		if (isClassKey(key)) {
			for (int i = 0; i < result.length; i++) {
				if (dec.getProperty(propertyNames[i]) != null) {
					result[i] = getProperty(key, propertyNames[i], true, taskID);
				}
			}
			return result;
		}
		CIMInstance ci = instance(key, propertyNames);
		for (int i = 0; i < result.length; i++) {
			result[i] = cachedProperty(dec, ci, propertyNames[i]);
		}
		return result;
	}

	/**
	 * The key of the instance of the class whose ElementName is the name, null when there is none
	 */
	public DataEntryKey FindRecordByName(String className, String instanceName, int taskID)
			throws DataEntryException {
		DataEntryKey[] keys = enumInstances(className, new String[] { ELEMENT_NAME }, taskID);
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].getElementnName().equals(instanceName)) {
				return keys[i];
			}
		}
		return null;
	}

	// _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
	// _/ Associations
	// _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/

	/**
	 * The keys of the association instances whose role refers to the object
	 */
	public DataEntryKey[] references(DataEntryKey objectKey, String assocClass, String role, String[] propertyList,
			int taskID) throws DataEntryException {
		Vector instances = referenceInstances(objectKey, assocClass, role, propertyList);
		Vector keys = new Vector();
		for (int i = 0; i < instances.size(); i++) {
			keys.addElement(named(((MofInstance) instances.elementAt(i)).getKey()));
		}
		return toArray(keys);
	}

	private Vector referenceInstances(DataEntryKey objectKey, String assocClass, String role, String[] propertyList)
			throws DataEntryException {
		String ck = cacheKey(objectKey);
		Vector instances = _cache.getReferencesFromTempCache(ck, assocClass, objectKey.getClassName(), role,
				propertyList);
		if (instances != null) {
			return instances;
		}
		DataEntryClass dec = getDataEntryClass(assocClass);
		DataEntry[] entries = null;
		for (int i = 0; entries == null && i < _adaptors.length; i++) {
			try {
				entries = _adaptors[i].references(objectKey, assocClass, role, propertyList);
			} catch (DeviceDataAdaptorException e) {
				throw entryException(e);
			}
		}
		instances = new Vector();
		if (entries != null) {
			for (int i = 0; i < entries.length; i++) {
				cache(entries[i]);
				instances.addElement(mofInstance(dec, entries[i]));
			}
		} else {
			// the association's instances whose role refers to the object
			String[] list = null;
			if (propertyList != null) {
				list = new String[propertyList.length + 1];
				System.arraycopy(propertyList, 0, list, 0, propertyList.length);
				list[propertyList.length] = role;
			}
			DataEntryKey[] keys = enumInstances(assocClass, list, 0);
			for (int i = 0; i < keys.length; i++) {
				DataEntryProperty reference = getProperty(keys[i], role, false, 0);
				Object value = reference == null ? null : reference.getValue().getValue();
				if (value != null && cacheKey(compositeDataEntryKey(reference.getValue())).equals(ck)) {
					instances.addElement(mofInstance(keys[i], propertyList));
				}
			}
		}
		_cache.setReferencesFromTempCache(ck, assocClass, objectKey.getClassName(), role, instances);
		return instances;
	}

	/**
	 * The keys of the instances that the resultRole of the association instances whose role
	 * refers to the object point at; their listed properties are read into the cache
	 */
	public DataEntryKey[] associators(DataEntryKey objectKey, String assocClass, String role, String resultRole,
			String[] propertyList, int taskID) throws DataEntryException {
		String ck = cacheKey(objectKey);
		String resultClass = associatorClasses(assocClass, resultRole, taskID);
		Vector instances = _cache.getAssociatorsFromTempCache(ck, assocClass, resultClass,
				objectKey.getClassName(), role, resultRole, propertyList);
		if (instances == null) {
			DataEntry[] entries = null;
			for (int i = 0; entries == null && i < _adaptors.length; i++) {
				try {
					entries = _adaptors[i].associators(objectKey, assocClass, resultClass, role, resultRole,
							propertyList);
				} catch (DeviceDataAdaptorException e) {
					throw entryException(e);
				}
			}
			instances = new Vector();
			if (entries != null) {
				for (int i = 0; i < entries.length; i++) {
					cache(entries[i]);
					instances.addElement(mofInstance(getDataEntryClass(entries[i].getKey().getClassName()),
							entries[i]));
				}
			} else {
				Vector links = referenceInstances(objectKey, assocClass, role, null);
				for (int i = 0; i < links.size(); i++) {
					DataEntryKey link = ((MofInstance) links.elementAt(i)).getKey();
					DataEntryProperty far = getProperty(link, resultRole, false, 0);
					MofInstance instance = far == null || far.getValue().getValue() == null ? null
							: mofInstance(compositeDataEntryKey(far.getValue()), propertyList);
					if (instance != null) {
						instances.addElement(instance);
					}
				}
			}
			_cache.setAssociatorsFromTempCache(ck, assocClass, resultClass, objectKey.getClassName(), role,
					resultRole, instances);
		}
		Vector keys = new Vector();
		for (int i = 0; i < instances.size(); i++) {
			keys.addElement(named(((MofInstance) instances.elementAt(i)).getKey()));
		}
		return toArray(keys);
	}

	public DataEntryKey[] associatorNames(DataEntryKey objectKey, String assocClass, String resultClass,
			String role, String resultRole) throws DataEntryException {
		for (int i = 0; i < _adaptors.length; i++) {
			DataEntryKey[] keys = null;
			try {
				keys = _adaptors[i].associatorNames(objectKey, assocClass, resultClass, role, resultRole);
			} catch (DeviceDataAdaptorException e) {
				throw entryException(e);
			}
			if (keys != null) {
				return keys;
			}
		}
		return associators(objectKey, assocClass, role, resultRole, null, 0);
	}

	public DataEntryKey[] referenceNames(DataEntryKey objectKey, String assocClass, String role)
			throws DataEntryException {
		for (int i = 0; i < _adaptors.length; i++) {
			DataEntryKey[] keys = null;
			try {
				keys = _adaptors[i].referenceNames(objectKey, assocClass, role);
			} catch (DeviceDataAdaptorException e) {
				throw entryException(e);
			}
			if (keys != null) {
				return keys;
			}
		}
		return references(objectKey, assocClass, role, null, 0);
	}

	// _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
	// _/ Writes
	// _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/

	public DataEntryKey setProperty(DataEntryKey key, String propertyName, DataEntryValue value, int taskID)
			throws DataEntryException {
		return setProperties(key, new String[] { propertyName }, new DataEntryValue[] { value }, taskID);
	}

	/**
	 * Sets the properties of a new record, or on the device and in the cache; the key the
	 * device gives back is returned (a changed key drops the class from the cache)
	 */
	public DataEntryKey setProperties(DataEntryKey key, String[] propertyNames, DataEntryValue[] values, int taskID)
			throws DataEntryException {
		DataEntryProperty[] properties = new DataEntryProperty[propertyNames.length];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = copy(schemaProperty(key.getClassName(), propertyNames[i]), values[i]);
		}
		if (key.isTempObject()) {
			DataEntryProperty[] record = (DataEntryProperty[]) _tempRecords.get(key.toString());
			for (int i = 0; record != null && i < properties.length; i++) {
				for (int j = 0; j < record.length; j++) {
					if (record[j].getName().equals(properties[i].getName())) {
						record[j] = properties[i];
					}
				}
			}
			return key;
		}
		DataEntryKey result = null;
		for (int i = 0; result == null && i < _adaptors.length; i++) {
			try {
				result = _adaptors[i].setProperty(key, properties, false);
			} catch (DeviceDataAdaptorException e) {
				throw entryException(e);
			}
		}
		if (result == null || !cacheKey(result).equals(cacheKey(key))) {
			_cache.discardClassFromTempCache(key.getClassName(), true);
		} else if (_cache.getInstanceFromTempCache(cacheKey(key), true) != null) {
			cache(new MofInstance(key, properties));
		}
		return result;
	}

	/**
	 * A new record of the class, kept here until it is committed: key temp:n, each property
	 * with its type's default value
	 */
	public synchronized DataEntryKey createTempInstance(String className, int taskID) throws DataEntryException {
		DataEntryProperty[] schema = getDataEntryClass(className).getProperties();
		DataEntryProperty[] record = new DataEntryProperty[schema.length];
		for (int i = 0; i < schema.length; i++) {
			record[i] = copy(schema[i], defaultValue(schema[i].getType()));
		}
		DataEntryKey key = new DataEntryKey(className, TEMP_KEY + (++_tempCount));
		key.setTempObject(true);
		_tempRecords.put(key.toString(), record);
		return key;
	}

	/**
	 * Creates the new record on the device; its class leaves the cache
	 * 
	 * @return the key the device gave the record
	 */
	public DataEntryKey commitNewRecord(DataEntryKey key, int taskID) throws DataEntryException {
		DataEntryProperty[] record = (DataEntryProperty[]) _tempRecords.get(key.toString());
		if (record == null) {
			throw new DataEntryException(MessageCatalog.getCurrent().resolve(MessageCatalog.DEG_error_wrongKeyForCommit),
					DataSourceException.ERROR_IN_VIEWENGINE);
		}
		DataEntry created = null;
		for (int i = 0; created == null && i < _adaptors.length; i++) {
			try {
				created = _adaptors[i].createInstance(new MofInstance(key, record));
			} catch (DeviceDataAdaptorException e) {
				throw entryException(e);
			}
		}
		if (created == null) {
			throw new DataEntryException(MessageCatalog.getCurrent().resolve(MessageCatalog.DEG_error_NOANSWER,
					key.toString()), DataSourceException.ERROR_IN_DEVICEDATAADAPTER);
		}
		_tempRecords.remove(key.toString());
		_cache.discardClassFromTempCache(key.getClassName(), true);
		DataEntryKey result = created.getKey();
		DataEntryProperty name = created.getProperty(ELEMENT_NAME);
		if (name != null && name.getValue().getValue() != null) {
			result.setElementName(name.getValue().getValue().toString());
		}
		return result;
	}

	/**
	 * Drops a new record
	 * 
	 * @return false when there is no such new record
	 */
	public boolean deleteNewRecord(DataEntryKey key, int taskID) {
		return _tempRecords.remove(key.toString()) != null;
	}

	public void deleteInstance(DataEntryKey key, int taskID) throws DataEntryException {
		for (int i = 0; i < _adaptors.length; i++) {
			try {
				_adaptors[i].deleteInstance(key);
			} catch (DeviceDataAdaptorException e) {
				throw entryException(e);
			}
		}
		_cache.discardClassFromTempCache(key.getClassName(), true);
	}

	/**
	 * Invokes the method ("Class.method", or a method of the key's class) on the device
	 * 
	 * @return the return code argument, then the output arguments
	 */
	public DataEntryMethodArgument[] invokeMethod(DataEntryKey key, String methodName, DataEntryMethodArgument[] in,
			int taskID) throws DataEntryException {
		String className = key.getClassName();
		if (methodName.indexOf(".") > 0) {
			className = methodName.substring(0, methodName.indexOf("."));
			methodName = methodName.substring(methodName.indexOf(".") + 1);
		}
		DataEntryMethod method = getDataEntryClass(className).getMethod(methodName);
		if (method == null) {
			throw new DataEntryException(MessageCatalog.getCurrent().resolve(MessageCatalog.DEG_error_NOMETHOD,
					className, methodName), DataSourceException.ERROR_IN_VIEWSPEC);
		}
		DataEntryParameter[] parameters = method.getParameters();
		Vector outs = new Vector();
		for (int i = 0; i < parameters.length; i++) {
			if (parameters[i].isOutParameter()) {
				outs.addElement(new DataEntryMethodArgument(parameters[i].getName(), defaultValue(parameters[i]
						.getType())));
			}
		}
		DataEntryMethodArgument[] outArgs = new DataEntryMethodArgument[outs.size()];
		outs.copyInto(outArgs);
		DataEntryValue returned = null;
		for (int i = 0; returned == null && i < _adaptors.length; i++) {
			try {
				returned = _adaptors[i].invokeMethod(key, method.getName(), in == null ? new DataEntryMethodArgument[0]
						: in, outArgs);
			} catch (DeviceDataAdaptorException e) {
				throw entryException(e);
			}
		}
		if (returned == null) {
			throw new DataEntryException(MessageCatalog.getCurrent().resolve(MessageCatalog.DEG_error_NOANSWER,
					className + "." + methodName), DataSourceException.ERROR_IN_DEVICEDATAADAPTER);
		}
		DataEntryMethodArgument[] result = new DataEntryMethodArgument[outArgs.length + 1];
		result[0] = new DataEntryMethodArgument(method.getName(), returned);
		result[0].setReturncode(true);
		System.arraycopy(outArgs, 0, result, 1, outArgs.length);
		return result;
	}

	// _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
	// _/ Cache discards
	// _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/

	public void discardTempCache(int taskID) {
		_cache.discardTempCache();
	}

	public void discardClassFromTempCache(String className, boolean withAssoc, int taskID) {
		_cache.discardClassFromTempCache(className, withAssoc);
	}

	public void discardInstanceFromTempCache(DataEntryKey key, boolean objectNeedsRefresh, int taskID) {
		_cache.discardInstanceFromTempCache(cacheKey(key), objectNeedsRefresh);
	}

	public void discardInstanceFromCache(DataEntryKey key) {
		_cache.discardInstanceFromTempCache(cacheKey(key), true);
	}

	public void discardPropertyFromCache(DataEntryKey key, String propertyName) {
		_cache.discardPropertyFromTempCache(cacheKey(key), propertyName);
	}

	// _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
	// _/ Keys and entries
	// _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/

	/**
	 * The key of its string form Class.devicekey
	 */
	public DataEntryKey constructDataEntryKey(String keyString) {
		int dot = keyString.indexOf('.');
		DataEntryKey key = dot < 0 ? new DataEntryKey(keyString) : new DataEntryKey(keyString.substring(0, dot),
				keyString.substring(dot + 1));
		key.setTempObject(_tempRecords.containsKey(key.toString()));
		return _cache == null ? key : named(key);
	}

	/**
	 * The key a reference value (a key or its string) refers to; the key of the referenced
	 * class alone when it refers to none
	 */
	public DataEntryKey compositeDataEntryKey(DataEntryValue reference) {
		Object value = reference.getValue();
		if (value instanceof DataEntryKey) {
			return (DataEntryKey) value;
		}
		if (value == null) {
			return new DataEntryKey(reference.getClassName());
		}
		return constructDataEntryKey(value.toString());
	}

	/**
	 * A new entry of the class whose key properties take the key values in their order, the
	 * others their types' default values
	 */
	public DataEntry createDataEntry(String className, String[] keys) throws DataEntryException {
		DataEntryProperty[] schema = getDataEntryClass(className).getProperties();
		DataEntryProperty[] properties = new DataEntryProperty[schema.length];
		StringBuffer deviceKey = new StringBuffer();
		int k = 0;
		for (int i = 0; i < schema.length; i++) {
			if (schema[i].isKey() && k < keys.length) {
				properties[i] = copy(schema[i], new DataEntryValue(keys[k], schema[i].getType()));
				deviceKey.append(k == 0 ? "" : ",").append(properties[i].getCIMProperty().toString());
				k++;
			} else {
				properties[i] = copy(schema[i], defaultValue(schema[i].getType()));
			}
		}
		return new MofInstance(new DataEntryKey(className, deviceKey.toString()), properties);
	}
}
