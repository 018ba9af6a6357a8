package com.tallato.eem.service.dataengine.impl;

import com.ixrolio.optivity.ncs.NCS;
import com.tallato.eem.cartridge.DeviceCartridge;
import com.tallato.eem.cartridge.DeviceDataAdaptor;
import com.tallato.eem.cartridge.DeviceDataAdaptorException;
import com.tallato.eem.data.mof.MofObjectFactory;
import com.tallato.eem.data.pub.DataEntryClass;
import com.tallato.eem.data.pub.DataEntryDataType;
import com.tallato.eem.data.pub.DataEntryDateTime;
import com.tallato.eem.data.pub.DataEntryException;
import com.tallato.eem.data.pub.DataEntryKey;
import com.tallato.eem.data.pub.DataEntryMethod;
import com.tallato.eem.data.pub.DataEntryMethodArgument;
import com.tallato.eem.data.pub.DataEntryParameter;
import com.tallato.eem.data.pub.DataEntryPermissionException;
import com.tallato.eem.data.pub.DataEntryProperty;
import com.tallato.eem.data.pub.DataEntryQualifier;
import com.tallato.eem.data.pub.DataEntryValue;
import com.tallato.eem.events.DeviceAddressChangeLambdaEvent;
import com.tallato.eem.events.RefreshViewLambdaEvent;
import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.service.cartridge.mbean.CartridgeManager;
import com.tallato.eem.service.dataengine.ejb.DataSourceRemoteI;
import com.tallato.eem.service.dataengine.ejb.DataSourceSession;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.util.StringUtilities;
import com.tallato.eem.util.locale.MessageCatalog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.wbem.cim.CIMQualifier;
import javax.wbem.cim.CIMValue;

public class DataSourceImpl implements DataSourceRemoteI {
	/**
	 * Created anew by each connect for the given driver ID and set back to null by a successful
	 * disconnect; nearly every data method dereferences it, so they need a prior successful
	 * connect.
	 */
	private MofObjectFactory _factory = null;

	DataSourceSession _session = null;

	/**
	 * Driver ID used for cartridge lookup and as the context when resolving catalog texts; set by
	 * setDriverID, by getConnectionProperties, or taken from the loaded cartridge when a
	 * standalone connect gets a null ID.
	 */
	private String _driverID = null;

	/**
	 * Fully qualified cartridge class name; when it is non-null, cartridge lookup uses reflection
	 * instead of the CartridgeManager.
	 */
	private String _preLoadCartridge = null;

	public String _deviceAdaptorID = "";

	/**
	 * Created only in connect, and only when the profile system property is present; every
	 * profiling log call is guarded by _profile, which can become true only inside that same
	 * branch, so the logger exists whenever it is used.
	 */
	private transient EEMLoggerI _log = null;

	/**
	 * When true, each factory call made by the data methods is timed with System.currentTimeMillis
	 * and the elapsed milliseconds are written at debug level.
	 */
	private boolean _profile = false;

	/**
	 * Kept across calls: connect looks the cartridge up only while this is null, whereas
	 * getConnectionProperties replaces it each time.
	 */
	private DeviceCartridge _cartridge = null;

	/**
	 * Passed in RefreshViewLambdaEvent and DeviceAddressChangeLambdaEvent so listeners can tell
	 * which data source the change came from.
	 */
	private String _dataSourceID = null;

	/**
	 * Used as the device key and instance name of the placeholder handles getTable returns when a
	 * query finds nothing, so the caller still gets a handle that names the class.
	 */
	private String FORTYPEINFO = "For typ info only";

	/**
	 * Catalog captured at construction; resolves '#'-delimited codes in string values and the
	 * DEG_event_refresh text of refresh events.
	 */
	private MessageCatalog globalizer = null;

	/**
	 * Name of the extra DataFieldInfo that getMethodParameters appends to describe a method's
	 * return value.
	 */
	private final String METHODRETURNCODE = "MethodReturnCode";

	/**
	 * Passed to the factory's initialization in connect; side effect handlers send refresh events
	 * through NCS only in ENTERPRISEBEAN mode.
	 */
	public final int STANDALONE = 1;

	public final int ENTERPRISEBEAN = 2;

	/**
	 * Starts as ENTERPRISEBEAN and changes only in setpreLoadCartridge; no method in this class
	 * sets it back.
	 */
	private int _runningMode = ENTERPRISEBEAN;

	/**
	 * Set by stopSchemaSanityTest and read through isStopTest; startSchemaSanityTest clears it
	 * before and after running the tester.
	 */
	private boolean _toStopTest = false;

	/**
	 * Maps lower-case qualifier names to the qual* codes below so qualifier handling can switch on
	 * an int; filled once in initialize.
	 */
	private Hashtable knownQualifiers = null;

	/**
	 * The qual* codes are the values stored in knownQualifiers and the case labels in
	 * populateDataEntryValue, populateDataFieldInfoContraints and testQualifier, so each must stay
	 * distinct and all three switches must use the same set.
	 */
	private final int qualValues = 0;

	private final int qualReferenceValues = 1;

	private final int qualValueMap = 2;

	private final int qualReferenceValueMap = 3;

	private final int qualNullValue = 4;

	private final int qualParentModelPath = 5;

	private final int qualMaxValue = 6;

	private final int qualMaxLen = 7;

	private final int qualMinValue = 8;

	private final int qualMinLen = 9;

	private final int qualInvisible = 10;

	private final int qualRequired = 11;

	private final int qualApplicable = 12;

	private final int qualImpactWarning = 13;

	private final int qualBlankable = 14;

	private final int qualWrite = 15;

	private final int qualReferenceWrite = 16;

	private final int qualAddable = 17;

	private final int qualDeletable = 18;

	private final int qualKey = 19;

	private final int qualRegExprConstraint = 20;

	private final int qualValidValueMap = 21;

	private final int qualTokenSet = 22;

	private final int qualReference = 23;

	private final int qualValidReferenceValueMap = 24;

	private final int qualRead = 25;

	private final int qualSideEffect = 26;

	/**
	 * Starts with an empty data source ID, which setDataSourceID can replace before events are
	 * sent.
	 */
	public DataSourceImpl() {
		_dataSourceID = "";
		initialize();
	}

	public DataSourceImpl(String dataSourceID) {
		_dataSourceID = dataSourceID;
		initialize();
	}

	/**
	 * Keys are stored in lower case because populateDataEntryValue and
	 * populateDataFieldInfoContraints lower-case qualifier names with
	 * StringUtilities.toEnglishLowerCase before lookup; testQualifier looks up the name as
	 * returned by the qualifier.
	 */
	private void initialize() {
		globalizer = MessageCatalog.getCurrent();
		knownQualifiers = new Hashtable();
		knownQualifiers.put("values", new Integer(qualValues));
		knownQualifiers.put("referencevalues", new Integer(
				qualReferenceValues));
		knownQualifiers.put("valuemap", new Integer(qualValueMap));
		knownQualifiers.put("referencevaluemap", new Integer(
				qualReferenceValueMap));
		knownQualifiers.put("nullvalue", new Integer(qualNullValue));
		knownQualifiers.put("parentmodelpath", new Integer(
				qualParentModelPath));
		knownQualifiers.put("maxvalue", new Integer(qualMaxValue));
		knownQualifiers.put("maxlen", new Integer(qualMaxLen));
		knownQualifiers.put("minvalue", new Integer(qualMinValue));
		knownQualifiers.put("minlen", new Integer(qualMinLen));
		knownQualifiers.put("invisible", new Integer(qualInvisible));
		knownQualifiers.put("required", new Integer(qualRequired));
		knownQualifiers.put("applicable", new Integer(qualApplicable));
		knownQualifiers.put("impactwarning",
				new Integer(qualImpactWarning));
		knownQualifiers.put("blankable", new Integer(qualBlankable));
		knownQualifiers.put("write", new Integer(qualWrite));
		knownQualifiers.put("referencewrite", new Integer(
				qualReferenceWrite));
		knownQualifiers.put("addable", new Integer(qualAddable));
		knownQualifiers.put("deletable", new Integer(qualDeletable));
		knownQualifiers.put("key", new Integer(qualKey));
		knownQualifiers.put("regexprconstraint", new Integer(
				qualRegExprConstraint));
		knownQualifiers.put("validvaluemap", new Integer(
				qualValidValueMap));
		knownQualifiers.put("tokenset", new Integer(qualTokenSet));
		knownQualifiers.put("reference", new Integer(qualReference));
		knownQualifiers.put("validreferencevaluemap", new Integer(
				qualValidReferenceValueMap));
		knownQualifiers.put("read", new Integer(qualRead));
		knownQualifiers.put("sideeffect", new Integer(qualSideEffect));
	}

	// Switches to standalone mode, where the cartridge class is loaded
	// directly instead of through the cartridge manager.
	public void setpreLoadCartridge(String cartridgeName) {
		_runningMode = STANDALONE;
		_preLoadCartridge = cartridgeName;
	}

	public void setDriverID(String driverID) throws RemoteException {
		_driverID = driverID;
	}

	public void setDataSourceID(String id) {
		_dataSourceID = id;
	}

	public String getDataSourceID() {
		return _dataSourceID;
	}

	/**
	 * Returns the lower-cased value of the property's SideEffect qualifier, or an empty string
	 * when the property has none. The reference has the form Class.Property, optionally with an
	 * index: 'Port.Speeds[2]' gives class Port and field Speeds. Schema errors are rethrown
	 * through handleDataEntryException.
	 */
	public String hasSideEffect(String dataReference) throws RemoteException {
		String result = "";
		// Everything before the first '.' is the class; a reference without '.' makes indexOf
		// return -1 and substring throw, so callers must pass a qualified name.
		String className = new String(dataReference.substring(0, dataReference
				.indexOf(".")));
		String fieldName = new String(dataReference.substring(dataReference
				.indexOf(".") + 1));
		String index = null;
		// The bracket part is cut off the field name so the qualifier lookup uses the bare
		// property name.
		if (fieldName.indexOf("[") > 0) {
			index = fieldName.substring(fieldName.indexOf("[") + 1, fieldName
					.indexOf("]"));
			fieldName = new String(fieldName.substring(0, fieldName
					.indexOf("[")));
		}

		// The key carries only the class name; its device part is a fixed text, and only the
		// property's qualifiers are read through it.
		DataEntryKey key = new DataEntryKey(className,
				"Unknow device key");
		DataEntryQualifier[] qualifiers = null;
		try {
			qualifiers = _factory.getPropertyQualifiers(key, fieldName,
					12321);
			for (int i = 0; i < qualifiers.length; i++) {
				DataEntryQualifier qualifier = qualifiers[i];
				// The name match ignores case and the first SideEffect qualifier found is
				// returned.
				if (qualifier.getName().equalsIgnoreCase("sideeffect")) {
					result = StringUtilities
							.toEnglishLowerCase(qualifier.getValue()
									.getValue().toString());
					return result;
				}
			}
			return result;
		} catch (DataEntryException e) {
			throw this.handleDataEntryException(e);
		}
	}

	/**
	 * Resolves the cartridge for driverID and returns the connection properties it declares, which
	 * a caller can fill in and pass to connect. Unlike connect, this always replaces _cartridge
	 * and records driverID in _driverID.
	 */
	public Properties getConnectionProperties(String driverID)
			throws RemoteException {
		_driverID = driverID;
		if (_preLoadCartridge == null) {
			CartridgeManager cartridgeManager = CartridgeManager
					.getCurrent();
			_cartridge = (DeviceCartridge) cartridgeManager
					.getDriver(_driverID);
		} else {
			// Reflection failures are only printed; _cartridge then keeps whatever it held before,
			// and if that is null the DataSourceException below is raised.
			try {
				// Standalone mode: flag the cartridge as standalone and load
				// its class directly.
				System
						.setProperty("lambda.M50.cartridge.standalone",
								"true");
				Class cartridgeClass = Class.forName(_preLoadCartridge);
				_cartridge = (DeviceCartridge) cartridgeClass.newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		if (_cartridge != null) {
			try {
				Properties result = _cartridge.getConnectionProperties();
				return result;
			} catch (DeviceDataAdaptorException e) {
				throw this.handleDeviceDataAdaptorException(e);
			}
		} else {
			// A missing cartridge is tagged with the device adaptor layer and then wrapped by
			// handleDataSourceException, whose message level is the fixed text 'Data Engine'.
			DataSourceException e = new DataSourceException(
					"Can not find the cartridge. The driverID is "
							+ driverID);
			e
					.setLayerOnError(DataSourceException.ERROR_IN_DEVICEDATAADAPTER);
			throw this.handleDataSourceException(e);
		}
	}

	/**
	 * Resolves the cartridge only if none is held yet, creates a new factory for driverID,
	 * initializes it with the cartridge and running mode, and authenticates every adaptor with
	 * properties. It returns true on success; a failed login is thrown as a RemoteException rather
	 * than returned as false.
	 */
	public boolean connect(String driverID, Properties properties)
			throws RemoteException {
		if (_cartridge == null) {
			if (_preLoadCartridge == null) {
				// In managed mode a driver ID is required; in standalone mode a null ID is filled
				// in from the loaded cartridge.
				if (driverID != null) {
					CartridgeManager cartridgeManager = CartridgeManager
							.getCurrent();
					_cartridge = (DeviceCartridge) cartridgeManager
							.getDriver(driverID);
				} else {
					throw new RemoteException("Driver Id not set");
				}
			} else {
				try {
					Class cartridgeClass = Class.forName(_preLoadCartridge);
					_cartridge = (DeviceCartridge) cartridgeClass
							.newInstance();
					// The local driverID is updated too, so the MofObjectFactory below is built
					// with the ID the cartridge reported.
					if (driverID == null) {
						_driverID = _cartridge.getDriverID();
						driverID = _driverID;
					}
				} catch (ClassNotFoundException e) {
					// Each reflection failure becomes a framework-layer error naming the cartridge
					// ID, rethrown as a RemoteException.
					DataSourceException de = new DataSourceException(
							"Can not find the cartridge.  The cartridge id is "
									+ _driverID);
					de
							.setLayerOnError(DataSourceException.ERROR_IN_FRAMEWORK);
					throw this.handleDataSourceException(de);
				} catch (InstantiationException e) {
					DataSourceException de = new DataSourceException(
							"Can not instantiat the cartridge.  The cartridge id is "
									+ _driverID);
					de
							.setLayerOnError(DataSourceException.ERROR_IN_FRAMEWORK);
					throw this.handleDataSourceException(de);
				} catch (IllegalAccessException e) {
					DataSourceException de = new DataSourceException(
							"Can not access the cartridge.  The cartridge id is "
									+ _driverID);
					de
							.setLayerOnError(DataSourceException.ERROR_IN_FRAMEWORK);
					throw this.handleDataSourceException(de);
				}
			}
		}
		try {
			// Any previous factory is replaced here, so a reconnect starts from a new factory even
			// when the cartridge is reused.
			_factory = new MofObjectFactory(driverID);
			// Any value of the profile property creates the logger and writes the startup line,
			// but only the exact value 'true' turns on per-call timing.
			String profile = System
					.getProperty("lambda.dataengine.performance.profile");
			if (profile != null) {
				if (profile.equals("true")) {
					_profile = true;
				}
				_log = LogService.getCurrentService().getEEMLogger(
						"DataEngine");
				_log
						.debug(new String(
								"DataEngine has nitialized with driver "
										+ driverID));
			}
			if (_runningMode == STANDALONE) {
				_factory.initialization(_cartridge, STANDALONE);
			} else {
				_factory.initialization(_cartridge, ENTERPRISEBEAN);
			}
			// authenticate connects all adaptors; a false result is turned into an exception here,
			// so callers see connect either return true or throw.
			boolean result = this.authenticate(properties);
			if (!result) {
				DataSourceException e = new DataSourceException(
						"Can not login the deivce.");
				e
						.setLayerOnError(DataSourceException.ERROR_IN_DEVICEDATAADAPTER);
				throw this.handleDataSourceException(e);
			}
			return result;
		} catch (DataEngineException e) {
			throw this.handleDataEngineException(e);
		}

	}

	/**
	 * Reconnects each adaptor of the current factory with the given properties: null slots are
	 * skipped, an adaptor that is already connected is disconnected first so the connect call runs
	 * with these properties, and the loop stops with false at the first adaptor that is still not
	 * connected. Adaptor exceptions keep their layer data; any other exception yields false. With
	 * no adaptors the result is true.
	 */
	public boolean authenticate(Properties properties) throws RemoteException {
		DeviceDataAdaptor[] adaptors = _factory.getAdaptors();
		for (int i = 0; i < adaptors.length; i++) {
			try {
				DeviceDataAdaptor adaptor = adaptors[i];
				if (adaptor == null) {
					continue;
				}
				if (adaptor.isConnected()) {
					adaptor.disconnect();
				}
				adaptor.connect(properties);
				if (!adaptor.isConnected()) {
					return false;
				}
			} catch (DeviceDataAdaptorException de) {
				throw this.handleDeviceDataAdaptorException(de);
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Disconnects each adaptor and returns false, keeping _factory, as soon as one still reports
	 * connected or throws; adaptors earlier in the array stay disconnected in that case. Only when
	 * all succeed, or when no factory exists, is _factory cleared and true returned.
	 */
	public boolean disconnect() throws RemoteException {
		if (_factory != null) {
			DeviceDataAdaptor[] adaptors = _factory.getAdaptors();
			for (int i = 0; i < adaptors.length; i++) {
				try {
					if (adaptors[i] == null) {
						continue;
					}
					if (adaptors[i].isConnected()) {
						adaptors[i].disconnect();
					}
					if (adaptors[i].isConnected()) {
						return false;
					}
				} catch (Exception e) {
					return false;
				}
			}
		}
		_factory = null;
		return true;
	}

	/**
	 * True when every non-null adaptor reports connected; an exception from any adaptor gives
	 * false. It reads _factory directly, so it is meant for use after connect.
	 */
	public boolean isConnected() throws RemoteException {
		boolean result = true;
		DeviceDataAdaptor[] adaptors = _factory.getAdaptors();
		for (int i = 0; i < adaptors.length; i++) {
			try {
				if (adaptors[i] != null) {
					if (!adaptors[i].isConnected()) {
						result = false;
					}
				}
			} catch (Exception e) {
				return false;
			}
		}
		return result;
	}

	/*
	 * Resolves a single record from a data reference: Assoc(Role) calls
	 * references, Assoc(Role).ResultRole calls associators,
	 * Assoc(Role)+Role loads both, a name containing "." follows a reference
	 * property, and a class name containing "_" enumerates instances.
	 */
	public RecordHandle getRecord(RecordHandle rHandle, String name,
			String[] fieldNames, int taskID) throws RemoteException {
		// The reference 'dummy' is reserved and yields no record.
		if (name.equals("dummy")) {
			return null;
		}
		// object
		if (name.indexOf("(") > -1 && name.indexOf(")+") == -1) {
			if (name.endsWith(")")) {
				// For 'Conn(Left)', AsspcName is 'Conn' and MatchRole is 'Left'; everything
				// between the first '(' and the last character is the role.
				String AsspcName = new String(name.substring(0, name
						.indexOf("(")));
				String MatchRole = new String(name.substring(name
						.indexOf("(") + 1, name.length() - 1));

				DataEntryKey[] recordKeys = new DataEntryKey[] {};
				DataEntryKey key = null;
				if (rHandle != null) {
					key = (DataEntryKey) rHandle.getActualHandle();
				}
				// Every read path here asks for level 2; checkCapability throws when the class's
				// capability value is greater than that.
				this.checkCapability(AsspcName, 2);
				long ps = System.currentTimeMillis();
				try {
					recordKeys = _factory.references(key, AsspcName,
							MatchRole, fieldNames, taskID);
				} catch (DataEntryException e) {
					throw this.handleDataEntryException(e);
				}
				if (_profile) {
					long pe = System.currentTimeMillis();
					_log.debug(new String(
							"DataEngine.references() on " + key.toString()
									+ " assocClass" + AsspcName + " role"
									+ MatchRole + " response time="
									+ (pe - ps)));
				}
				// A single-record request accepts zero or one match: none gives null, and more
				// than one is raised as a view specification error.
				if (recordKeys == null || recordKeys.length == 0) {
					return null;
				} else {
					if (recordKeys.length > 1) {
						throw this
								.handleDataEntryException(new DataEntryException(
										"More than one instance of data are found for the data reference.  But the data reference asks for only one instance back.  Data reference is "
												+ name,
										DataSourceException.ERROR_IN_VIEWSPEC));
					}
					// The handle takes the key's own class and element name, and inherits the
					// information-only flag from the parent handle.
					RecordHandle result = new RecordHandle(
							recordKeys[0], recordKeys[0].getClassName(),
							recordKeys[0].getElementnName());
					if (rHandle.isForInformationOnly()) {
						result.setForInformationOnly(true);
					}
					return result;
				}
			} else {
				// For 'Conn(Left).Right', MatchRole is 'Left' and ResultRole is 'Right', and the
				// associators call returns the objects at the Right end.
				if (name.indexOf(").") > -1) {
					String AsspcName = new String(name.substring(0, name
							.indexOf("(")));
					String MatchRole = new String(name.substring(name
							.indexOf("(") + 1, name.indexOf(")")));
					String ResultRole = new String(name.substring(name
							.indexOf(").") + 2, name.length()));
					DataEntryKey[] recordKeys = new DataEntryKey[] {};
					DataEntryKey key = null;
					if (rHandle != null) {
						key = (DataEntryKey) rHandle.getActualHandle();
					}
					long ps = System.currentTimeMillis();
					try {
						recordKeys = _factory.associators(key, AsspcName,
								MatchRole, ResultRole, fieldNames, taskID);
					} catch (DataEntryException e) {
						throw this.handleDataEntryException(e);
					}
					if (_profile) {
						long pe = System.currentTimeMillis();
						_log
								.debug(new String(
										"DataEngine.associators() on "
												+ key.toString()
												+ " assocClass"
												+ AsspcName + " role"
												+ MatchRole + " resultRole"
												+ ResultRole
												+ " response time="
												+ (pe - ps)));
					}
					// As in the Assoc(Role) form, zero matches give null and more than one is a
					// view specification error.
					if (recordKeys == null) {
						return null;
					} else if (recordKeys.length == 0) {
						return null;
					} else if (recordKeys.length > 1) {
						throw this
								.handleDataEntryException(new DataEntryException(
										"More than one instance of data are found for the data reference.  But the data reference asks for only one instance back.  Data reference is "
												+ name,
										DataSourceException.ERROR_IN_VIEWSPEC));
					}

					RecordHandle result = new RecordHandle(
							recordKeys[0], recordKeys[0].getClassName(),
							recordKeys[0].getElementnName());
					return result;
				}
				// A '(' name that is neither Assoc(Role) nor Assoc(Role).Result yields no record.
				return null;
			}
		} else if (name.indexOf(")+") > -1) {
			// For 'Conn(Left)+Right', the association instance is read with references and the
			// objects at role Right are read with associators in the same request; only the
			// references result becomes the returned handle.
			String AsspcName = new String(name.substring(0, name.indexOf("(")));
			String MatchRole = new String(name.substring(name.indexOf("(") + 1,
					name.indexOf(")")));
			String NeedToLoadRole = new String(name.substring(name
					.indexOf(")+") + 2, name.length()));
			Vector associationProV = new Vector();
			String toBeLoadedClassname = null;
			Vector toBeLoadedClassProv = new Vector();

			try {
				this.checkCapability(AsspcName, 2);
				// The far-end class name decides how field names are split: each must be
				// Class.Property, names starting with the association name go to the references
				// call, names starting with the far-end class go to the associators call, and
				// other prefixes are dropped. Names are passed on with their class prefix.
				toBeLoadedClassname = _factory.associatorClasses(
						AsspcName, NeedToLoadRole, taskID);
				for (int i = 0; i < fieldNames.length; i++) {
					if (fieldNames[i].indexOf(".") > 0) {
						if (fieldNames[i].startsWith(AsspcName)) {
							associationProV.add(fieldNames[i]);
						} else if (fieldNames[i]
								.startsWith(toBeLoadedClassname)) {
							toBeLoadedClassProv.add(fieldNames[i]);
						}
					} else {
						// A field name without a class prefix cannot be assigned to either call
						// and is rejected as a view specification error.
						throw this.handleDataEntryException(new DataEntryException(
										"Can not parse data reference.  The property name does not include class name.  Data reference is "
												+ name,
										DataSourceException.ERROR_IN_VIEWSPEC));
					}
				}
				String[] associationProperties = new String[associationProV
						.size()];
				associationProV.copyInto(associationProperties);

				String[] toBeLoadedClassProperties = new String[toBeLoadedClassProv
						.size()];
				toBeLoadedClassProv.copyInto(toBeLoadedClassProperties);

				DataEntryKey[] recordKeys = new DataEntryKey[] {};
				DataEntryKey key = null;
				if (rHandle != null) {
					key = (DataEntryKey) rHandle.getActualHandle();
				}
				this.checkCapability(AsspcName, 2);
				long ps = System.currentTimeMillis();
				try {
					recordKeys = _factory.references(key, AsspcName,
							MatchRole, associationProperties, taskID);
				} catch (DataEntryException e) {
					throw this.handleDataEntryException(e);
				}
				if (_profile) {
					long pe = System.currentTimeMillis();
					_log.debug(new String(
							"DataEngine.references() on " + key.toString()
									+ " assocClass" + AsspcName + " role"
									+ MatchRole + " response time="
									+ (pe - ps)));
				}
				this.checkCapability(AsspcName, 2);
				ps = System.currentTimeMillis();
				try {
					_factory.associators(key, AsspcName, MatchRole,
							NeedToLoadRole, toBeLoadedClassProperties, taskID);
				} catch (DataEntryException e) {
					throw this.handleDataEntryException(e);
				}
				if (_profile) {
					long pe = System.currentTimeMillis();
					_log.debug(new String(
							"DataEngine.associators() on " + key.toString()
									+ " assocClass" + AsspcName + " role"
									+ MatchRole + " resultRole"
									+ NeedToLoadRole + " response time="
									+ (pe - ps)));
				}
				// A null result gives no record and more than one key is a view specification
				// error; otherwise the first key becomes the handle.
				if (recordKeys == null) {
					return null;
				} else if (recordKeys.length > 1) {
					throw this
							.handleDataEntryException(new DataEntryException(
									"More than one instance of data are found for the data reference.  But the data reference asks for only one instance back.  Data reference is "
											+ name,
									DataSourceException.ERROR_IN_VIEWSPEC));
				}
				RecordHandle result = new RecordHandle(
						recordKeys[0],
						recordKeys[0].getClassName(),
						recordKeys[0].getElementnName());
				if (rHandle.isForInformationOnly()) {
					result.setForInformationOnly(true);
				}
				return result;
			} catch (DataEntryException e) {
				throw this.handleDataEntryException(e);
			}
		}

		else if (name.indexOf(".") > -1) {
			// Follows a reference-valued property of the parent record: for '.Dept' or 'Emp.Dept'
			// the property read is 'Dept', and its value must be the target key.
			String referenceName = null;
			if (name.startsWith(".")) {
				referenceName = new String(name.substring(1));
			} else {
				referenceName = new String(name.substring(name
						.indexOf(".") + 1));
			}
			DataEntryKey Assockey = null;
			if (rHandle != null) {
				Assockey = (DataEntryKey) rHandle.getActualHandle();
			}
			DataEntryKey referenceKey = null;
			// The parent handle must carry a key here; the capability check is made on the
			// parent's class.
			this.checkCapability(Assockey.getClassName(), 2);
			try {
				long ps = System.currentTimeMillis();
				DataEntryProperty reference = null;
				try {
					// Information-only handles pass true to getProperty, as getFieldDefinition
					// does; real records pass false.
					if (rHandle.isForInformationOnly()) {
						reference = _factory.getProperty(Assockey,
								referenceName, true, taskID);
					} else {
						reference = _factory.getProperty(Assockey,
								referenceName, false, taskID);
					}

				} catch (DataEntryException e) {
					throw this.handleDataEntryException(e);
				}
				if (_profile) {
					long pe = System.currentTimeMillis();
					_log.debug(new String(
							"DataEngine.getProperty() on "
									+ Assockey.toString() + " property="
									+ referenceName + " response time="
									+ (pe - ps)));
				}
				// A missing property, value wrapper or value is each reported as 'Can not find
				// requested data.'
				if (reference != null) {
					if (reference.getValue() != null) {
						if (reference.getValue().getValue() != null) {
							referenceKey = (DataEntryKey) reference
									.getValue().getValue();
						} else {
							throw new RemoteException(
									"Can not find requested data.");
						}
					} else {
						throw new RemoteException(
								"Can not find requested data.");
					}
				} else {
					throw new RemoteException(
							"Can not find requested data.");
				}
			} catch (RemoteException e) {
				throw e;
			}
			// The target's class comes from the key itself and the instance name is left empty.
			RecordHandle result = new RecordHandle(referenceKey,
					referenceKey.getClassName(), "");
			if (rHandle.isForInformationOnly()) {
				result.setForInformationOnly(true);
			}
			return result;
		}
		// class
		else if (name.indexOf("_") > 0) {
			// A name with '_' after its first character is treated as a class name; its instances
			// are enumerated and the first becomes the record.
			DataEntryKey[] keys = new DataEntryKey[] {};
			long ps = System.currentTimeMillis();
			Vector validFieldNameV = new Vector();
			if (fieldNames != null) {
				for (int i = 0; i < fieldNames.length; i++) {
					if (fieldNames[i] == null) {
						continue;
					}
					// Field names may be Class.Prop or Prop; the class prefix is stripped in
					// place, which also changes the caller's array.
					int index = fieldNames[i].indexOf(".");
					if (index > 0) {
						fieldNames[i] = new String(fieldNames[i]
								.substring(index + 1));
					}
					validFieldNameV.add(fieldNames[i]);
				}
			}
			// When no usable field name remains, null is passed instead of an empty array.
			String[] validFieldNames = null;
			if (validFieldNameV.size() > 0) {
				validFieldNames = new String[validFieldNameV.size()];
				validFieldNameV.copyInto(validFieldNames);
			}
			this.checkCapability(name.trim(), 2);
			try {
				keys = _factory.enumInstances(name.trim(),
						validFieldNames, taskID);
			} catch (DataEntryException e) {
				throw this.handleDataEntryException(e);
			}
			if (_profile) {
				long pe = System.currentTimeMillis();
				_log.debug(new String("DataEngine.enumInstances() on "
						+ name + " response time=" + (pe - ps)));
			}
			// In this single-record form a null from the factory means no record, but an empty
			// array is raised as a data engine error.
			if (keys == null) {
				return null;
			} else if (keys.length == 0) {
				throw this
						.handleDataEntryException(new DataEntryException(
								"Can not find required data :"
										+ name,
								DataSourceException.ERROR_IN_DATAENGINE));
			} else {
				return new RecordHandle(keys[0], name, keys[0]
						.getElementnName());
			}
		} else {
			// Any other form, such as a plain name without '(', '.' or a '_' past its first
			// character, cannot be parsed.
			throw this
					.handleDataEntryException(new DataEntryException(
							"Data reference can not be parsed.  Data reference is "
									+ name,
							DataSourceException.ERROR_IN_VIEWSPEC));
		}
	}

	// From the passed RecordHandle to get to the name
	public RecordHandle getRecord(RecordHandle rHandle, String name,
			int taskID) throws RemoteException {
		return this.getRecord(rHandle, name, null, taskID);
	}

	/*
	 * Resolves all records for a data reference. When nothing is found, a
	 * single handle marked for information only is returned.
	 */

	public RecordHandle[] getTable(RecordHandle rHandle, String name,
			String[] fieldNames, int taskID) throws RemoteException {
		RecordHandle[] result = null;
		// object
		if (name.indexOf("(") > -1) {
			if (name.endsWith(")")) {
				String resultClass = new String(name.substring(0, name
						.indexOf("(")));
				String MatchRole = new String(name.substring(name
						.indexOf("(") + 1, name.length() - 1));
				DataEntryKey[] recordKeys = null;
				DataEntryKey key = null;
				if (rHandle != null) {
					key = (DataEntryKey) rHandle.getActualHandle();
				}

				long ps = System.currentTimeMillis();
				String[] propertyList = null;
				// Only fields whose class prefix equals resultClass are requested: for
				// ['Conn.Speed', 'Port.Name'] with resultClass 'Conn' the list is ['Speed']. Each
				// field name must contain '.', or substring(0, -1) throws.
				if (fieldNames != null) {
					Vector validPropertyList = new Vector();
					for (int i = 0; i < fieldNames.length; i++) {
						String propertyName = new String(fieldNames[i]
								.substring(fieldNames[i].indexOf(".") + 1));
						String className = new String(fieldNames[i]
								.substring(0, fieldNames[i].indexOf(".")));
						if (className.equals(resultClass)) {
							validPropertyList.add(propertyName);
						}
					}
					if (validPropertyList.size() > 0) {
						propertyList = new String[validPropertyList
								.size()];
						validPropertyList.copyInto(propertyList);
					}
				}
				this.checkCapability(resultClass, 2);
				try {
					recordKeys = _factory.references(key, resultClass,
							MatchRole, propertyList, taskID);
				} catch (DataEntryException e) {
					throw this.handleDataEntryException(e);
				}

				if (_profile) {
					long pe = System.currentTimeMillis();
					_log.debug(new String(
							"DataEngine.referenceNames() on "
									+ key.toString() + " resultClass"
									+ resultClass + " role" + MatchRole
									+ " response time=" + (pe - ps)));
				}
				// No match still returns one handle whose key and instance name use FORTYPEINFO
				// and which is marked information-only, so getFieldValue on it returns field
				// definitions only.
				if (recordKeys == null || recordKeys.length <= 0) {
					result = new RecordHandle[1];
					String trempDevicekey = this.FORTYPEINFO;
					result[0] = new RecordHandle(new DataEntryKey(
							resultClass, trempDevicekey), resultClass,
							FORTYPEINFO);
					result[0].setForInformationOnly(true);
				} else {
					// Every handle is labelled with resultClass, the association name from the
					// reference, rather than with the key's own class.
					result = new RecordHandle[recordKeys.length];
					for (int i = 0; i < recordKeys.length; i++) {
						result[i] = new RecordHandle(recordKeys[i],
								resultClass, recordKeys[i]
										.getElementnName());
					}
				}
			}

			else if (name.indexOf(")+") > -1) {
				// For 'Conn(Left)+Right', AsspcName is 'Conn', MatchRole 'Left' and NeedToLoadRole
				// 'Right'.
				String AsspcName = new String(name.substring(0, name
						.indexOf("(")));
				String MatchRole = new String(name.substring(name
						.indexOf("(") + 1, name.indexOf(")")));
				String NeedToLoadRole = new String(name.substring(name
						.indexOf(")+") + 2, name.length()));
				Vector associationProV = new Vector();
				String toBeLoadedClassname = null;
				Vector toBeLoadedClassProv = new Vector();

				this.checkCapability(AsspcName, 2);
				try {
					toBeLoadedClassname = _factory.associatorClasses(
							AsspcName, NeedToLoadRole, taskID);
					// Here the class prefix is compared with equals, not startsWith as in
					// getRecord, so 'ConnX.Speed' is not taken for class 'Conn'.
					for (int i = 0; i < fieldNames.length; i++) {
						if (fieldNames[i].indexOf(".") > 0) {
							String fieldClassName = new String(fieldNames[i]
									.substring(0, fieldNames[i]
											.indexOf(".")));
							if (fieldClassName.equals(AsspcName)) {
								associationProV.add(fieldNames[i]);
							} else if (fieldClassName
									.equals(toBeLoadedClassname)) {
								toBeLoadedClassProv.add(fieldNames[i]);
							}
						} else {
							throw this.handleDataEntryException(new DataEntryException(
											"Can not parse data reference.  The property name does not include class name.  Data reference is "
													+ name,
											DataSourceException.ERROR_IN_VIEWSPEC));
						}
					}
					String[] associationProperties = new String[associationProV
							.size()];
					associationProV.copyInto(associationProperties);

					String[] toBeLoadedClassProperties = new String[toBeLoadedClassProv
							.size()];
					toBeLoadedClassProv
							.copyInto(toBeLoadedClassProperties);

					DataEntryKey[] recordKeys = new DataEntryKey[] {};
					DataEntryKey key = null;
					if (rHandle != null) {
						key = (DataEntryKey) rHandle.getActualHandle();
					}
					int i;
					// Class prefixes are removed only after the names were sorted by class, so the
					// factory receives bare property names.
					for (i = 0; i < associationProperties.length; i++) {
						if (associationProperties[i].indexOf(".") > -1) {
							associationProperties[i] = new String(
									associationProperties[i]
											.substring(associationProperties[i]
													.indexOf(".") + 1));
						}
					}
					this.checkCapability(AsspcName, 2);
					long ps = System.currentTimeMillis();
					try {
						recordKeys = _factory.references(key, AsspcName,
								MatchRole, associationProperties, taskID);
					} catch (DataEntryException e) {
						throw this.handleDataEntryException(e);
					}

					if (_profile) {
						long pe = System.currentTimeMillis();
						_log.debug(new String(
								"DataEngine.referenceNames() on "
										+ key.toString()
										+ " resultClass" + AsspcName
										+ " role" + MatchRole
										+ " response time="
										+ (pe - ps)));
					}

					for (i = 0; i < toBeLoadedClassProperties.length; i++) {
						if (toBeLoadedClassProperties[i].indexOf(".") > -1) {
							toBeLoadedClassProperties[i] = new String(
									toBeLoadedClassProperties[i]
											.substring(toBeLoadedClassProperties[i]
													.indexOf(".") + 1));
						}
					}

					this.checkCapability(AsspcName, 2);
					ps = System.currentTimeMillis();
					try {
						// The associators call is made for the far-end objects, but only the
						// references keys become the returned handles.
						_factory.associators(key, AsspcName, MatchRole,
								NeedToLoadRole,
								toBeLoadedClassProperties, taskID);
					} catch (DataEntryException e) {
						throw this.handleDataEntryException(e);
					}
					if (_profile) {
						long pe = System.currentTimeMillis();
						_log.debug(new String(
								"DataEngine.associators() on "
										+ key.toString()
										+ " assocClass" + AsspcName
										+ " role" + MatchRole
										+ " resultRole"
										+ NeedToLoadRole
										+ " response time="
										+ (pe - ps)));
					}
					// The no-match placeholder names the association class.
					if (recordKeys == null || recordKeys.length <= 0) {

						result = new RecordHandle[1];
						String trempDevicekey = this.FORTYPEINFO;
						result[0] = new RecordHandle(new DataEntryKey(
								AsspcName, trempDevicekey),
								AsspcName, FORTYPEINFO);
						result[0].setForInformationOnly(true);
					} else {
						result = new RecordHandle[recordKeys.length];
						for (i = 0; i < recordKeys.length; i++) {
							result[i] = new RecordHandle(recordKeys[i],
									AsspcName, recordKeys[i]
											.getElementnName());
						}
					}

				} catch (DataEntryException e) {
					throw this.handleDataEntryException(e);
				}
			} else if (name.indexOf(").") > -1) {
				// For 'Conn(Left).Right', MatchRole is the text between '(' and ').', and
				// ResultRole is everything after ').'.
				String AsspcName = new String(name.substring(0, name
						.indexOf("(")));
				String MatchRole = new String(name.substring(name
						.indexOf("(") + 1, name.indexOf(").")));
				String ResultRole = new String(name.substring(name
						.indexOf(").") + 2, name.length()));
				DataEntryKey[] recordKeys = null;
				DataEntryKey key = null;
				if (rHandle != null) {
					key = (DataEntryKey) rHandle.getActualHandle();
				}
				this.checkCapability(AsspcName, 2);
				String resultClassname = null;
				try {
					// The far-end class is asked for first so the field names can be filtered to
					// that class before the associators call.
					resultClassname = _factory.associatorClasses(
							AsspcName, ResultRole, taskID);

				} catch (DataEntryException e) {
					throw this.handleDataEntryException(e);
				}
				String[] propertyList = null;
				if (fieldNames != null) {
					Vector validPropertyList = new Vector();
					for (int i = 0; i < fieldNames.length; i++) {
						String propertyName = new String(fieldNames[i]
								.substring(fieldNames[i].indexOf(".") + 1));
						String className = new String(fieldNames[i]
								.substring(0, fieldNames[i].indexOf(".")));
						if (className.equals(resultClassname)) {
							validPropertyList.add(propertyName);
						}
					}
					if (validPropertyList.size() > 0) {
						propertyList = new String[validPropertyList
								.size()];
						validPropertyList.copyInto(propertyList);
					}
				}
				long ps = System.currentTimeMillis();
				try {
					recordKeys = _factory.associators(key, AsspcName,
							MatchRole, ResultRole, propertyList, taskID);
				} catch (DataEntryException e) {
					throw this.handleDataEntryException(e);
				}
				if (_profile) {
					long pe = System.currentTimeMillis();
					_log.debug(new String(
							"DataEngine.associatorNames() on "
									+ key.toString() + " assocClass"
									+ AsspcName + " role" + MatchRole
									+ " resultRole" + ResultRole
									+ " response time=" + (pe - ps)));
				}
				// On no match the placeholder has a null key and the far-end class, looked up
				// again here; getFieldDefinition can still build definitions from the class name.
				if (recordKeys == null || recordKeys.length <= 0) { 
					String resultClassName = null;
					try {
						resultClassName = _factory.associatorClasses(
								AsspcName, ResultRole, taskID);
					} catch (DataEntryException e) {
						throw this.handleDataEntryException(e);
					}
					result = new RecordHandle[1];
					result[0] = new RecordHandle(null, resultClassName,
							FORTYPEINFO);
					result[0].setForInformationOnly(true);
				} else {
					// Each handle takes its key's own class, which may be a subclass of the
					// far-end class.
					result = new RecordHandle[recordKeys.length];
					for (int i = 0; i < recordKeys.length; i++) {
						result[i] = new RecordHandle(recordKeys[i],
								recordKeys[i].getClassName(),
								recordKeys[i].getElementnName());
					}
				}
			}
		}
		// _class
		else if (name.indexOf(".") > -1) {
			// This form must start with the separator: the first character is dropped, so '.Dept'
			// reads property 'Dept'. When no key is found, result stays null.
			String referenceName = new String(name.substring(1));
			DataEntryKey Assockey = null;
			if (rHandle != null) {
				Assockey = (DataEntryKey) rHandle.getActualHandle();
			}
			DataEntryKey referenceKey = null;
			DataEntryProperty references = null;
			this.checkCapability(Assockey.getClassName(), 2);
			long ps = System.currentTimeMillis();
			try {
				references = _factory.getProperty(Assockey,
						referenceName, false, taskID);
			} catch (DataEntryException e) {
				throw this.handleDataEntryException(e);
			}
			if (_profile) {
				long pe = System.currentTimeMillis();
				_log.debug(new String("DataEngine.getProperty() on "
						+ Assockey.toString() + " property="
						+ referenceName + " response time=" + (pe - ps)));
			}
			if (references != null) {
				referenceKey = (DataEntryKey) references.getValue()
						.getValue();
			}
			// The handle is labelled with the class the reference property's CIM type points to,
			// and its instance name is empty.
			if (referenceKey != null) {
				String regerenceClassName = references.getType()
						.getCIMType().getRefClassName();
				result = new RecordHandle[1];
				result[0] = new RecordHandle(referenceKey,
						regerenceClassName, "");
			}
		} else if (name.indexOf("_") > 0) {
			// A name with '_' after its first character is enumerated as a class; unqualified
			// field names are kept as they are, and qualified ones only when their prefix equals
			// the class name.
			DataEntryKey[] keys = null;
			try {
				long ps = System.currentTimeMillis();
				String[] propertyList = null;
				Vector validPropertyList = new Vector();
				if (fieldNames != null) {
					for (int i = 0; i < fieldNames.length; i++) {
						String propertyName = fieldNames[i];
						String className = null;
						if (propertyName.indexOf(".") > 0) {
							propertyName = new String(fieldNames[i]
									.substring(fieldNames[i]
											.indexOf(".") + 1));
							className = new String(fieldNames[i]
									.substring(0, fieldNames[i]
											.indexOf(".")));
							if (className.equals(name)) {
								validPropertyList.add(propertyName);
							}
						} else {
							validPropertyList.add(propertyName);
						}
					}
				}
				if (validPropertyList.size() > 0) {
					propertyList = new String[validPropertyList.size()];
					validPropertyList.copyInto(propertyList);
				}
				this.checkCapability(name, 2);
				keys = _factory.enumInstances(name, propertyList, taskID);
				if (_profile) {
					long pe = System.currentTimeMillis();
					_log.debug(new String(
							"DataEngine.enumInstanceNames() on " + name
									+ " response time=" + (pe - ps)));
				}
			} catch (DataEntryException e) {
				throw this.handleDataEntryException(e);
			} catch (Exception ee) {
				// Any other exception is rebuilt with only its message; this also catches the
				// RemoteException from checkCapability, whose '#'-delimited message text is
				// carried over unchanged.
				throw new RemoteException(ee.getMessage());
			}
			// No instances give one information-only placeholder with a null key and FORTYPEINFO
			// as instance name.
			if (keys == null || keys.length <= 0) {
				result = new RecordHandle[1];
				result[0] = new RecordHandle(null, name,
						this.FORTYPEINFO);
				result[0].setForInformationOnly(true);
			} else {
				result = new RecordHandle[keys.length];
				for (int i = 0; i < keys.length; i++) {
					result[i] = new RecordHandle(keys[i], name, keys[i]
							.getElementnName());
				}
			}
		} else {
			// Unparseable references are raised as view specification errors.
			DataSourceException de = new DataSourceException(
					"The data reference can not be parsed");
			de.setLayerOnError(DataSourceException.ERROR_IN_VIEWSPEC);
			throw this.handleDataSourceException(de);
		}

		return result;
	}

	/**
	 * Builds the definition (data type and constraints) of one field of a
	 * record from the property's qualifiers in the data schema.
	 */
	private DataFieldInfo getFieldDefinition(RecordHandle rHandle,
			String name, int taskID) throws RemoteException {
		// Only the text after the last '.' names the field: for 'Port.Speeds[3]', fieldName is
		// 'Speeds' and index is '3'.
		String fieldName = new String(name.substring(name.lastIndexOf(".") + 1));
		String index = null;
		if (fieldName.indexOf("[") > 0) {
			index = fieldName.substring(fieldName.indexOf("[") + 1,
					fieldName.indexOf("]"));
			fieldName = new String(fieldName.substring(0, fieldName.indexOf("[")));
		}
		String className = null;
		DataEntryKey key = (DataEntryKey) rHandle.getActualHandle();

		// Without a key, a '.Prop' name yields null, and an information-only handle gets a
		// placeholder key from the class prefix of name; for a handle that is not
		// information-only, key and className stay null.
		if (key == null) {
			if (name.startsWith(".")) {
				return null;
			} else {
				if (rHandle.isForInformationOnly()) {
					className = new String(name.substring(0, name
							.lastIndexOf(".")));
					if (className.length() == 0) {
						return null;
					}
					key = new DataEntryKey(className,
							"Unknow device key");
				}
			}
		} else {
			className = key.getClassName();
		}
		// getClassPermission returns the class's capability value; 2 makes the field read-only at
		// the end of this method.
		int permission = this.getClassPermission(className);

		DataEntryQualifier[] qualifiers = null;
		DataFieldInfo info = null;
		DataEntryProperty property = null;
		try {
			qualifiers = _factory.getPropertyQualifiers(key, fieldName,
					taskID);
			info = new DataFieldInfo(fieldName);

			for (int i = 0; i < qualifiers.length; i++) {
				DataEntryQualifier qualifier = qualifiers[i];
				if (qualifier.getName().equalsIgnoreCase("sideeffect")) {
					info.setHasSideEffect(StringUtilities
							.toEnglishLowerCase(qualifier.getValue()
									.getValue().toString()));
					break;
				}
			}

			// The property is read with true, the same flag getRecord passes for information-only
			// handles.
			property = _factory.getProperty(key, fieldName, true,
					taskID);
		} catch (DataEntryException e) {
			throw this.handleDataEntryException(e);
		}
		// The property's Java type is narrowed to the value types DataFieldInfo uses, for example
		// Integer to Long.
		Class javaType = convertIntoDataFieldInfoType(property
				.getJavaType());
		// A name with an index addresses one element, so the field is described as scalar even
		// when the property is an array.
		if (property.isArrayType() && index == null) {
			info.setIsArrayType(true);
		} else {
			info.setIsArrayType(false);
		}
		try {
			info.setDataType(javaType);
		} catch (DataSourceException e) {
			throw this.handleDataSourceException(e);
		}
		// Qualifier constraints are applied with the property's value so limits can fall back to
		// the value's type.
		DataEntryValue value = property.getValue();
		info = this.populateDataFieldInfoContraints(qualifiers, info,
				value);

		Object value_object = value.getValue();

		if (value_object != null) {
			// if the field type is vector,
			if (value_object instanceof Vector) {
				// if the field has array index to address,
				if (index != null) {
					if (((Vector) value_object).size() > 0) {
						int i = new Integer(index);
						if (((Vector) value_object).size() > i) {
							value_object = ((Vector) value_object)
									.elementAt(i);
						} else {
							value_object = "";
						}
					} else {
						value_object = "";
					}
				}
			}
		}
		// Permission 2 is applied after the qualifiers, so it overrides any Write qualifier that
		// made the field writable.
		if (permission == 2) {
			info.setReadOnly(true);
		}
		return info;
	}

	/**
	 * Builds the field definitions for the named fields of a record. Every
	 * field name must belong to the record's class.
	 */
	public DataFieldInfo[] getFieldDefinition(RecordHandle rHandle,
			String[] names, int taskID) throws RemoteException {
		DataFieldInfo[] result = new DataFieldInfo[names.length];
		for (int i = 0; i < names.length; i++) {
			// The handle's class is checked once per name, so an empty names array returns an
			// empty result without any check.
			if (rHandle.getClassName() == null) {
				DataSourceException e = new DataSourceException(
						"View engine uses a rHandle that has a null className in getFieldDefinition operation.  The data reference is "
								+ names[i]);
				e
						.setLayerOnError(DataSourceException.ERROR_IN_VIEWENGINE);
				throw this.handleDataSourceException(e);
			}
			// Only qualified names are checked, and their class prefix must equal the handle's
			// class exactly; subclasses are rejected.
			if (names[i].indexOf(".") > -1) {
				String className = new String(names[i].substring(0,
						names[i].indexOf(".")));
				if (!className.equals(rHandle.getClassName())) {
					DataSourceException e = new DataSourceException(
							"View engine uses a rHandle that has different className than the class name in field name in getFieldDefinition operation.  The data reference is "
									+ names[i]
									+ ".  The class name in field name is "
									+ className);
					e
							.setLayerOnError(DataSourceException.ERROR_IN_VIEWENGINE);
					throw this.handleDataSourceException(e);
				}

			}
			result[i] = this.getFieldDefinition(rHandle, names[i],
					taskID);
		}
		return result;
	}

	/**
	 * Reads the value of one field of a record, including its constraints.
	 * A name ending in "[n]" addresses one element of an array property.
	 */

	private DataFieldInfo getFieldValue(RecordHandle rHandle, String name,
			int taskID) throws RemoteException {
		// Information-only handles are answered with the field definition alone.
		if (rHandle.isForInformationOnly()) {
			return getFieldDefinition(rHandle, name, taskID);
		}
		String fieldName = null;
		String indexStr = null;
		// For 'Port.Speeds[3]', fieldName is 'Speeds' and indexStr is '3'; the index text must
		// parse as an integer further down.
		if (name.endsWith("]")) {
			fieldName = new String(name.substring(name.lastIndexOf(".") + 1,
					name.indexOf("[")));
			indexStr = new String(name.substring(name.lastIndexOf("[") + 1,
					name.indexOf("]")));
		} else {
			fieldName = new String(name.substring(name.lastIndexOf(".") + 1));
		}
		String className = null;

		if (rHandle == null) {
			return null;
		}
		DataEntryKey key = (DataEntryKey) rHandle.getActualHandle();
		// A null key is replaced by a placeholder built from the class prefix of name; a '.Prop'
		// name or an empty prefix returns null.
		if (key == null) {
			if (name.startsWith(".")) {
				return null;
			} else {
				className = new String(name.substring(0, name
						.lastIndexOf(".")));
				if (className.length() == 0) {
					return null;
				}
				key = new DataEntryKey(className, "Unknow device key");
			}
		} else {
			className = key.getClassName();
		}
		int permission = this.getClassPermission(className);
		DataFieldInfo info = new DataFieldInfo(fieldName);
		{
			try {

				long ps = System.currentTimeMillis();
				DataEntryProperty p = null;
				try {
					// The SideEffect qualifier is copied first so the view knows the field
					// triggers side effects when written.
					DataEntryQualifier[] qualifiers = _factory
							.getPropertyQualifiers(key, fieldName, taskID);

					for (int i = 0; i < qualifiers.length; i++) {
						DataEntryQualifier qualifier = qualifiers[i];
						if (qualifier.getName().equalsIgnoreCase(
								"sideeffect")) {
							info.setHasSideEffect(StringUtilities
									.toEnglishLowerCase(qualifier
											.getValue().getValue()
											.toString()));
							break;
						}
					}

					// A null property means the reference names something the schema does not
					// have, reported as a view specification error.
					p = _factory.getProperty(key, fieldName, false,
							taskID);

				} catch (DataEntryException e) {
					throw this.handleDataEntryException(e);
				}
				if (_profile) {
					long pe = System.currentTimeMillis();
					_log.debug(new String("DataEngine.getProperty() on "
							+ key.toString() + " property=" + fieldName
							+ " response time=" + (pe - ps)));
				}
				if (p == null) {
					DataSourceException e = new DataSourceException(
							"Can not find the property that data reference requires.  Property name is "
									+ name);
					e
							.setLayerOnError(DataSourceException.ERROR_IN_VIEWSPEC);
					throw this.handleDataSourceException(e);
				}

				// Only array properties use the index; on a scalar property the index is ignored
				// and -1 requests the whole value.
				if (p.isArrayType()) {
					if (indexStr != null) {
						int index = new Integer(indexStr);
						info = this.populateDataFieldInfo(p, info, index,
								key.isTempObject(), taskID);
					} else {
						info = this.populateDataFieldInfo(p, info, -1,
								key.isTempObject(), taskID);
					}
				} else {
					info = this.populateDataFieldInfo(p, info, -1,
							key.isTempObject(), taskID);
				}
			} catch (RemoteException e) {
				throw e;
			}
		}
		// Temporary objects are made writable, but a class permission of 2 still wins because it
		// is applied last.
		if (((DataEntryKey) (rHandle.getActualHandle())).isTempObject()) {
			info.setReadOnly(false);
		}
		if (permission == 2) {
			info.setReadOnly(true);
		}
		return info;
	}

	/**
	 * Converts a DataEntryValue into the Java form DataFieldInfo holds for javaType: numbers are
	 * reparsed from their text into Long or Double, dates are unwrapped from DataEntryDateTime,
	 * references become RecordHandles, strings have '#' codes localized, and booleans are stored
	 * unchanged. Array fields convert each Vector element the same way; any other type stores
	 * null.
	 */
	private void setDataFieldInfoValue(Class javaType,
			DataEntryValue deValue, DataFieldInfo dataField, int taskID) {
		{
			Object dataValue = null;
			if (javaType == Long.class) {
				if (dataField.isArrayType()) {
					Vector tempValue = new Vector();
					Vector vecValue = (Vector) deValue.getValue();
					for (int i = 0; i < vecValue.size(); i++) {
						Object element = vecValue.elementAt(i);
						// Conversion goes through toString, so an Integer 7 becomes Long 7 and a
						// non-numeric text throws NumberFormatException.
						Long tempElement = new Long(element
								.toString());
						tempValue.add(tempElement);
					}
					dataValue = tempValue;
				} else {
					dataValue = new Long(
							deValue.getValue().toString());
				}
			} else if (javaType == Double.class) {
				if (dataField.isArrayType()) {
					Vector tempValue = new Vector();
					Vector vecValue = (Vector) deValue.getValue();
					for (int i = 0; i < vecValue.size(); i++) {
						Object element = vecValue.elementAt(i);
						Double tempElement = new Double(element
								.toString());
						tempValue.add(tempElement);
					}
					dataValue = tempValue;
				} else {
					dataValue = new Double(deValue.getValue()
							.toString());
				}
			} else if (javaType == Date.class) {
				if (dataField.isArrayType()) {
					Vector tempValue = new Vector();
					Vector vecValue = (Vector) deValue.getValue();
					for (int i = 0; i < vecValue.size(); i++) {
						Object element = vecValue.elementAt(i);
						Date tempElement = ((DataEntryDateTime) element)
								.getDate();
						tempValue.add(tempElement);
					}
					dataValue = tempValue;
				} else {
					dataValue = ((DataEntryDateTime) deValue
							.getValue()).getDate();
				}
			} else if (javaType == RecordHandle.class) {
				// The reference value is turned into a key and wrapped in a handle; for a key that
				// is not temporary, the handle's instance name is filled from the target's
				// ElementName through a nested getFieldValue call. A failed read is only printed
				// and leaves the name empty.
				dataValue = _factory.compositeDataEntryKey(deValue);
				dataValue = new RecordHandle(dataValue,
						deValue.getClassName(), "");
				if (!((DataEntryKey) ((RecordHandle) dataValue)
						.getActualHandle()).isTempObject()) {
					DataFieldInfo elementName = null;
					try {
						elementName = getFieldValue(
								(RecordHandle) dataValue, "ElementName",
								taskID);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					if (elementName != null) {
						String instanceName = (elementName.getDataValue())
								.toString();
						((RecordHandle) dataValue)
								.setInstanceName(instanceName);
					}
				}
			}

			else if (javaType == String.class) {
				dataValue = deValue.getValue();

				// do localization
				if (dataValue instanceof String) {
					String val = (String) dataValue;
					// Each '#code#' pair is replaced by the catalog text for code, and the scan
					// restarts until no pair is left: 'Rate #unit_kbps#' resolves unit_kbps and
					// splices the result in. A lone '#' ends the loop, and a resolve exception
					// stores the original, unlocalized value.
					while (val.indexOf('#') >= 0) {
						int start = val.indexOf('#');
						int end = val.indexOf('#', start + 1);
						if (end < 0)
							break;
						String test = val.substring(start + 1, end);

						try {
							test = this.globalizer.resolve(true,
									test, _driverID);
						} catch (Exception e) {
							dataField.setDataValue(dataValue);
							return;
						}
						String newVal = val.substring(0, start) + test
								+ val.substring(end + 1);
						val = newVal;
					}
					dataValue = val;
				}

			} else if (javaType == Boolean.class) {
				dataValue = deValue.getValue();
			}
			dataField.setDataValue(dataValue);
		}
	}

	/**
	 * Narrows a property's Java type to the value types DataFieldInfo uses: Boolean, Date, Long,
	 * String and RecordHandle pass through, Character becomes String, Byte, Short and Integer
	 * become Long, and Float and Double become Double. Any other class maps to null.
	 */
	private Class convertIntoDataFieldInfoType(Class javaType) {
		Class result = null;
		if (javaType == Boolean.class || javaType == Date.class
				|| javaType == Long.class
				|| javaType == String.class
				|| javaType == RecordHandle.class) {
			result = javaType;
		}

		else if (javaType == Character.class) {
			result = String.class;
		} else if (javaType == Byte.class || javaType == Short.class
				|| javaType == Integer.class) {
			result = Long.class;
		} else if (javaType == Float.class || javaType == Double.class) {
			result = Double.class;
		}
		return result;
	}

	/**
	 * Fills dataField from a property: type, array and reference flags, limits from setMinMax, the
	 * converted value, then the qualifier constraints, which may override the limits and type set
	 * earlier. A non-negative index reads one element and marks the field scalar. For a temporary
	 * object the field ends up writable even if a Write qualifier said otherwise.
	 */
	private DataFieldInfo populateDataFieldInfo(
			DataEntryProperty dataEntryPro, DataFieldInfo dataField,
			int index, boolean tempObject, int taskID) throws RemoteException {
		dataEntryPro.getType().getType();
		Class javaType = convertIntoDataFieldInfoType(dataEntryPro
				.getJavaType());
		// Array type
		dataField.setIsArrayType(dataEntryPro.isArrayType());
		dataField.setIsReference(dataEntryPro.isReference());
		// Type limits are set before the qualifiers so MaxValue, MinValue and MaxLen qualifiers
		// can override them.
		setMinMax(dataField, dataEntryPro);
		try {
			dataField.setDataType(javaType);
			DataEntryValue deValue = null;
			// -1 requests the whole value; any other number reads that element only.
			if (index == -1) {
				deValue = dataEntryPro.getValue();
			} else {
				dataField.setIsArrayType(false);
				deValue = dataEntryPro.getValue(index);
			}
			this.setDataFieldInfoValue(javaType, deValue, dataField,
					taskID);
			DataEntryQualifier[] qualifers = dataEntryPro.getQualifiers();
			this.populateDataFieldInfoContraints(qualifers, dataField,
					deValue);
			// This runs after the constraints so a Write or Applicable qualifier cannot make a
			// temporary object read-only.
			if (tempObject) {
				dataField.setReadOnly(false);
			}
			return dataField;
		} catch (DataSourceException e) {
			throw this.handleDataSourceException(e);
		}
	}

	/**
	 * Sets value limits for the numeric type codes 0 to 7, for example code 3 gives -32768 to
	 * 32767 and code 4 gives 0 to 4294967295; code 8 copies the MaxLen qualifier into the length
	 * limits with a minimum of 0. Other codes leave the limits untouched, and
	 * populateDataFieldInfoContraints may later fill them from the value's type.
	 */
	private void setMinMax(DataFieldInfo field, DataEntryProperty prop) {
		// set the min and max values from the property's data type
		DataEntryDataType type = prop.getType();
		switch (type.getType()) {
		case 0:
			field.setMaxValue(255L);
			field.setMinValue(0L);
			break;
		case 1:

			field.setMaxValue(127L);
			field.setMinValue(-128L);
			break;
		case 2:

			field.setMaxValue(65535L);
			field.setMinValue(0L);
			break;
		case 3:

			field.setMaxValue(32767L);
			field.setMinValue(-32768L);
			break;
		case 4:

			field.setMaxValue(4294967295L);
			field.setMinValue(0L);
			break;
		case 5:

			field.setMaxValue(2147483647L);
			field.setMinValue(-2147483648L);
			break;
		case 6:

			field.setMaxValue(0x7FFFFFFFFFFFFFFFL);
			field.setMinValue(0L);
			break;
		case 7:

			field.setMaxValue(0x7FFFFFFFFFFFFFFFL);
			field.setMinValue(0x8000000000000000L);
			break;
		case 8:
			// The MaxLen value must be a Number; without the qualifier no length limits are set.
			DataEntryQualifier qual = prop.getQualifier("MaxLen");
			if (qual != null) {
				CIMQualifier cq = qual.getCIMQualifier();
				CIMValue cv = cq.getValue();
				Object oVal = cv.getValue();
				Number thing = (Number) oVal;
				long len = thing.longValue();
				field.setMinLen(0L);
				field.setMaxLen(len);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the values of the named fields of a record, including their
	 * constraints. For a temporary object the values read are written back
	 * to it.
	 */

	public DataFieldInfo[] getFieldValue(RecordHandle rHandle, String[] names,
			int taskID) throws RemoteException {
		// Capability is checked on the handle's class before anything else, so an unreadable class
		// fails even for information-only handles.
		this.checkCapability(rHandle.getClassName(), 2);
		DataFieldInfo[] result = new DataFieldInfo[names.length];
		// Information-only handles return definitions only, with no device read.
		if (rHandle.isForInformationOnly()) {
			for (int i = 0; i < names.length; i++) {
				result[i] = this.getFieldDefinition(rHandle, names[i],
						taskID);
			}
			return result;
		}
		if (rHandle == null) {
			return null;
		}
		DataEntryKey key = (DataEntryKey) rHandle.getActualHandle();
		String[] fieldNames = new String[names.length];
		String[] indexStrs = new String[names.length];

		String className = null;
		for (int i = 0; i < names.length; i++) {

			// Names may be 'Class.Prop', 'Class.Prop[n]' or 'Class.Prop,extra'; text after a comma
			// is dropped, so 'Port.Mode,x' reads field 'Mode'.
			if (names[i].endsWith("]")) {
				fieldNames[i] = new String(names[i].substring(names[i]
						.lastIndexOf(".") + 1, names[i].indexOf("[")));
				indexStrs[i] = new String(names[i].substring(names[i]
						.lastIndexOf("[") + 1, names[i].indexOf("]")));
			} else if (names[i].indexOf(",") > -1) {
				fieldNames[i] = new String(names[i].substring(names[i]
						.lastIndexOf(".") + 1, names[i].indexOf(",")));
			} else {
				fieldNames[i] = new String(names[i]
						.substring(names[i].lastIndexOf(".") + 1));
			}

			// With no key on the handle, the first qualified name's class builds a placeholder key
			// that later names reuse; from then on className comes from that key.
			if (key == null) {
				className = new String(names[i].substring(0,
						names[i].lastIndexOf(".")));

				if (className.length() > 0) {
					key = new DataEntryKey(className,
							"Unknow device key");
				}
			} else {
				className = key.getClassName();
			}
			result[i] = new DataFieldInfo(fieldNames[i]);
		}
		if (key == null) {
			DataSourceException e = new DataSourceException(
					"View engine uses a null rHandle on getFieldValue operation");
			e.setLayerOnError(DataSourceException.ERROR_IN_VIEWENGINE);
			throw this.handleDataSourceException(e);
		}
		long ps = System.currentTimeMillis();
		DataEntryProperty[] properties = new DataEntryProperty[] {};
		try {
			// All requested fields are fetched in one factory call.
			properties = _factory.getProperties(key, fieldNames,
					taskID);
		} catch (DataEntryException e) {
			throw this.handleDataEntryException(e);
		}

		if (_profile) {
			long pe = System.currentTimeMillis();
			_log.debug(new String("DataEngine.getProperties() on "
					+ key.toString() + "  response time=" + (pe - ps)));
		}
		// The factory must return one entry per requested name; a different count is a view
		// specification error.
		if (properties.length != names.length) {
			throw this
					.handleDataEntryException(new DataEntryException(
							"View Engine asks for property that does not exisits in data schema.",
							DataSourceException.ERROR_IN_VIEWSPEC));
		}
		for (int i = 0; i < properties.length; i++) {
			// A null entry is diagnosed against the schema: a name the class does not define is a
			// view error, while a defined property the device did not return is a device error.
			if (properties[i] == null) {
				DataEntryClass cclass = null;
				try {
					cclass = _factory.getDataEntryClass(className);
				} catch (DataEntryException e) {
					throw this
							.handleDataEntryException(new DataEntryException(
									"The class that data reference requires can not be found in data schema.  The class name is "
											+ className,
									DataSourceException.ERROR_IN_VIEWSPEC));
				}
				if (cclass.getProperty(names[i]) == null) {
					throw this
							.handleDataEntryException(new DataEntryException(
									"View Engine asks for property that does not exisits in data schema.  Wrong property name:"
											+ names[i],
									DataSourceException.ERROR_IN_VIEWSPEC));
				} else {
					throw this
							.handleDataEntryException(new DataEntryException(
									"Device does not return the property that data reference requires.  Class name is "
											+ className
											+ ". Property name is "
											+ names[i],
									DataSourceException.ERROR_ON_DEVICE));
				}
			}
		}
		if (properties != null) {
			boolean isTempObject = ((DataEntryKey) (rHandle
					.getActualHandle())).isTempObject();
			Object[] tempObjectValue = new Object[names.length];
			for (int i = 0; i < names.length; i++) {
				DataEntryProperty p = properties[i];
				DataFieldInfo info = result[i];
				// Values are filled only when the returned property's name matches the requested
				// field, so a mismatched entry leaves the bare DataFieldInfo.
				if (p.getName().equals(fieldNames[i])) {
					if (p.isArrayType()) {
						if (indexStrs[i] != null) {
							int index = new Integer(indexStrs[i]);
							info = this.populateDataFieldInfo(p, info,
									index, key.isTempObject(), taskID);
						} else {
							info = this.populateDataFieldInfo(p, info, -1,
									key.isTempObject(), taskID);
						}
					} else {
						info = this.populateDataFieldInfo(p, info, -1, key
								.isTempObject(), taskID);
					}
				}
				if (isTempObject) {
					tempObjectValue[i] = info.getDataValue();
				}
				result[i] = info;
			}
			// For a temporary object the values just read are written back through setFieldValue,
			// which also applies property side effects.
			if (isTempObject) {
				setFieldValue(rHandle, names, tempObjectValue, taskID);
			}
			return result;
		} else {
			throw new RemoteException(
					"Error happened during requesting data from device.  Can not get requested data from device.");
		}
	}

	/**
	 * Writes one value: converts it with populateDataEntryValue, sets it through the factory, then
	 * applies the property's side effects. It returns false only for a missing handle or key;
	 * other failures throw.
	 */
	private boolean setFieldValue(RecordHandle rHandle, String name,
			Object value, int taskID) throws RemoteException {
		if (rHandle == null) {
			return false;
		}
		DataEntryKey key = (DataEntryKey) rHandle.getActualHandle();
		if (key == null) {
			return false;
		}

		// The text after the first '.' is the property; a bare name is used whole because indexOf
		// gives -1 and substring(0) keeps everything.
		String propertyName = new String(name.substring(name.indexOf(".") + 1));
		{
			try {
				DataEntryValue newValue = populateDataEntryValue(key,
						name, value, false, null, taskID);

				long ps = System.currentTimeMillis();
				try {
					_factory.setProperty(key, propertyName, newValue,
							taskID);
				} catch (DataEntryException e) {
					throw this.handleDataEntryException(e);
				}

				if (_profile) {
					long pe = System.currentTimeMillis();
					_log.debug(new String("DataEngine.setProperty() on "
							+ key.toString() + " propertyName="
							+ propertyName + " response time=" + (pe - ps)));
				}
				// Side effects run only after the write succeeded, so a failed set leaves caches
				// untouched.
				this.handlePropertySideEffect(key, propertyName, taskID);
			} catch (RemoteException e) {
				throw e;
			}
			return true;
		}
	}

	/**
	 * After a method call, drops cached data according to the method's SideEffect qualifier and,
	 * in enterprise mode, sends a refresh event. Temporary objects and keys without a class are
	 * skipped. 'system' drops the whole temporary cache, 'instance' the one instance,
	 * 'association' the key's class with its associations, and 'class' forms drop classes as
	 * described below.
	 */
	private void handleMethodSideEffect(DataEntryKey key, String methodName,
			int taskID) throws RemoteException {
		if (key.isTempObject()) {
			return;
		}
		if (key == null || key.getClassName() == null
				|| key.getClassName().length() == 0) {
			return;
		}
		DataEntryQualifier classQualifier = null;
		DataEntryQualifier methodQualifier = null;
		DataEntryClass dec = null;
		String className = null;
		// A 'Class.method' name overrides the key's class for schema lookup: 'Port.Reset' looks up
		// method Reset on class Port.
		if (methodName.indexOf(".") > -1) {
			className = new String(methodName.substring(0, methodName
					.indexOf(".")));
			methodName = new String(methodName.substring(methodName
					.indexOf(".") + 1));
		} else {
			className = key.getClassName();
		}
		DataEntryMethod method = null;

		try {
			dec = _factory.getDataEntryClass(className);
		} catch (DataEntryException e) {
			throw this.handleDataEntryException(e);
		}
		method = dec.getMethod(methodName);

		classQualifier = dec.getQualifier("SideEffect");
		methodQualifier = method.getQualifier("SideEffect");

		// Only the method's own SideEffect qualifier drives this; without it nothing is dropped
		// and no event is sent.
		if (methodQualifier != null) {
			String effect = (String) methodQualifier.getValue().getValue();
			effect = StringUtilities.toEnglishLowerCase(effect);
			if (effect.equals("system"))
				_factory.discardTempCache(taskID); // discard all cached data
			else if (effect.equals("instance"))
				_factory.discardInstanceFromTempCache(key, true, taskID);
			else if (effect.startsWith("class")) {
				// With ':' present the value is split on ','; a bare 'class' token drops the key's
				// class, and each 'class:Other' token drops the method's class and Other. For
				// 'class,class:Route' the key's class, className and Route are dropped.
				if (effect.indexOf(":") > -1) {
					StringTokenizer tokens = new StringTokenizer(
							effect, ",");
					while (tokens.hasMoreTokens()) {
						String token = tokens.nextToken();
						if (token.equals("class")) {
							_factory.discardClassFromTempCache(key
									.getClassName(), false, taskID);
						}
						if (token.startsWith("class:")) {
							String classToClean = new String(token
									.substring(token.indexOf(":") + 1));
							if (className == null) {
								className = key.getClassName();
							}

							_factory.discardClassFromTempCache(
									className, false, taskID);
							_factory.discardClassFromTempCache(
									classToClean, false, taskID);
						}
					}
				} else {
					// Plain 'class' drops both the key's class and the class named in the method,
					// which differ when the method name was qualified.
					_factory.discardClassFromTempCache(key
							.getClassName(), false, taskID);
					if (className == null) {
						className = key.getClassName();
					}
					_factory.discardClassFromTempCache(className,
							false, taskID);
				}
			} else if (effect.equals("association"))
				_factory.discardClassFromTempCache(key.getClassName(),
						true, taskID);

			// The methods listed here send no refresh event; every other method with a SideEffect
			// qualifier sends one, whatever the effect value, with the text resolved from
			// DEG_event_refresh.
			if (!(methodName.equals("Startup_Invoke")
					|| (className.equals("BCM_BackupScheduleEntry") && methodName
							.equals("LoadComponentList"))
					|| methodName.equals("SetAvailableToBackupList") || methodName
					.equals("SetContainedInBackupList"))) {
				if (_runningMode == this.ENTERPRISEBEAN) {
					NCS.getEventMonitor().sendEvent(
							new RefreshViewLambdaEvent(_dataSourceID,
									key, effect, this.globalizer
											.resolve(true,
													"DEG_event_refresh",
													_driverID)));
				}
			}
		}
	}

	/**
	 * Applies the same cache rules driven by the class's SideEffect qualifier, but only the exact
	 * values system, instance, class and association drop data; in enterprise mode a refresh event
	 * is sent for any SideEffect value.
	 */
	private void handleClassSideEffect(DataEntryKey key, int taskID)
			throws RemoteException {
		if (key.isTempObject()) {
			return;
		}
		if (key == null || key.getClassName() == null
				|| key.getClassName().length() == 0) {
			return;
		}
		DataEntryQualifier classQualifier = null;

		DataEntryClass dec = null;

		try {
			dec = _factory.getDataEntryClass(key.getClassName());
		} catch (DataEntryException e) {
			throw this.handleDataEntryException(e);
		}

		classQualifier = dec.getQualifier("SideEffect");

		if (classQualifier != null) {
			String effect = (String) classQualifier.getValue().getValue();
			effect = StringUtilities.toEnglishLowerCase(effect);
			if (effect.equals("system"))
				_factory.discardTempCache(taskID); // discard all cached data
			else if (effect.equals("instance")) {
				_factory.discardInstanceFromTempCache(key, true, taskID);
			}

			else if (effect.equals("class")) {
				_factory.discardClassFromTempCache(key.getClassName(), false, taskID);
			}

			else if (effect.equals("association"))
				_factory.discardClassFromTempCache(key.getClassName(),
						true, taskID);

			if (_runningMode == this.ENTERPRISEBEAN) {
				NCS.getEventMonitor().sendEvent(
						new RefreshViewLambdaEvent(_dataSourceID, key,
								effect, this.globalizer.resolve(true,
										"DEG_event_refresh", _driverID)));
			}
		}
	}

	/**
	 * Applies a property's SideEffect qualifier after a write. Processing stops at the first Key
	 * qualifier, so a SideEffect listed after it is ignored. For temporary objects nothing is
	 * dropped and no event is sent; otherwise the same system, instance, class and association
	 * rules as for classes apply.
	 */
	private void handlePropertySideEffect(DataEntryKey key,
			String fieldName, int taskID) throws RemoteException {
		DataEntryQualifier[] qualifiers = null;
		boolean hasPropertySideEffect = false;
		try {
			qualifiers = _factory.getPropertyQualifiers(key, fieldName,
					taskID);
		} catch (DataEntryException e) {
			throw this.handleDataEntryException(e);
		}
		for (int i = 0; qualifiers != null && i < qualifiers.length; i++) {
			if (qualifiers[i].getName().equalsIgnoreCase("Key")) {
				return;
			} else if (qualifiers[i].getName().equalsIgnoreCase("SideEffect")) {
				hasPropertySideEffect = true;
				String effect = (String) qualifiers[i].getValue().getValue();
				effect = StringUtilities.toEnglishLowerCase(effect);
				if (effect.equals("system")) {
					if (!key.isTempObject()) {
						_factory.discardTempCache(taskID); // discard all
						// cached data
					}
				} else if (effect.equals("instance")) {
					if (!key.isTempObject()) {
						_factory.discardInstanceFromTempCache(key,
								true, taskID);
					}
				} else if (effect.equals("class")) {
					if (!key.isTempObject()) {
						_factory.discardClassFromTempCache(key
								.getClassName(), false, taskID);
					}
				} else if (effect.equals("association")) {
					if (!key.isTempObject()) {
						_factory.discardClassFromTempCache(key
								.getClassName(), true, taskID);
					}
				}
				// Writes to the properties listed here drop cached data but send no refresh event.
				if (!(fieldName.equals("Startup_DN")
						|| fieldName.equals("Startup_Template")
						|| fieldName.equals("Startup_Region")
						|| fieldName.equals("TransferAgent") || fieldName
						.equals("Interval"))) {
					if (_runningMode == this.ENTERPRISEBEAN && !key.isTempObject()) { // a new record's view is not refreshed
						NCS.getEventMonitor().sendEvent(
								new RefreshViewLambdaEvent(_dataSourceID,
										key, effect, this.globalizer
												.resolve(true,
														"DEG_event_refresh",
														_driverID)));
					}
				}
			}
		}
	}

	/**
	 * Wraps a value in a DataEntryValue of the given type; type code 12 expects a Date, wraps it
	 * in DataEntryDateTime and returns null for any other value.
	 */
	private DataEntryValue setDataEntryValue(DataEntryDataType type,
			Object value) throws DataEntryException {
		DataEntryValue result = null;
		int t = type.getType();
		if (t == 12) {
			if (value instanceof Date) {
				result = new DataEntryValue(new DataEntryDateTime(
						(Date) value), type);
			}
		} else {
			result = new DataEntryValue(value, type);
		}
		return result;
	}

	/**
	 * Converts a view value into a DataEntryValue for a property or, with isMethodArg, for a
	 * method parameter. It checks the array and reference shape, replaces a RecordHandle by its
	 * key, maps display text back to stored values through the Values and ValueMap qualifiers,
	 * substitutes the NullValue qualifier for null, checks non-strings against the type's range,
	 * and turns ParentModelPath values into object path text.
	 */
	private DataEntryValue populateDataEntryValue(DataEntryKey key,
			String name, Object value, boolean isMethodArg,
			DataEntryParameter methodPara, int taskID) throws RemoteException {
		{
			// For 'Port.Speed' the property is 'Speed' and classname 'Port'; a bare name is used
			// as the property.
			int position = name.indexOf(".");
			String propertyName = name;
			String classname = null;
			boolean isArrayType = false;
			if (position >= 0) {
				propertyName = new String(name.substring(position + 1));
				classname = new String(name.substring(0, position));
			}
			DataEntryDataType type = null;
			if (isMethodArg) {
				type = methodPara.getType();
			} else {
				try {
					type = _factory.getPropertyType(key, propertyName);
				} catch (DataEntryException e) {
					throw this.handleDataEntryException(e);
				}
			}
			// Array-typed targets require a Vector value.
			if (type.isArrayType()) {
				isArrayType = true;
				if (!(value instanceof Vector)) {
					throw this
							.handleDataEntryException(new DataEntryException(
									MessageCatalog.getCurrent()
											.resolve(
													true,
													MessageCatalog.getCurrent()
															.resolve(
																	true,
																	"DEG_internalerror_NOTAVECTOR",
																	_driverID),
													DataSourceException.ERROR_IN_DATAENGINE),
									_driverID));
				}
			}

			// Reference-typed targets require a RecordHandle, and only its key is sent on.
			if (type.isReferenceType()) {
				if (!(value instanceof RecordHandle)) {
					if (isMethodArg) {
						throw this
								.handleDataEntryException(new DataEntryException(
										"View Engine sets a wrong type value on method parameter of"
												+ propertyName,
										DataSourceException.ERROR_IN_VIEWENGINE));
					} else {
						throw this
								.handleDataEntryException(new DataEntryException(
										"View Engine sets a wrong type value on property of"
												+ propertyName,
										DataSourceException.ERROR_IN_VIEWENGINE));
					}
				}
				value = ((RecordHandle) value).getActualHandle();
			}

			DataEntryQualifier[] qualifiers = null;
			if (isMethodArg) {
				qualifiers = methodPara.getQualifiers();
			} else {
				try {
					qualifiers = _factory.getPropertyQualifiers(
							key, propertyName, taskID);
				} catch (DataEntryException e) {
					throw this.handleDataEntryException(e);
				}
			}

			boolean foundValues = false;
			boolean foundValueMaps = false;
			boolean foundParentModelPath = false;
			String[] values = null;
			String[] valuemaps = null;
			Object nullValue = null;

			// The last Values or ReferenceValues qualifier wins, as does the last ValueMap or
			// ReferenceValueMap; values are localized like in populateDataFieldInfoContraints so
			// they match the display text the view sends back.
			if (qualifiers != null) {
				for (int i = 0; i < qualifiers.length; i++) {
					String qualifierName = StringUtilities
							.toEnglishLowerCase(qualifiers[i].getName());
					Integer qual = (Integer) this.knownQualifiers
							.get(qualifierName);
					if (qual != null) {
						switch (qual.intValue()) {
						case qualValues:
							values = (String[]) qualifiers[i].getValue()
									.getArrayValue();
							for (int j = 0; j < values.length; j++) {
								String valueValue = values[j];
								String loValue = "";
								// Every '#'-separated token, inside or outside the markers, is
								// looked up in the catalog and the results are joined; a token
								// without catalog text is kept, so no '#' survives.
								if (valueValue.indexOf("#") > -1
										&& valueValue.length() > 1) {
									StringTokenizer tokens = new StringTokenizer(
											valueValue, "#");

									while (tokens.hasMoreTokens()) {
										String token = tokens
												.nextToken();
										String loToken = MessageCatalog
												.getCurrent().resolve(
														true, token,
														_driverID);
										if (loToken != null) {
											loValue = loValue
													+ loToken;
										} else {
											loValue = loValue + token;
										}
									}
								} else {
									loValue = valueValue;
								}
								values[j] = loValue;

							}
							foundValues = true;
							break;
						case qualReferenceValues:
							values = (String[]) qualifiers[i].getValue()
									.getArrayValue();
							for (int j = 0; j < values.length; j++) {
								String valueValue = values[j];
								String loValue = "";
								if (valueValue.indexOf("#") > -1
										&& valueValue.length() > 1) {
									StringTokenizer tokens = new StringTokenizer(
											valueValue, "#");

									while (tokens.hasMoreTokens()) {
										String token = tokens
												.nextToken();
										String loToken = MessageCatalog
												.getCurrent().resolve(
														true, token,
														_driverID);
										if (loToken != null) {
											loValue = loValue
													+ loToken;
										} else {
											loValue = loValue + token;
										}
									}
								} else {
									loValue = valueValue;
								}
								values[j] = loValue;

							}

							foundValues = true;
							break;
						case qualValueMap:
							valuemaps = (String[]) qualifiers[i]
									.getValue().getArrayValue();
							foundValueMaps = true;
							break;
						case qualReferenceValueMap:
							valuemaps = (String[]) qualifiers[i]
									.getValue().getArrayValue();
							foundValueMaps = true;
							break;
						case qualNullValue:
							nullValue = qualifiers[i].getValue()
									.getValue();
							break;
						case qualParentModelPath:
							foundParentModelPath = true;
							break;
						default:
							break;
						}
					}
				}
			}
			// Display values map back by position: values[i] becomes valuemaps[i]. With values
			// ['Off', 'On'] and valuemaps ['0', '1'], 'On' becomes '1'. A value ending in '*',
			// such as 'Port:*' with map 'P:*', matches by the text before ':' and keeps the rest,
			// so 'Port:5' becomes 'P:5'.
			if (foundValues) {
				if (value != null) {
					if (isArrayType) {
						Vector valueVector = (Vector) value;
						Vector resultVector = new Vector();
						// Elements must be Strings; elements that match no value are left out of
						// the resulting vector.
						for (int j = 0; j < valueVector.size(); j++) {
							String elementValue = (String) valueVector
									.elementAt(j);
							if (elementValue != null) {
								for (int i = 0; i < values.length; i++) {
									String valueName = values[i];
									if (valueName.endsWith("*")
											&& valueName.length() > 1) {
										String prefix = new String(
												valueName
														.substring(
																0,
																valueName
																		.indexOf(":")));
										String valuePrefix = new String(
												elementValue
														.substring(
																0,
																elementValue
																		.indexOf(":")));
										String valueContent = new String(
												elementValue
														.substring(elementValue
																.indexOf(":") + 1));
										String mapPrefix = new String(
												valuemaps[i]
														.substring(
																0,
																valuemaps[i]
																		.indexOf(":")));
										if (valuePrefix
												.equals(prefix)) {
											resultVector
													.add(new String(
															mapPrefix
																	+ ":"
																	+ valueContent));
											break;
										}
									} else if (valueName
											.equals(elementValue)) {
										resultVector
												.add(valuemaps[i]);
										break;
									}
								}
							}
						}
						value = resultVector;
					} else {
						String elementValue = new String(value
								.toString());
						if (elementValue != null) {
							boolean foundValue = false;
							for (int i = 0; i < values.length; i++) {
								String valueName = values[i];
								if (valueName.endsWith("*")
										&& valueName.length() > 1) {
									// A wildcard entry can only match a value that contains ':'.
									if (elementValue.indexOf(':') == -1)
										continue;
									String prefix = new String(
											valueName
													.substring(
															0,
															valueName
																	.indexOf(":")));
									String valuePrefix = new String(
											elementValue
													.substring(
															0,
															elementValue
																	.indexOf(":")));
									String valueContent = new String(
											elementValue
													.substring(elementValue
															.indexOf(":") + 1));
									String mapPrefix = new String(
											valuemaps[i]
													.substring(
															0,
															valuemaps[i]
																	.indexOf(":")));
									if (!valuePrefix.equals(prefix))
										continue;

									value = new String(mapPrefix + ":"
											+ valueContent);
									foundValue = true;
									break;
								} else if (valueName
										.equals(elementValue)) {
									value = valuemaps[i];
									foundValue = true;
									break;
								}
							}
							// An unmatched scalar is sent as typed, except that an empty string
							// selects the first value map entry.
							if (!foundValue) {
								if (elementValue.length() == 0) {
									value = valuemaps[0];
								} else {
									value = elementValue;
								}
							}
						}
					}
				}
			}

			// A null value is replaced by the NullValue qualifier; without one the field counts as
			// required and the write fails with a view engine error.
			if (value == null) {
				if (nullValue == null) {
					String detailMsg = name + " is a required field.";
					DataEntryException e = new DataEntryException(
							"Error in setting configuration data.  "
									+ detailMsg,
							DataSourceException.ERROR_IN_VIEWENGINE);
					throw this.handleDataEntryException(e);
				}
				value = nullValue;
			} // Now validate the value
			else if (!(value instanceof String) && !type.isValid(value)) {
				// Strings skip this range check; any other value must pass type.isValid or the
				// write fails with ERROR_INVALID_ENTRY naming the type.
				DataEntryException e = new DataEntryException(
						"Error in setting configuration data.  The value "
								+ value + " is out of range for "
								+ type.getFriendlyType(),
						DataSourceException.ERROR_INVALID_ENTRY);

				throw this.handleDataEntryException(e);
			}

			// ParentModelPath fields are stored as the MOF text of the referenced object's path,
			// or as an empty string when there is no handle, key or path.
			if (foundParentModelPath) {
				if (value instanceof RecordHandle) {
					DataEntryKey dekey = (DataEntryKey) ((RecordHandle) value)
							.getActualHandle();
					if (dekey != null
							&& dekey.getCIMObjectPath() != null) {
						value = new String(dekey.getCIMObjectPath()
								.toMOFString());
					} else {
						value = "";
					}
				} else {
					value = "";
				}
			}

			DataEntryValue result = null;
			try {
				// setDataEntryValue wraps Dates for the date type code and other values directly.
				result = setDataEntryValue(type, value);
				return result;
			} catch (DataEntryException e) {
				throw this.handleDataEntryException(e);
			}
		}
	}

	/**
	 * Writes several fields of one record in a single factory call. Every value is converted
	 * first, so a conversion error stops the method before anything is sent; side effects are
	 * applied per property afterwards. names and values must have the same length. Returns false
	 * for a missing handle or key and true otherwise.
	 */
	public boolean setFieldValue(RecordHandle rHandle, String[] names,
			Object[] values, int taskID) throws RemoteException {
		if (rHandle == null) {
			return false;
		}
		DataEntryKey key = (DataEntryKey) rHandle.getActualHandle();
		if (key == null) {
			return false;
		}

		String[] propertyNames = new String[names.length];
		// The text after the first '.' of each name is its property name.
		for (int i = 0; i < names.length; i++) {
			propertyNames[i] = new String(names[i].substring(names[i]
					.indexOf(".") + 1));
		}
		// Setting IPAddress on BCM_LANEndpoint sends a DeviceAddressChangeLambdaEvent after the
		// write, in either running mode.
		boolean isIP = false;
		if (key.getClassName().equals("BCM_LANEndpoint")) {
			for (int i = 0; i < propertyNames.length; i++) {
				if (propertyNames[i].equals("IPAddress")) {
					isIP = true;
				}
			}
		}
		{
			try {
				DataEntryValue[] newValues = new DataEntryValue[names.length];
				for (int i = 0; i < names.length; i++) {

					newValues[i] = populateDataEntryValue(key,
							names[i], values[i], false, null, taskID);
				}
				long ps = System.currentTimeMillis();
				try {
					_factory
							.setProperties(key, propertyNames,
									newValues, taskID);
				} catch (DataEntryException e) {
					throw this.handleDataEntryException(e);
				}

				if (_profile) {
					long pe = System.currentTimeMillis();
					_log.debug(new String(
							"DataEngine.setProperty() on "
									+ key.toString()
									+ " propertyNames=" + propertyNames
									+ " response time=" + (pe - ps)));
				}
				// Side effects follow the order of the names, so several cache drops and refresh
				// events can result from one call.
				for (int i = 0; i < propertyNames.length; i++) {
					this.handlePropertySideEffect(key,
							propertyNames[i], taskID);
				}
				if (isIP) {
					NCS
							.getEventMonitor()
							.sendEvent(
									new DeviceAddressChangeLambdaEvent(
											_dataSourceID));
				}
			} catch (RemoteException e) {
				throw e;
			}
			return true;
		}
	}

	/*
	 * Find the RecordHandle by class name and instance name.
	 */
	public RecordHandle FindRecordByName(String className,
			String instanceName, int taskID) throws RemoteException {
		DataEntryKey key = null;
		try {
			key = _factory.FindRecordByName(className, instanceName,
					taskID);
		} catch (DataEntryException e) {
			throw this.handleDataEntryException(e);
		}
		// A missing instance is raised as an error here rather than returned as null.
		if (key == null) {
			throw this.handleDataEntryException(new DataEntryException(
					MessageCatalog.getCurrent().resolve(
							"DEG_error_NOFOUNDINSTANCE")));
		}
		return new RecordHandle(key, className, key.getElementnName());
	}

	/*
	 * Create a new temporary, empty instance of the named class.
	 */
	public RecordHandle createNewRecord(String name, int taskID)
			throws RemoteException {
		DataEntryKey key = null;
		// Creation asks for level 1, stricter than the level 2 of reads: a class whose capability
		// value is 2 can be read but not created.
		this.checkCapability(name, 1);
		try {
			key = _factory.createTempInstance(name, taskID);
		} catch (DataEntryException e) {
			throw this.handleDataEntryException(e);
		}
		if (key != null) {
			// The handle's instance name is the fixed text 'tempElementName' until the record is
			// committed.
			return new RecordHandle(key, name, "tempElementName");
		}
		return null;
	}

	public RecordHandle commitNewRecord(RecordHandle rHandle, int taskID)
			throws RemoteException {
		// Committing asks for the same level 1 as creation; the returned handle is built from the
		// new key's class and element name.
		this.checkCapability(rHandle.getClassName(), 1);

		DataEntryKey key = (DataEntryKey) rHandle.getActualHandle();
		DataEntryKey newkey = null;
		try {
			newkey = _factory.commitNewRecord(key, taskID);
		} catch (DataEntryException e) {
			throw this.handleDataEntryException(e);
		}
		RecordHandle result = new RecordHandle(newkey, newkey
				.getClassName(), newkey.getElementnName());
		return result;
	}

	/*
	 * Delete a temporary instance
	 */
	public boolean deleteNewRecord(RecordHandle rHandle, int taskID)
			throws RemoteException {
		// No capability check is made before discarding a temporary record.
		DataEntryKey key = (DataEntryKey) rHandle.getActualHandle();
		return _factory.deleteNewRecord(key, taskID);
	}

	/*
	 * Delete an instance
	 */
	public void deleteInstance(RecordHandle rHandle, int taskID)
			throws RemoteException {
		// Deleting asks for level 1, like creating and committing.
		this.checkCapability(rHandle.getClassName(), 1);
		DataEntryKey key = (DataEntryKey) rHandle.getActualHandle();
		try {
			_factory.deleteInstance(key, taskID);
		} catch (DataEntryException e) {
			throw this.handleDataEntryException(e);
		}
	}

	/*
	 * Delete Instance from Cache
	 */

	public void discardInstanceFromCache(RecordHandle rHandle, int taskID) {
		DataEntryKey key = (DataEntryKey) rHandle.getActualHandle();
		_factory.discardInstanceFromCache(key);
	}

	public void discardPropertyFromCache(RecordHandle rHandle,
			String propertyName, int taskID) {
		DataEntryKey key = (DataEntryKey) rHandle.getActualHandle();
		_factory.discardPropertyFromCache(key, propertyName);
	}

	/**
	 * Applies schema qualifiers to info: limits, lengths, flags, localized value lists, null
	 * value, regular expression and token set. When Values and ValueMap have equal length it
	 * builds the value set shown to the user and converts the stored and default values to display
	 * text. It then marks null values and fills unset numeric limits from the value's type, and
	 * returns the same info object.
	 */
	private DataFieldInfo populateDataFieldInfoContraints(
			DataEntryQualifier[] qualifiers, DataFieldInfo info,
			DataEntryValue deValue) throws RemoteException {
		if (qualifiers == null) {
			return info;
		}
		String[] valuemaps = null;
		String[] values = null;
		String[] validvaluemap = null;
		Object nullValue = null;
		for (int i = 0; i < qualifiers.length; i++) {
			DataEntryQualifier q = qualifiers[i];

			// Names are trimmed and lower-cased so lookup matches the lower-case keys of
			// knownQualifiers.
			String name = StringUtilities.toEnglishLowerCase(q.getName()
					.trim());
			Integer qual = (Integer) this.knownQualifiers.get(name);
			if (qual != null) {
				switch (qual.intValue()) {
				case qualValues:
					values = (String[]) q.getValue().getArrayValue();
					for (int j = 0; j < values.length; j++) {
						String valueValue = values[j];
						String loValue = "";
						if (valueValue.indexOf("#") > -1
								&& valueValue.length() > 1) {
							StringTokenizer tokens = new StringTokenizer(
									valueValue, "#");

							while (tokens.hasMoreTokens()) {
								String token = tokens.nextToken();
								String loToken = MessageCatalog
										.getCurrent().resolve(true,
												token, _driverID);
								if (loToken != null) {
									loValue = loValue + loToken;
								} else {
									loValue = loValue + token;
								}
							}
						} else {
							loValue = valueValue;
						}
						values[j] = loValue;

					}
					break;
				case qualReferenceValues:
					values = (String[]) q.getValue().getArrayValue();
					for (int j = 0; j < values.length; j++) {
						String valueValue = values[j];
						// A ReferenceValues entry ending in '*' marks the value set as editable.
						if (valueValue.endsWith("*")
								&& valueValue.length() > 1) {
							info.setIsValueSetEditable(true);
						}
						String loValue = "";
						if (valueValue.indexOf("#") > -1
								&& valueValue.length() > 1) {
							StringTokenizer tokenizer = new StringTokenizer(
									valueValue, "#");

							while (tokenizer.hasMoreTokens()) {
								String token = tokenizer.nextToken();
								String loToken = MessageCatalog
										.getCurrent().resolve(true,
												token, _driverID);
								if (loToken != null) {
									loValue = loValue + loToken;
								} else {
									loValue = loValue + token;
								}
							}
						} else {
							loValue = valueValue;
						}
						values[j] = loValue;

					}
					break;
				case qualValueMap:
					valuemaps = (String[]) q.getValue().getArrayValue();
					break;
				case qualReferenceValueMap:
					valuemaps = (String[]) q.getValue().getArrayValue();
					break;
				case qualNullValue:
					// The NullValue text is parsed to the field's current data type; a parse
					// failure leaves no defined null value, and the parsed value is later compared
					// with the data value.
					String sValue = q.getValue().getValue().toString();

					if (sValue != null) {
						try {
							if (info.getDataType() == info.DATETYPE) {
								DataEntryDateTime deDate = new DataEntryDateTime(
										sValue);
								nullValue = deDate.getDate();
							} else if (info.getDataType() == info.DOUBLETYPE) {
								nullValue = new Double(sValue);
							} else if (info.getDataType() == info.LONGTYPE) {
								nullValue = new Long(sValue);
							} else if (info.getDataType() == info.BOOLEANTYPE) {
								nullValue = new Boolean(sValue);
							}

							else {
								nullValue = sValue;
							}
							info.setDefinedNullValue(nullValue);
						} catch (Exception e) {
							// Do nothing
						}
					}

					break;
				case qualParentModelPath:
					break;
				case qualMaxValue:
					// MaxValue replaces any limit set by setMinMax.
					long lValue = new Long(q.getValue().getValue().toString())
							.longValue();
					info.setMaxValue(lValue);
					break;
				case qualMaxLen:
					try {
						// MaxLen, MinLen and Blankable force the field type to String before
						// setting their limits.
						info.setDataType(String.class);
					} catch (DataSourceException e) {
						throw this.handleDataSourceException(e);
					}
					lValue = new Long(q.getValue().getValue().toString())
							.longValue();
					info.setMaxLen(lValue);
					break;
				case qualMinValue:
					lValue = new Long(q.getValue().getValue().toString())
							.longValue();
					info.setMinValue(lValue);
					// A Long value below MinValue is raised to it: MinValue 1 with a stored value
					// 0 leaves 1 in the field.
					if (info.getDataType() == Long.class) {
						long currentValue = 0;
						if (info.getDataValue() != null) {
							currentValue = (Long) info.getDataValue();
							if (currentValue < lValue) {
								info.setDataValue(new Long(lValue));
							}
						}
					}
					break;
				case qualMinLen:
					try {
						info.setDataType(String.class);
					} catch (DataSourceException e) {
						throw this.handleDataSourceException(e);
					}
					lValue = new Long(q.getValue().getValue().toString())
							.longValue();
					info.setMinLen(lValue);
					break;
				case qualInvisible:
					boolean bValue;
					bValue = ((Boolean) q.getValue().getValue())
							.booleanValue();
					info.setIsApplicable(bValue);
					break;
				case qualRequired:
					bValue = ((Boolean) q.getValue().getValue())
							.booleanValue();
					info.setRequired(bValue);
					break;
				// Applicable false also makes the field read-only; true leaves the read-only flag
				// as it was.
				case qualApplicable:
					bValue = ((Boolean) q.getValue().getValue())
							.booleanValue();
					info.setIsApplicable(bValue);
					if (!bValue) {
						info.setReadOnly(!bValue);
					}
					break;
				case qualImpactWarning:
					String impactWarningCode = q.getValue().getValue()
							.toString();
					String impactWarning = "";
					if (impactWarningCode.indexOf("#") > -1
							&& impactWarningCode.length() > 1) {
						StringTokenizer tokens = new StringTokenizer(
								impactWarningCode, "#");

						while (tokens.hasMoreTokens()) {
							String token = tokens.nextToken();
							String loToken = MessageCatalog
									.getCurrent().resolve(true, token,
											_driverID);
							if (loToken != null) {
								impactWarning = impactWarning
										+ loToken;
							} else {
								impactWarning = impactWarning + token;
							}
						}
					} else {
						impactWarning = impactWarningCode;
					}
					info.setImpactCode(impactWarning);
					break;
				case qualBlankable:
					try {
						info.setDataType(String.class);
					} catch (DataSourceException e) {
						throw this.handleDataSourceException(e);
					}
					bValue = ((Boolean) q.getValue().getValue())
							.booleanValue();
					info.setBlankAllowed(bValue);
					break;
				case qualWrite:
				case qualReferenceWrite:
					// Write and ReferenceWrite without a value count as writable.
					bValue = true;
					Object tempValue = q.getValue().getValue();
					if (tempValue != null) {
						bValue = ((Boolean) tempValue).booleanValue();
					}
					info.setReadOnly(!bValue);
					break;
				case qualAddable:
					bValue = ((Boolean) q.getValue().getValue())
							.booleanValue();
					info.setIsAddable(bValue);
					break;
				case qualDeletable:
					bValue = ((Boolean) q.getValue().getValue())
							.booleanValue();
					info.setIsDeletable(bValue);
					break;
				// Key makes the field required unless its value is an explicit false.
				case qualKey:
					if (q.getValue() != null) {
						if (q.getValue().getValue() != null) {
							bValue = ((Boolean) q.getValue()
									.getValue()).booleanValue();
							info.setRequired(bValue);
						} else {
							info.setRequired(true);
						}
					} else {
						info.setRequired(true);
					}

					break;
				case qualRegExprConstraint:
					// The regular expression is trimmed before it is stored.
					sValue = new String(((String) q.getValue()
							.getValue()).trim());
					info.setRegExp(sValue);
					break;
				case qualValidValueMap:
					// ValidValueMap entries are kept as text for the value set step below.
					Object[] temp = q.getValue().getArrayValue();
					validvaluemap = new String[temp.length];
					for (int m = 0; m < temp.length; m++) {
						validvaluemap[m] = temp[m].toString();
					}
					break;
				case qualTokenSet:
					String[] tokens = (String[]) q.getValue()
							.getArrayValue();
					info.setTokenSet(tokens);
					break;
				case qualReference:
					boolean bValue1 = ((Boolean) q.getValue()
							.getValue()).booleanValue();
					info.setIsReference(bValue1);
					break;
				case qualValidReferenceValueMap:
					validvaluemap = (String[]) q.getValue()
							.getArrayValue();
					break;
				case qualSideEffect:
					info.setHasSideEffect(StringUtilities
							.toEnglishLowerCase(q.getValue().getValue()
									.toString()));
					break;
				default:
					break;
				}
			}
		}
		// Required is cleared for read-only fields, so this method does not leave a field both
		// required and read-only.
		if (info.isRequired() && info.isReadOnly()) {
			info.setRequired(false);
		}
		// The display set is built only when Values and ValueMap have the same length, with each
		// map entry keyed to its display value; with ValidValueMap the set is limited to the
		// entries it lists, otherwise every value is offered in order.
		if (values != null && valuemaps != null
				&& values.length == valuemaps.length) {
			Hashtable valusmapping = new Hashtable();
			Vector validvaluesV = new Vector();
			for (int j = 0; j < values.length; j++) {
				valusmapping.put(valuemaps[j], values[j]);
			}
			// Each ValidValueMap entry is resolved in order: an exact map entry gives its value,
			// '*x' offers all values, 'ab*' offers the values whose map entry starts with 'ab',
			// and otherwise wildcard map entries are tried.
			if (validvaluemap != null) {
				for (int m = 0; m < validvaluemap.length; m++) {
					String validvaluemapValue = validvaluemap[m];
					String tempValue = (String) valusmapping
							.get(validvaluemapValue);
					if (tempValue != null) {
						validvaluesV.add(tempValue);
					} else {
						if (validvaluemapValue.indexOf("*") == 0
								&& validvaluemapValue.length() > 1) {
							// Editable preselect list
							for (int i = 0; i < values.length; i++) {
								validvaluesV.add(values[i]);
							}
						} else if (validvaluemapValue.indexOf("*") > 0
								&& validvaluemapValue.length() > 1) {
							// For 'ab*' the prefix 'ab' selects every map entry starting with it
							// and adds their display values.
							validvaluemapValue = new String(
									validvaluemapValue.substring(
											0,
											validvaluemapValue
													.indexOf("*")));
							for (int i = 0; i < valuemaps.length; i++) {
								String possible = valuemaps[i];
								if (possible
										.startsWith(validvaluemapValue)) {
									validvaluesV.add(valusmapping
											.get(possible));
								}
							}
						} else {
							// try valuemap
							for (int i = 0; i < valuemaps.length; i++) {
								// A wildcard map entry such as 'P:*' with value 'Port *' turns a
								// valid entry 'P:7' into 'Port 7': the text after the prefix is
								// appended to the value's text before '*'.
								String valuemapElement = new String(
										valuemaps[i]);
								if (valuemapElement.indexOf("*") > 0
										&& validvaluemapValue.length() > 1) {
									String potential = valuemapElement
											.substring(0,
													valuemapElement
															.indexOf("*"));
									if (validvaluemapValue
											.startsWith(potential)) {
										String realValue = validvaluemapValue
												.substring(potential
														.length());
										String potentialValue = (String) valusmapping
												.get(valuemapElement);
										if (potentialValue == null) {
											throw this
													.handleDataEntryException(new DataEntryException(
															"The data returned by device does not match the values defined in the mof class.  Returned value is "
																	+ validvaluemapValue,
															DataSourceException.ERROR_ON_DEVICE));
										}
										potentialValue = potentialValue
												.substring(
														0,
														potentialValue
																.indexOf("*"));

										validvaluesV
												.add(new String(
														potentialValue
																+ realValue));
									}
								}
							}
						}
					}
				}
			} else {
				for (int m = 0; m < valuemaps.length; m++) {
					validvaluesV.add(values[m]);
				}
			}
			String[] validvalues = new String[validvaluesV.size()];
			validvaluesV.copyInto(validvalues);
			info.setDefinedValueSet(validvalues);
			boolean found = false;
			// The set is editable when any display value has a '*' after its first character.
			for (int i = 0; i < validvalues.length; i++) {
				if (validvalues[i].indexOf("*") > 0
						&& validvalues[i].length() > 1) {
					found = true;
					break;
				}
			}
			if (found) {
				info.setIsValueSetEditable(true);
			} else {
				info.setIsValueSetEditable(false);
			}
			// The field becomes a String field because it now holds display text.
			info.setDefinedValueSetType(String.class);
			try {
				info.setDataType(String.class);
			} catch (DataSourceException e) {
				throw this.handleDataSourceException(e);
			}

			// Array values are translated element by element from stored map entries to display
			// values; entries without a display value become empty strings.
			if (info.isArrayType()) {
				Vector currentValueMappings = (Vector) info
						.getDataValue();
				Vector newValueMappings = new Vector();
				for (int i = 0; currentValueMappings != null
						&& i < currentValueMappings.size(); i++) {
					String currentValueMapping = currentValueMappings
							.elementAt(i).toString();
					if (currentValueMapping != null) {
						String currentvalue = (String) valusmapping
								.get(currentValueMapping);
						if (currentvalue == null) {
							currentvalue = "";
						}
						newValueMappings.add(currentvalue);
					}
				}
				info.setDataValue(newValueMappings);
			} else {
				String currentvaluemaping = null;
				Object infoDataValue = info.getDataValue();
				if (infoDataValue != null) {
					currentvaluemaping = infoDataValue.toString();
				}
				// A stored entry with a direct display value uses it; otherwise wildcard entries
				// of ValidValueMap, or of ValueMap when there is none, are tried as above, an
				// exact entry there takes the display value at the same position, and with no
				// match the value becomes empty.
				if (currentvaluemaping != null) {
					String currentvalue = (String) valusmapping
							.get(currentvaluemaping);
					if (currentvalue == null && (validvaluemap != null
							|| valuemaps != null)) {
						String[] tempValueMap = validvaluemap;
						if (tempValueMap == null) {
							tempValueMap = valuemaps;
						}

						for (int i = 0; i < tempValueMap.length; i++) {
							String validvaluemapElement = new String(
									tempValueMap[i]);
							if (validvaluemapElement.indexOf("*") > 0
									&& validvaluemapElement.length() > 1) {
								String potential = validvaluemapElement
										.substring(0,
												validvaluemapElement
														.indexOf("*"));
								if (currentvaluemaping
										.startsWith(potential)) {
									String realValue = currentvaluemaping
											.substring(potential
													.length());
									String potentialValue = (String) valusmapping
											.get(validvaluemapElement);
									if (potentialValue == null) {
										throw this
												.handleDataEntryException(new DataEntryException(
														"The data returned by device does not match the values defined in the mof class.  Returned value is "
																+ currentvaluemaping,
														DataSourceException.ERROR_ON_DEVICE));
									}
									potentialValue = potentialValue
											.substring(
													0,
													potentialValue
															.indexOf("*"));

									currentvalue = new String(
											potentialValue + realValue);
								}
							} else if (validvaluemapElement
									.equals(currentvaluemaping)) {
								currentvalue = validvalues[i];
								break;
							}
						}
						if (currentvalue == null) {
							currentvalue = "";
						}
					} else {
						if (currentvalue == null) {
							currentvalue = validvalues[0];
						}
						if (!valusmapping.containsValue(currentvalue)) {
							if (valusmapping != null) {
								currentvalue = validvalues[0];
							}
						}
					}
					info.setDataValue(currentvalue);
				}
			}
			// The default value is translated the same way, using the first element for arrays;
			// reference-typed fields keep theirs.
			if (info.getDefaultDataValue() != null) {
				String currentDefaultValueMapping = null;
				if (info.isArrayType()) {
					currentDefaultValueMapping = ((Vector) info
							.getDefaultDataValue()).elementAt(0)
							.toString();
				} else {
					currentDefaultValueMapping = (String) info
							.getDefaultDataValue();
				}
				if (currentDefaultValueMapping != null
						&& info.getDataType() != info.RHANDLETYPE) {
					String currentdefaultvalue = (String) valusmapping
							.get(currentDefaultValueMapping);
					info.setDefaultDataValue(currentdefaultvalue);
				}
			}
		}

		// The null flag is set only when a value was passed in and the field's value equals the
		// defined null value.
		if (nullValue != null && deValue != null) {
			if (nullValue.equals(info.getDataValue())) {
				info.setIsNLLValue(true);
			}
		}
		// Long.MIN_VALUE and Long.MAX_VALUE mean no limit has been set; numeric fields then get
		// the range of the value's own type.
		if (deValue != null
				&& (info.getDataType() == info.LONGTYPE
				|| info.getDataType() == info.DOUBLETYPE)) {
			if (info.getMinValue() == Long.MIN_VALUE) {
				info.setMinValue(deValue.getType().getTypeMinValue());
			}
			if (info.getMaxValue() == Long.MAX_VALUE) {
				info.setMaxValue(deValue.getType().getTypeMaxValue());
			}
		}
		return info;
	}

	public void discardTempCache(int taskID) {
		_factory.discardTempCache(taskID);
	}

	public void discardClassFromTempCache(String classname,
			boolean withAssoc, int taskID) {
		_factory.discardClassFromTempCache(classname, withAssoc, taskID);
	}

	/**
	 * Returns an empty array when nothing is found, labels every handle 'internal', and makes no
	 * capability check.
	 */
	public RecordHandle[] getInstances(String name, String[] propertylist,
			int taskID) throws RemoteException {
		DataEntryKey[] keys = new DataEntryKey[] {};
		try {
			keys = _factory.enumInstances(name, propertylist, taskID);
		} catch (DataEntryException e) {
			throw this.handleDataEntryException(e);
		}
		RecordHandle[] result = new RecordHandle[keys.length];
		for (int i = 0; i < keys.length; i++) {
			result[i] = new RecordHandle(keys[i], name, "internal");
		}
		return result;
	}

	public RecordHandle[] getInstanceNames(String name, int taskID)
			throws RemoteException {
		DataEntryKey[] keys = new DataEntryKey[] {};
		try {
			keys = _factory.enumInstanceNames(name, taskID);
		} catch (DataEntryException e) {
			throw this.handleDataEntryException(e);
		}
		RecordHandle[] result = new RecordHandle[keys.length];
		for (int i = 0; i < keys.length; i++) {
			result[i] = new RecordHandle(keys[i], name, "internal");
		}
		return result;
	}

	/*
	 * Invoke a method on the instance the RecordHandle refers to
	 */
	public DataFieldInfo[] invokeMethod(RecordHandle rHandle,
			String methodName, DataFieldInfo[] parameters, int taskID)
			throws RemoteException {
		DataEntryKey key = (DataEntryKey) rHandle.getActualHandle();
		String className = null;
		// A 'Class.method' name picks the class; otherwise the handle's class is used.
		if (methodName.indexOf(".") > -1) {
			className = new String(methodName.substring(0, methodName
					.indexOf(".")));
		} else {
			className = rHandle.getClassName();
		}
		return this.invokeMethod(key, className, methodName, parameters,
				taskID);
	}

	/*
	 * Invoke a method directly without a RecordHandle
	 */
	public DataFieldInfo[] invokeMethod(String className,
			String methodName, DataFieldInfo[] parameters, int taskID)
			throws RemoteException {
		// The key holds only the class name, so the method runs without an instance.
		DataEntryKey key = new DataEntryKey(className);
		return this.invokeMethod(key, className, methodName, parameters,
				taskID);
	}

	/**
	 * Runs a schema method: input arguments are built from the parameters with field type 2, the
	 * factory is called with 'Class.method', then the return code goes into type 4 entries and out
	 * values into type 3 entries of the same array, which is returned. Static methods are called
	 * on a class-only key. Method side effects are applied afterwards with the original key.
	 */
	private DataFieldInfo[] invokeMethod(DataEntryKey key, String className,
			String methodName, DataFieldInfo[] parameters, int taskID)
			throws RemoteException {
		DataFieldInfo[] result = null;
		DataEntryKey methodkey = key;
		if (className == null || className.length() == 0) {
			DataSourceException e = new DataSourceException(
					"View engine uses a null rHandle in invokeMethod operation.  The method name is "
							+ methodName);
			e.setLayerOnError(DataSourceException.ERROR_IN_VIEWENGINE);
			throw this.handleDataSourceException(e);
		} else {
			if (methodName.indexOf(".") > 0) {
				new String(methodName.substring(0, methodName.indexOf(".")));
				methodName = new String(methodName.substring(methodName
						.indexOf(".") + 1));
			}
			try {
				DataEntryClass cc = _factory.getClass(className, null);

				DataEntryQualifier[] quals = cc.getMethod(methodName)
						.getQualifiers();
				// A Static qualifier on the method switches the call to a key built from the class
				// name alone.
				if (quals != null) {
					for (int i = 0; i < quals.length; i++) {
						if ("static".equalsIgnoreCase(quals[i].getName())) {
							// For static method, use the key for the
							// classname instead of a instance
							methodkey = new DataEntryKey(className);
							break;
						}
					}
				}
				DataEntryMethod cmethod = cc.getMethod(methodName);
				DataEntryParameter[] cparameters = cmethod.getParameters();
				Hashtable cparas = new Hashtable();
				for (int i = 0; i < cparameters.length; i++) {
					cparas.put(cparameters[i].getName(),
							cparameters[i]);
				}
				DataEntryMethodArgument[] methodReturn = null;
				DataEntryMethodArgument[] methodInput = null;

				if (parameters != null) {
					DataEntryMethodArgument[] tempMethodInput = new DataEntryMethodArgument[parameters.length];
					int inputNumber = 0;
					// Only in-parameters (type 2) are converted, each with its schema parameter
					// looked up by name; the compacted array holds just those, in the order given.
					for (int i = 0; i < parameters.length; i++) {
						if (parameters[i].getFieldType() == 2) {
							parameters[i].getDataType();
							DataEntryParameter cpara = (DataEntryParameter) cparas
									.get(parameters[i].getName());
							cpara.getType();
							DataEntryValue argvalue = populateDataEntryValue(
									key, parameters[i].getName(),
									parameters[i].getDataValue(),
									true, cpara, taskID);
							tempMethodInput[inputNumber++] = new DataEntryMethodArgument(
									parameters[i].getName(), argvalue);
						}
					}
					methodInput = new DataEntryMethodArgument[inputNumber];
					for (int i = 0; i < inputNumber; i++) {
						methodInput[i] = tempMethodInput[i];
					}
				}
				long ps = System.currentTimeMillis();
				methodReturn = _factory
						.invokeMethod(methodkey, (className + "." + methodName),
								methodInput, taskID);
				if (_profile) {
					long pe = System.currentTimeMillis();
					_log.debug(new String(
							"DataEngine.invokeMethod() on "
									+ key.toString() + " methodName"
									+ methodName + " response time="
									+ (pe - ps)));
				}
				result = parameters;
				for (int i = 0; result != null && i < result.length; i++) {
					if (result[i].getFieldType() == 2) {
						// The parameter has been set
					} else if (result[i].getFieldType() == 4) {
						// The first returned argument fills a type 4 entry only when it is marked
						// as the return code; array-valued return codes are left unset.
						if (methodReturn[0].isReturncode()) {
							Class javaType = convertIntoDataFieldInfoType(methodReturn[0]
									.getType().getJavaType());
							DataEntryValue argvalue = methodReturn[0]
									.getValue();
							// if it is an array type, we cannot handle right
							// here.
							if (!argvalue.getType().isArrayType()) {
								try {
									result[i].setDataType(javaType);
								} catch (DataSourceException e) {
									throw this
											.handleDataSourceException(e);
								}
								setDataFieldInfoValue(javaType, argvalue,
										result[i], taskID);
							}
						}
					} else if (result[i].getFieldType() == 3) {
						// Returned arguments from index 1 on are matched to out parameters by
						// name, ignoring case; their values keep the argument's raw Java type and
						// then get the parameter's qualifier constraints.
						for (int j = 1; j < methodReturn.length; j++) {
							if (result[i].getName()
									.equalsIgnoreCase(
											methodReturn[j].getName())) {
								Class javaType = methodReturn[j]
										.getType().getJavaType();
								DataEntryValue argvalue = methodReturn[j]
										.getValue();
								// if it is an array type, we cannot handle
								// this kind of out parameter at this moment.
								if (!argvalue.getType().isArrayType()) {
									try {
										result[i].setDataType(javaType);
									} catch (DataSourceException e) {
										throw this
												.handleDataSourceException(e);
									}
									setDataFieldInfoValue(javaType,
											argvalue, result[i], taskID);
									DataEntryParameter cp = cmethod
											.getParameter(result[i]
													.getName());
									if (cp != null) {
										DataEntryQualifier[] qualifiers = cp
												.getQualifiers();

										populateDataFieldInfoContraints(
												qualifiers, result[i],
												argvalue);
									}
								}
								break;
							}
						}
					}
				}
			} catch (DataEntryException e) {
				throw this.handleDataEntryException(e);
			}

			// Side effects are applied after the call and output handling, with the
			// class-qualified method name.
			this.handleMethodSideEffect(key, className + "." + methodName,
					taskID);

			return result;
		}
	}

	/*
	 * This method returns the list of parameters for the invoking method,
	 * followed by an entry for the method's return code.
	 */
	public DataFieldInfo[] getMethodParameters(RecordHandle rHandle,
			String methodName) throws RemoteException {
		String className = null;
		if (methodName.indexOf(".") > -1) {
			className = new String(methodName.substring(0, methodName
					.indexOf(".")));
		} else {
			className = rHandle.getClassName();
		}
		return this.getMethodParameters(className, methodName);
	}

	/**
	 * Describes each parameter of a schema method: in-parameters get field type 2 and are
	 * writable, out-parameters type 3; each gets its type's default value, converted through a
	 * ValueMap index when the default is numeric, and then its qualifier constraints. A final
	 * entry named METHODRETURNCODE with type 4 carries the return type.
	 */
	public DataFieldInfo[] getMethodParameters(String className,
			String methodName) throws RemoteException {
		{
			try {
				DataEntryClass declass = _factory
						.getClass(className, null);
				DataEntryMethod method = declass.getMethod(methodName);
				if (method != null) {
					DataEntryParameter[] parameters = method
							.getParameters();
					DataFieldInfo[] result = new DataFieldInfo[parameters.length + 1];
					DataEntryValue[] defaultValues = new DataEntryValue[parameters.length];
					for (int i = 0; i < parameters.length; i++) {
						String parameterName = parameters[i].getName();
						result[i] = new DataFieldInfo(parameterName);

						if (parameters[i].isInParameter()) {
							result[i].setFieldType(2);
							result[i].setReadOnly(false);
						} else if (parameters[i].isOutParameter()) {
							result[i].setFieldType(3);
						}
						DataEntryDataType dataType = parameters[i]
								.getType();
						defaultValues[i] = dataType.getDefaultValue();
						Class type = parameters[i].getJavaType();
						try {
							result[i].setDataType(type);
						} catch (DataSourceException e) {
							throw this.handleDataSourceException(e);
						}
						DataEntryQualifier[] qualifers = parameters[i]
								.getQualifiers();

						// A numeric default is used as an index into the ValueMap: default 1 with
						// ValueMap ['10', '20'] becomes '20'. An index past the end keeps the
						// numeric default.
						for (int j = 0; j < qualifers.length; j++) {
							DataEntryQualifier qualifier = qualifers[j];
							if (qualifier.getName().equalsIgnoreCase(
									"valuemap")) {
								// Value maps, must set one based on the
								// default
								Object defaultIndex = defaultValues[i]
										.getValue();
								if (defaultIndex instanceof Number) {
									int defIndex = ((Number) defaultIndex)
											.intValue();
									CIMValue cv = qualifier
											.getCIMQualifier().getValue();
									Vector values = (Vector) cv.getValue();
									if (values.size() > defIndex) {
										defaultValues[i] = DataEntryValue
												.createDataEntryValue(
														values
																.elementAt(defIndex)
																.toString(),
														dataType.getType());
									}
								}
								break;
							}
						}
						// Task ID 0 is passed for any nested reads, since this method has no task
						// ID of its own.
						setDataFieldInfoValue(type, defaultValues[i],
								result[i], 0);
						this.populateDataFieldInfoContraints(qualifers,
								result[i], defaultValues[i]);
					}
					DataEntryDataType returnCodeType = method
							.getReturnType();
					result[parameters.length] = new DataFieldInfo(
							this.METHODRETURNCODE);
					result[parameters.length].setFieldType(4);
					result[parameters.length]
							.setDataType(convertIntoDataFieldInfoType(returnCodeType
									.getJavaType()));

					// The method's own qualifiers, with no value, give the return code entry its
					// constraints.
					populateDataFieldInfoContraints(method
							.getQualifiers(), result[parameters.length],
							null);

					return result;
				} else {
					// A method name the class does not define is reported as an internal error.
					throw new RemoteException(
							"internalError: Data Engine can not find the method - "
									+ methodName);
				}

			} catch (DataEntryException e) {
				throw this.handleDataEntryException(e);
			} catch (DataSourceException ee) {
				throw this.handleDataSourceException(ee);
			}
		}
	}

	/**
	 * Runs the schema test for one class and returns a text report: association classes test
	 * references and associators, other classes test their instances. A class that defines an
	 * 'Abstract' property is skipped with an empty result, and a lost connection throws
	 * IOException.
	 */
	protected String testClass(String mofclassname, String ind,
			boolean testModify, int taskID) throws IOException {
		String indent = new String(ind);
		String result = "";
		if (!this.isConnected()) {
			throw new IOException("Connection Lost");
		}
		DataEntryClass cc = null;
		try {
			cc = _factory.getClass(mofclassname, null);
		} catch (DataEntryException e) {
			result += ind + "Test Failed: Can not find the class of "
					+ mofclassname + " in data schema!\r\n";
			return result;
		}
		if (cc.getProperty("Abstract") == null) {
			if (cc.isAssociation()) {
				result = this.testAssociationClass(cc, indent, taskID);
			} else {
				result = this.testInstance(cc, indent, testModify,
						taskID);
			}
		}
		return result;
	}

	/**
	 * Writes a report file under lambda.home.dir/bin/logs and hands it to a DataSourceTester; if
	 * the file cannot be opened, a message is printed and the tester gets a null stream.
	 */
	public void startSchemaSanityTest() throws RemoteException {
		_toStopTest = false;
		String homeDirName = System.getProperty("lambda.home.dir");
		File _testLogFile = null;
		Calendar cd = Calendar.getInstance();
		cd.setTime(new Date(System.currentTimeMillis()));
		// The suffix uses the 12-hour clock without zero padding: at 3:07 PM it is '_37'.
		String key = "_" + cd.get(Calendar.HOUR) + cd.get(Calendar.MINUTE);
		_testLogFile = new File(homeDirName + File.separator + "bin"
				+ File.separator + "logs" + File.separator
				+ "DataSourceTestReport" + key + ".txt");
		FileOutputStream _testOut = null;
		try {
			_testOut = new FileOutputStream(_testLogFile);
		} catch (FileNotFoundException e) {
			System.out
					.println("Error: Data Source Test Log file can not be found.");
		}
		DataSourceTester tester = new DataSourceTester(this, _testOut);
		tester.testSchema();
		_toStopTest = false;
	}

	public void stopSchemaSanityTest() {
		_toStopTest = true;
	}

	protected boolean isStopTest() {
		return _toStopTest;
	}

	/**
	 * Schema lookup errors are printed and null is returned.
	 */
	public DataEntryKey[] enumerateClassNames(String className) {
		DataEntryKey cKey = new DataEntryKey(className, "");
		DataEntryKey[] classKeys = null;
		try {
			classKeys = _factory.enumClassNames(cKey);
		} catch (DataEntryException e) {
			e.printStackTrace();
		}
		return classKeys;
	}

	/**
	 * Enumerates a class through getTable, requesting only properties declared in the class itself
	 * (origin empty or equal to the class) that are not keys. A single placeholder handle without
	 * a key means no instances and is returned as null.
	 */
	private RecordHandle[] doTestEnumerateInstances(DataEntryClass cc,
			int taskID) throws RemoteException {
		String classname = cc.getName();
		DataEntryProperty[] keyPros = cc.getKeyPropertys();
		String[] keyProNames = new String[keyPros.length];
		for (int i = 0; i < keyPros.length; i++) {
			keyProNames[i] = keyPros[i].getName();
		}
		DataEntryProperty[] pros = cc.getProperties();

		String[] propertyList = new String[pros.length];
		for (int i = 0; i < pros.length; i++) {
			if (!pros[i].getOriginClass().equals("")
					&& !pros[i].getOriginClass().equals(classname)) {
				propertyList[i] = "";
			} else {
				propertyList[i] = pros[i].getName();
			}
		}
		Vector validPropertyListV = new Vector();
		for (int m = 0; m < propertyList.length; m++) {
			if (propertyList[m].length() != 0) {
				boolean found = false;
				for (int i = 0; i < keyProNames.length; i++) {
					if (keyProNames[i].equals(propertyList[m])) {
						found = true;
						break;
					}
				}
				if (!found) {
					validPropertyListV.add(propertyList[m]);
				}
			}
		}
		String[] validPropertyList = new String[validPropertyListV.size()];
		validPropertyListV.copyInto(validPropertyList);
		RecordHandle[] rhandles = null;
		rhandles = this.getTable(null, classname, validPropertyList,
				taskID);
		// A single handle with no key is getTable's placeholder for an empty result.
		if (rhandles != null && rhandles.length == 1
				&& rhandles[0].getActualHandle() == null) {
			rhandles = null;
		}
		return rhandles;
	}

	/**
	 * Reads one property and checks its array flag and value Java types against the schema,
	 * returning at the first failure; a DateTime equal to epoch 0 is only a warning. It then
	 * checks the qualifiers and, when testModify is set, writes the value back. An empty result
	 * means the checks passed.
	 */
	private String testProperty(RecordHandle rhandle,
			DataEntryProperty property, String indent, boolean testModify,
			int taskID) {
		String result = "";
		String classname = rhandle.getClassName();
		String propertyName = property.getName();

		String[] names = { classname + "." + propertyName };
		DataFieldInfo[] info = null;
		try {
			info = this.getFieldValue(rhandle, names, taskID);
		} catch (RemoteException e) {
			result += indent
					+ "Test Failed: Property test failed on instance of "
					+ rhandle.getClassName()
					+ ". Can not get its field of " + names[0] + " @"
					+ rhandle.getActualHandle().toString() + "\r\n";
			return result;
		}
		// Test array type
		if (property.isArrayType()) {
			if (!info[0].isArrayType()) {
				result += indent
						+ "Test Failed: Property test failed on instance of "
						+ rhandle.getClassName() + ". The property "
						+ names[0]
						+ " should be array type.  But the property is not!"
						+ " @" + rhandle.getActualHandle().toString()
						+ "\r\n";
				return result;
			}
			Object value = info[0].getDataValue();
			if (!(value instanceof Vector)) {
				result += indent
						+ "Test Failed: Property test failed on instance of "
						+ rhandle.getClassName() + ". The property "
						+ names[0]
						+ "'s value should be a Vector.  But the property's value is not!"
						+ " @" + rhandle.getActualHandle().toString()
						+ "\r\n";
				return result;
			}
			// test each element has the same type
			Class type = info[0].getDataType();
			Vector tempValue = (Vector) value;
			for (int i = 0; i < tempValue.size(); i++) {
				if (type == info[0].DATETYPE) {
					Object elementValue = tempValue.elementAt(i);
					if (!(elementValue instanceof Date)) {
						result += indent
								+ "Test Failed: Property test failed on instance of "
								+ rhandle.getClassName() + ". The property "
								+ names[0] + "[" + i
								+ "]'s value should be a Date.  But the property's value is not!"
								+ " @"
								+ rhandle.getActualHandle().toString()
								+ "\r\n";
						return result;
					} else {
						if (((Date) elementValue)
								.equals(new Date(0))) {
							result += indent
									+ "Test Warning: In instance of "
									+ rhandle.getClassName()
									+ ". The property "
									+ names[0] + "[" + i
									+ "] is a DateTime type.  But its value is 0.  Instance"
									+ " @"
									+ rhandle.getActualHandle()
											.toString() + "\r\n";
						}
					}
				}
				if (type == info[0].BOOLEANTYPE) {
					Object elementValue = tempValue.elementAt(i);
					if (!(elementValue instanceof Boolean)) {
						result += indent
								+ "Test Failed: Property test failed on instance of "
								+ rhandle.getClassName() + ". The property "
								+ names[0] + "[" + i
								+ "]'s value should be a Boolean.  But the property's value is not!"
								+ " @"
								+ rhandle.getActualHandle().toString()
								+ "\r\n";
						return result;
					}
				}
				if (type == info[0].LONGTYPE) {
					Object elementValue = tempValue.elementAt(i);
					if (!(elementValue instanceof Long)) {
						result += indent
								+ "Test Failed: Property test failed on instance of "
								+ rhandle.getClassName() + ". The property "
								+ names[0] + "[" + i
								+ "]'s value should be Long.  But the property's value is not!"
								+ " @"
								+ rhandle.getActualHandle().toString()
								+ "\r\n";
						return result;
					}
				}
				if (type == info[0].DOUBLETYPE) {
					Object elementValue = tempValue.elementAt(i);
					if (!(elementValue instanceof Double)) {
						result += indent
								+ "Test Failed: Property test failed on instance of "
								+ rhandle.getClassName() + ". The property "
								+ names[0] + "[" + i
								+ "]'s value should be Double.  But the property's value is not!"
								+ " @"
								+ rhandle.getActualHandle().toString()
								+ "\r\n";
						return result;
					}
				}
				if (type == info[0].RHANDLETYPE) {
					Object elementValue = tempValue.elementAt(i);
					if (!(elementValue instanceof RecordHandle)) {
						result += indent
								+ "Test Failed: Property test failed on instance of "
								+ rhandle.getClassName() + ". The property "
								+ names[0] + "[" + i
								+ "]'s value should be RecordHandle.  But the property's value is not!"
								+ " @"
								+ rhandle.getActualHandle().toString()
								+ "\r\n";
						return result;
					}
				}
			}
		} else {
			if (info[0].isArrayType()) {
				result += indent
						+ "Test Failed: Property test failed on instance of "
						+ rhandle.getClassName() + ". The property "
						+ names[0]
						+ " should not be array type.  But the property is!"
						+ " @" + rhandle.getActualHandle().toString()
						+ "\r\n";
				return result;
			}
			Object value = info[0].getDataValue();
			if (value instanceof Vector) {

				result += indent
						+ "Test Failed: Property test failed on instance of "
						+ rhandle.getClassName() + ". The property "
						+ names[0]
						+ "'s value should not be a Vector.  But the property's value is!"
						+ " @" + rhandle.getActualHandle().toString()
						+ "\r\n";
				return result;
			}
			Class type = info[0].getDataType();
			if (type == info[0].DATETYPE) {
				if (!(value instanceof Date)) {
					result += indent
							+ "Test Failed: Property test failed on instance of "
							+ rhandle.getClassName()
							+ ". The property "
							+ names[0]
							+ "'s value should be a Date.  But the property's value is not!"
							+ " @" + rhandle.getActualHandle().toString()
							+ "\r\n";
					return result;
				} else {
					if (((Date) value).equals(new Date(0))) {
						result += indent
								+ "Test Warning: In instance of "
								+ rhandle.getClassName()
								+ ". The property "
								+ names[0]
								+ " is a DateTime type.  But its value is 0.  Instance"
								+ " @"
								+ rhandle.getActualHandle().toString()
								+ "\r\n";
					}
				}
			}
			if (type == info[0].BOOLEANTYPE) {
				if (!(value instanceof Boolean)) {
					result += indent
							+ "Test Failed: Property test failed on instance of "
							+ rhandle.getClassName()
							+ ". The property "
							+ names[0]
							+ "'s value should be a Boolean.  But the property's value is not!"
							+ " @" + rhandle.getActualHandle().toString()
							+ "\r\n";
					return result;
				}
			}
			if (type == info[0].LONGTYPE) {
				if (!(value instanceof Long)) {
					result += indent
							+ "Test Failed: Property test failed on instance of "
							+ rhandle.getClassName()
							+ ". The property "
							+ names[0]
							+ "'s value should be a Long.  But the property's value is not!"
							+ " @" + rhandle.getActualHandle().toString()
							+ "\r\n";
					return result;
				}
			}
			if (type == info[0].RHANDLETYPE) {
				if (!(value instanceof RecordHandle)) {
					result += indent
							+ "Test Failed: Property test failed on instance of "
							+ rhandle.getClassName()
							+ ". The property "
							+ names[0]
							+ "'s value should be a CIMObjectPath.  But the property's value is not!"
							+ " @" + rhandle.getActualHandle().toString()
							+ "\r\n";
					return result;
				}
			}
		}
		// Qualifier checks run only when the type checks above passed.
		result += testQualifiers(rhandle, info[0], property, indent,
				taskID);
		if (testModify) {
			result += testModifyProperty(rhandle, property, info[0],
					indent, taskID);
		}

		return result;
	}

	/**
	 * Writes the current value back to writable properties without a Key qualifier; null values
	 * are skipped. The write goes through the same conversion and side effect handling as a real
	 * write.
	 */
	private String testModifyProperty(RecordHandle rhandle,
			DataEntryProperty property, DataFieldInfo info, String indent,
			int taskID) {
		String result = "";
		if (property.getQualifier("Key") == null && !info.isReadOnly()) {
			if (info.getDataValue() == null) {
				return result; // null values are skipped
			}
			String cimclassName = rhandle.getClassName();
			property.getOriginClass();
			String propertyName = property.getName();
			if (cimclassName != null) {
				boolean testModify = false;
				try {
					testModify = this.setFieldValue(rhandle, propertyName,
							info.getDataValue(), taskID);
				} catch (RemoteException e) {
					result += "Test Failed.  Can not set property "
							+ propertyName + " on class " + cimclassName
							+ " Error Detail:" + e.getMessage();
				}
				if (testModify) {
					result += "Test Succeed. Modify property test passed on the property of"
							+ propertyName
							+ " on class "
							+ cimclassName
							+ " \r\n";
				}

			}
		}
		return result;
	}

	/**
	 * Compares one value and the populated DataFieldInfo against each qualifier and adds one
	 * failure line per mismatch; qualifiers without a check are passed over.
	 */
	private String testQualifier(RecordHandle rhandle, DataFieldInfo info,
			Object elementValue, DataEntryQualifier[] qualifiers, String indent) {
		String result = "";

		String propertyName = info.getName();
		boolean foundValidValueMap = false;
		for (int i = 0; i < qualifiers.length; i++) {
			String name = qualifiers[i].getName();
			DataEntryQualifier q = qualifiers[i];
			Integer qual = (Integer) this.knownQualifiers.get(name);
			if (qual != null) {
				switch (qual.intValue()) {
				case qualValues:
					String[] tokens = (String[]) q.getValue()
							.getArrayValue();
					boolean found = false;
					for (int j = 0; j < tokens.length; j++) {
						if (tokens[j] == elementValue) {
							found = true;
							break;
						}
					}
					if (!found) {
						result += "Test Failed:  Qualifier test failed on "
								+ propertyName
								+ " of "
								+ rhandle.getClassName()
								+ ".  The property value is not in the values qualifier. @"
								+ rhandle.getActualHandle().toString()
								+ "\r\n";
					}
					break;
				case qualReferenceValues:
					tokens = (String[]) q.getValue().getArrayValue();
					for (int j = 0; j < tokens.length; j++) {
						if (tokens[j].endsWith("*")
								&& tokens[j].length() > 1
								&& !info.isValueSetEditable()) {
							result += "Test Failed:  Qualifier test failed on "
									+ propertyName
									+ " of "
									+ rhandle.getClassName()
									+ ".  The property value is not in the referencevalues qualifier. @"
									+ rhandle.getActualHandle()
											.toString() + "\r\n";
						}
					}

					String[] sValues = tokens;
					found = false;
					for (int j = 0; j < sValues.length; j++) {
						if (sValues[j] == elementValue) {
							found = true;
							break;
						}
					}
					if (!found) {
						result += "Test Failed:  Qualifier test failed on "
								+ propertyName
								+ " of "
								+ rhandle.getClassName()
								+ ".  The property value is not in the referencevalues qualifier. @"
								+ rhandle.getActualHandle().toString()
								+ "\r\n";
					}
					break;
				case qualNullValue:
					boolean bValue;
					bValue = ((Boolean) q.getValue().getValue())
							.booleanValue();
					if (info.isNULLValue() != bValue) {
						result += "Test Failed:  Qualifier test failed on "
								+ propertyName
								+ " of "
								+ rhandle.getClassName()
								+ ".  The property value is different from the nullvalue qualifier. @"
								+ rhandle.getActualHandle().toString()
								+ "\r\n";
					}
					break;
				case qualParentModelPath:
					if ((info.getDataValue() == null)
							|| info.getDataValue().toString().length() == 0) {
						result += "Test Failed:  Qualifier test failed on "
								+ propertyName
								+ " of "
								+ rhandle.getClassName()
								+ ".  The property value has a ParentModelPath qualifier, but its value is empty. @"
								+ rhandle.getActualHandle().toString()
								+ "\r\n";
					}
					break;
				case qualMaxValue:
					long lValue = new Long(q.getValue().getValue()
							.toString()).longValue();
					long lRealValue = new Long(elementValue.toString())
							.longValue();
					if (lRealValue > lValue) {
						result += "Test Failed:  Qualifier test failed on "
								+ propertyName
								+ " of "
								+ rhandle.getClassName()
								+ ".  The property value is more than the max value. @"
								+ rhandle.getActualHandle().toString()
								+ "\r\n";
					}
					break;
				case qualMaxLen:
					lValue = new Long(q.getValue().getValue().toString())
							.longValue();
					lRealValue = elementValue.toString().length();
					if (lRealValue > lValue) {
						result += "Test Failed:  Qualifier test failed on "
								+ propertyName
								+ " of "
								+ rhandle.getClassName()
								+ ".  The property value is more than the maxLen value. @"
								+ rhandle.getActualHandle().toString()
								+ "\r\n";
					}
					break;
				case qualMinValue:
					lValue = new Long(q.getValue().getValue().toString())
							.longValue();
					lRealValue = new Long(elementValue.toString())
							.longValue();
					if (lRealValue < lValue) {
						result += "Test Failed:  Qualifier test failed on "
								+ propertyName
								+ " of "
								+ rhandle.getClassName()
								+ ".  The property value is less than the min value. @"
								+ rhandle.getActualHandle().toString()
								+ "\r\n";
					}
					break;
				case qualMinLen:
					lValue = new Long(q.getValue().getValue().toString())
							.longValue();
					lRealValue = elementValue.toString().length();
					if (lRealValue < lValue) {
						result += "Test Failed:  Qualifier test failed on "
								+ propertyName
								+ " of "
								+ rhandle.getClassName()
								+ ".  The property value is less than the minLen value. @"
								+ rhandle.getActualHandle().toString()
								+ "\r\n";
					}
					break;
				case qualInvisible:
					bValue = ((Boolean) q.getValue().getValue())
							.booleanValue();
					if (info.isApplicable() != bValue) {
						result += "Test Failed:  Qualifier test failed on "
								+ propertyName
								+ " of "
								+ rhandle.getClassName()
								+ ".  The property value is different from the invisible qualifier. @"
								+ rhandle.getActualHandle().toString()
								+ "\r\n";
					}
					break;
				case qualRequired:
					break;
				case qualApplicable:
					bValue = ((Boolean) q.getValue().getValue())
							.booleanValue();
					if (info.isApplicable() != bValue) {
						result += "Test Failed:  Qualifier test failed on "
								+ propertyName
								+ " of "
								+ rhandle.getClassName()
								+ ".  The property value is different from the applicable qualifier. @"
								+ rhandle.getActualHandle().toString()
								+ "\r\n";
					}
					break;
				case qualImpactWarning:
					break;
				case qualBlankable:
					bValue = ((Boolean) q.getValue().getValue())
							.booleanValue();
					if (info.isBlankAllowed() != bValue) {
						result += "Test Failed:  Qualifier test failed on "
								+ propertyName
								+ " of "
								+ rhandle.getClassName()
								+ ".  The property value is different from the blankable qualifier. @"
								+ rhandle.getActualHandle().toString()
								+ "\r\n";
					}
					break;
				case qualWrite:
				case qualReferenceWrite:
					bValue = true;
					Object tempValue = q.getValue().getValue();
					if (tempValue != null) {
						bValue = ((Boolean) tempValue).booleanValue();
					}
					if (info.isReadOnly() == bValue) {
						result += "Test Failed:  Qualifier test failed on "
								+ propertyName
								+ " of "
								+ rhandle.getClassName()
								+ ".  The property value is different from the write/referencewrite qualifier. @"
								+ rhandle.getActualHandle().toString()
								+ "\r\n";
					}
					break;
				case qualAddable:
					bValue = ((Boolean) q.getValue().getValue())
							.booleanValue();
					if (info.isAddable() != bValue) {
						result += "Test Failed:  Qualifier test failed on "
								+ propertyName
								+ " of "
								+ rhandle.getClassName()
								+ ".  The property value is different from the addable qualifier. @"
								+ rhandle.getActualHandle().toString()
								+ "\r\n";
					}
					break;
				case qualDeletable:
					bValue = ((Boolean) q.getValue().getValue())
							.booleanValue();
					if (info.isAddable() != bValue) {
						result += "Test Failed:  Qualifier test failed on "
								+ propertyName
								+ " of "
								+ rhandle.getClassName()
								+ ".  The property value is different from the deletable qualifier. @"
								+ rhandle.getActualHandle().toString()
								+ "\r\n";
					}
					break;
				case qualKey:
					break;
				case qualRegExprConstraint:
					break;
				case qualValidValueMap:
					break;
				case qualTokenSet:
					break;
				case qualReference:
					bValue = ((Boolean) q.getValue().getValue())
							.booleanValue();
					if (info.isReference() != bValue) {
						result += "Test Failed:  Qualifier test failed on "
								+ propertyName
								+ " of "
								+ rhandle.getClassName()
								+ ".  The property value is different from the reference qualifier. @"
								+ rhandle.getActualHandle().toString()
								+ "\r\n";
					}
					break;
				case qualValidReferenceValueMap:
					break;
				case qualSideEffect:
					break;
				default:
					break;
				}
			}
		}
		return result;
	}

	private String testQualifiers(RecordHandle rhandle, DataFieldInfo info,
			DataEntryProperty property, String indent, int taskID) {
		String result = "";
		// Array fields test each element separately against the same qualifiers.
		if (info.isArrayType()) {
			DataEntryQualifier[] qualifiers = property.getQualifiers();
			Vector value = (Vector) info.getDataValue();
			for (int i = 0; i < value.size(); i++) {
				Object elementValue = value.elementAt(i);
				result += testQualifier(rhandle, info, elementValue,
						qualifiers, indent);
			}
		} else {
			DataEntryQualifier[] qualifiers = property.getQualifiers();
			Object elementValue = info.getDataValue();
			result += testQualifier(rhandle, info, elementValue,
					qualifiers, indent);
		}
		return result;
	}

	/**
	 * For each instance: reports the enumeration, fetches all schema properties, warns about null
	 * ones, then tests the properties and the FindByInstanceName method.
	 */
	private String testInstance(DataEntryClass cc, String indent,
			boolean testModify, int taskID) {
		String result = "\r\n";
		RecordHandle[] rhandles = new RecordHandle[0];
		try {
			rhandles = this.doTestEnumerateInstances(cc, taskID);
		} catch (RemoteException e) {
			result += "Test Failed:  Error happend when enumerateInstances.  Error Detail:"
					+ e.getMessage() + "\r\n";
		}

		if (rhandles == null) {
			result += indent + "Test Warning: " + cc.getName()
					+ " does not have instance.\r\n";
		} else {
			for (int i = 0; i < rhandles.length; i++) {
				result += indent
						+ "Test Succeed: EnumerateInstances test passed on "
						+ rhandles[i].getClassName() + " @"
						+ rhandles[i].getActualHandle().toString()
						+ "\r\n";
				DataEntryProperty[] properties = cc.getProperties();
				DataEntryKey key = (DataEntryKey) rhandles[i]
						.getActualHandle();
				String[] propertyNames = new String[properties.length];
				for (int j = 0; j < properties.length; j++) {
					propertyNames[j] = properties[j].getName();
				}
				DataEntryProperty[] realProperties = null;
				try {
					realProperties = _factory.getProperties(key,
							propertyNames, taskID);
				} catch (DataEntryException e) {
					result += indent + "Test Failed: "
							+ "Can not get properties on "
							+ rhandles[i].getClassName() + " @"
							+ rhandles[i].getActualHandle().toString()
							+ "\r\n";
				}
				// A property count differing from the schema is reported as a failure.
				if (realProperties.length != properties.length) {
					result += indent + "Test Failed: "
							+ "The number of properties of "
							+ rhandles[i].getClassName()
							+ " is different from what is defined in schema. @"
							+ rhandles[i].getActualHandle().toString()
							+ "\r\n";
				}
				for (int j = 0; j < properties.length; j++) {
					if (realProperties[j] == null
							|| realProperties[j].getCIMProperty() == null) {
						result += indent + "Test Warning: "
								+ rhandles[i].getClassName() + "@"
								+ rhandles[i].getActualHandle().toString()
								+ " has a property:" + propertyNames[j]
								+ " which value is null.\r\n";
					}
				}
				result += this.testInstanceProperties(rhandles[i],
						realProperties, indent, testModify, taskID);

				result += this.testInstanceMethod(rhandles[i], cc, indent,
						taskID);
			}
		}
		return result;
	}

	/**
	 * Tests only classes that have a FindByInstanceName method, passing the instance's ElementName
	 * when it is a String; any non-null return counts as a pass.
	 */
	private String testInstanceMethod(RecordHandle rhandle, DataEntryClass cc,
			String indent, int taskID) {
		String result = "";
		DataEntryMethod method = cc.getMethod("FindByInstanceName");
		if (method != null) {
			DataEntryKey key = (DataEntryKey) rhandle.getActualHandle();
			String[] names = { rhandle.getClassName() + ".ElementName" };
			DataFieldInfo[] info = null;
			try {
				info = this.getFieldValue(rhandle, names, taskID);
			} catch (RemoteException e) {
				result += "Test Failed:  Error happened during test invoke method.  Error Detail: "
						+ e.getMessage() + "\r\n";
				return result;
			}
			if (info[0].getDataType() == String.class) {
				DataEntryMethodArgument input = null;
				try {
					input = new DataEntryMethodArgument(
							"InstanceName",
							new DataEntryValue(info[0].getDataValue(),
									DataEntryDataType.STRING_TYPE));
				} catch (DataEntryException e) {
					result += indent
							+ "Test Failed: The FindByInstanceName method of "
							+ rhandle.getClassName()
							+ " can not construct the input argument. @"
							+ rhandle.getActualHandle().toString()
							+ "\r\n";
					return result;
				}
				if (input != null) {
					DataEntryMethodArgument[] inputs = new DataEntryMethodArgument[1];
					inputs[0] = input;
					DataEntryMethodArgument[] returns = null;
					try {
						returns = _factory.invokeMethod(key,
								"FindByInstanceName", inputs, taskID);
					} catch (DataEntryException e) {
						e.printStackTrace();
					}
					if (returns != null) {
						result += indent
								+ "Test Succeed: The FindByInstanceName method test passed on "
								+ rhandle.getClassName() + ". @"
								+ rhandle.getActualHandle().toString()
								+ "\r\n";
					}
				}

			}
		}
		return result;
	}

	/**
	 * Only properties with a CIM value are tested; when none fails, one success line is written
	 * for the instance.
	 */
	private String testInstanceProperties(RecordHandle rhandle,
			DataEntryProperty[] properties, String indent, boolean testModify,
			int taskID) {
		String result = "";
		for (int j = 0; j < properties.length; j++) {
			if (properties[j] == null
					|| properties[j].getCIMProperty() == null) {
				continue;
			}
			String testProResult = this.testProperty(rhandle,
					properties[j], indent, testModify, taskID);
			if (testProResult.length() > 0) {
				result += testProResult;
			}
		}
		if (result.length() == 0) {
			result += indent
					+ "Test Succeed: Property test passed on "
					+ rhandle.getClassName() + "@"
					+ rhandle.getActualHandle().toString() + "\r\n";
		}
		return result;
	}

	/**
	 * Requests the far-end class's own non-key properties, prefixed with its class name as
	 * getTable's Assoc(Role).Result form filters by class prefix.
	 */
	private RecordHandle[] doTestAssociator(DataEntryClass party2Class,
			RecordHandle party1, DataEntryProperty p2, String reference,
			int taskID) throws RemoteException {
		String p2classname = party2Class.getName();
		DataEntryProperty[] keyPros = party2Class.getKeyPropertys();
		String[] keyProNames = new String[keyPros.length];
		for (int i = 0; i < keyPros.length; i++) {
			keyProNames[i] = keyPros[i].getName();
		}
		DataEntryProperty[] pros = party2Class.getProperties();
		String[] propertyList = new String[pros.length];
		for (int i = 0; i < pros.length; i++) {
			if (!pros[i].getOriginClass().equals("")
					&& !pros[i].getOriginClass().equals(
							p2classname)) {
				propertyList[i] = "";
			} else {
				propertyList[i] = pros[i].getName();
			}
		}
		Vector validPropertyListV = new Vector();
		for (int m = 0; m < propertyList.length; m++) {
			if (propertyList[m].length() != 0) {
				boolean found = false;
				for (int i = 0; i < keyProNames.length; i++) {
					if (keyProNames[i].equals(propertyList[m])) {
						found = true;
						break;
					}
				}
				if (!found) {
					validPropertyListV.add(p2classname + "." + propertyList[m]);
				}
			}
		}
		String[] validPropertyList = new String[validPropertyListV.size()];
		validPropertyListV.copyInto(validPropertyList);
		RecordHandle[] result = null;
		result = this.getTable(party1, reference, validPropertyList,
				taskID);
		return result;
	}

	/**
	 * Selects the association class's own non-key properties, without a class prefix, for the
	 * Assoc(Role) request.
	 */
	private RecordHandle[] doTestReference(DataEntryClass assocClass,
			RecordHandle dataContext, String reference, int taskID)
			throws RemoteException {
		String classname = assocClass.getName();
		DataEntryProperty[] keyPros = assocClass.getKeyPropertys();
		String[] keyProNames = new String[keyPros.length];
		for (int i = 0; i < keyPros.length; i++) {
			keyProNames[i] = keyPros[i].getName();
		}
		DataEntryProperty[] pros = assocClass.getProperties();
		String[] propertyList = new String[pros.length];
		for (int i = 0; i < pros.length; i++) {
			if (!pros[i].getOriginClass().equals("")
					&& !pros[i].getOriginClass().equals(classname)) {
				propertyList[i] = "";
			} else {
				propertyList[i] = pros[i].getName();
			}
		}
		Vector validPropertyListV = new Vector();
		for (int m = 0; m < propertyList.length; m++) {
			if (propertyList[m].length() != 0) {
				boolean found = false;
				for (int i = 0; i < keyProNames.length; i++) {
					if (keyProNames[i].equals(propertyList[m])) {
						found = true;
						break;
					}
				}
				if (!found) {
					validPropertyListV.add(propertyList[m]);
				}
			}
		}
		String[] validPropertyList = new String[validPropertyListV.size()];
		validPropertyListV.copyInto(validPropertyList);
		RecordHandle[] result = null;
		result = this.getTable(dataContext, reference,
				validPropertyList, taskID);
		return result;
	}

	/**
	 * For each instance of the first party, calls getTable with 'Assoc(role1).role2' and checks
	 * that each returned handle has the second party's class.
	 */
	private String testAssociators(DataEntryClass assocClass,
			DataEntryProperty p1, DataEntryProperty p2, String indent,
			int taskID) throws IOException {
		String result = "";

		String assocClassName = assocClass.getName();
		String party1ClassName = p1.getType().getRefClassName();
		String party2ClassName = p2.getType().getRefClassName();
		String role1 = new String(p1.getName());
		String role2 = new String(p2.getName());
		if (party1ClassName == null || party1ClassName.length() == 0) {
			result += indent + "Test Failed:  The property of "
					+ p1.getName() + " has empty reference classname.\r\n";
		} else {
			if (role1 == null || role1.length() == 0) {
				result += indent + "Test Failed:  The role of "
						+ p1.getName() + " has empty name.\r\n";
			} else {
				DataEntryClass party1Class = null;
				DataEntryClass party2Class = null;
				try {
					party1Class = _factory.getClass(party1ClassName,
							null);
				} catch (DataEntryException e) {
					result += indent + "Test Failed:  Class of "
							+ party1ClassName
							+ " can not be found.\r\n";
				}

				try {
					party2Class = _factory.getClass(party2ClassName,
							null);
				} catch (DataEntryException e) {
					result += indent + "Test Failed:  Class of "
							+ party2ClassName
							+ " can not be found.\r\n";
				}

				RecordHandle[] party1InAssocaitions = this
						.doTestEnumerateInstances(party1Class, taskID);

				if (party1InAssocaitions == null) {
					result += indent
							+ "Test Warning: "
							+ party1ClassName
							+ " does not have instance.  Can not test Associators method on this class\n";
				} else {
					for (int j = 0; j < party1InAssocaitions.length; j++) {
						if (party1InAssocaitions[j] == null
								|| party1InAssocaitions[j]
										.getActualHandle() == null) {
							result += indent
									+ "Test Failed: enumerateInstances on Class of "
									+ party2ClassName
									+ " gets an instance which value is null.\r\n";
							continue;
						}
						// For association Conn with roles Left and Right the reference is
						// 'Conn(Left).Right'.
						String dataReference = new String(assocClassName
								+ "(" + role1 + ")." + role2);
						RecordHandle[] part2InAssocaitions = null;
						try {
							part2InAssocaitions = this
									.doTestAssociator(party2Class,
											party1InAssocaitions[j],
											p2, dataReference, taskID);
						} catch (RemoteException e) {
							result += indent
									+ "Test Failed:  Can not get Associator on "
									+ party1InAssocaitions[j]
											.getClassName()
									+ "@"
									+ party1InAssocaitions[j]
											.getActualHandle()
											.toString() + " using "
									+ dataReference + ".\r\n";
							// A message containing 'Connect to device has been lost' ends the
							// whole test with an IOException carrying the report so far.
							if (e
									.getMessage()
									.indexOf(
											"Connect to device has been lost") > -1) {
								throw new IOException(result);
							}
						}
						if (part2InAssocaitions == null) {
							result += indent
									+ "Test Warning:  Can not get Associator on "
									+ party1InAssocaitions[j]
											.getClassName()
									+ "@"
									+ party1InAssocaitions[j]
											.getActualHandle()
											.toString() + " using "
									+ dataReference + ".\r\n";
						} else {
							for (int m = 0; m < part2InAssocaitions.length; m++) {
								if (part2InAssocaitions[m] == null) {
									result += indent
											+ "Test Warning: "
											+ party1InAssocaitions[j]
													.getClassName()
											+ " get a null when calls associator."
											+ party1ClassName
											+ " @"
											+ party1InAssocaitions[j]
													.getActualHandle()
													.toString()
											+ " The data reference is "
											+ dataReference
											+ ".\r\n";
								} else if (part2InAssocaitions[m]
										.getClassName().equals(
												party2ClassName)) {
									if (part2InAssocaitions[m]
											.getActualHandle() == null) {
										result += indent
												+ "Test Warning:  Can not get Associator on "
												+ party1InAssocaitions[j]
														.getClassName()
												+ "@"
												+ party1InAssocaitions[j]
														.getActualHandle()
														.toString()
												+ " using "
												+ dataReference
												+ ".\r\n";
										continue;
									}
									result += indent
											+ "Test Succeed: Associator test passed on "
											+ assocClassName
											+ " "
											+ party1ClassName
											+ " can associator "
											+ party2ClassName
											+ ". "
											+ party1ClassName
											+ " @"
											+ party1InAssocaitions[j]
													.getActualHandle()
													.toString()
											+ party2ClassName
											+ " @"
											+ part2InAssocaitions[m]
													.getActualHandle()
													.toString()
											+ ".\r\n";

								} else {
									result += indent
											+ "Test Failed: "
											+ party1InAssocaitions[j]
													.getClassName()
											+ " failed on Associator test on "
											+ assocClassName
											+ " "
											+ party1ClassName
											+ " @"
											+ party1InAssocaitions[j]
													.getActualHandle()
													.toString()
											+ " The return class type should be "
											+ party2ClassName
											+ ".  But the return class type is"
											+ part2InAssocaitions[m]
													.getClassName()
											+ " The data reference is "
											+ dataReference + ".\r\n";
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

	private String testAssocProperties(DataEntryClass asscoClass,
			RecordHandle rhandle, String indent) {
		String result = "";
		DataEntryProperty[] properties = asscoClass.getAllProperties();
		for (int i = 0; i < properties.length; i++) {
			if (!properties[i].isReference()) {
			}
		}
		return result;
	}

	/**
	 * Checks that both reference properties name a class and a role, enumerates both party
	 * classes, and for each first-party instance calls getTable with 'Assoc(role1)', expecting
	 * handles of the association class.
	 */
	private String testReference(DataEntryClass assocClass,
			DataEntryProperty p1, DataEntryProperty p2, String indent,
			int taskID) {
		String result = "";
		String assocClassName = assocClass.getName();
		String party1ClassName = p1.getType().getRefClassName();
		String role1 = new String(p1.getName());
		String party2ClassName = p2.getType().getRefClassName();
		String role2 = new String(p2.getName());

		if (party1ClassName == null || party1ClassName.length() == 0) {
			result += indent + "Test Failed:  " + assocClassName
					+ "'s property of " + p1.getName()
					+ " has invalid reference classname.\r\n";
		} else {
			if (role1 == null || role1.length() == 0) {
				result += indent + "Test Failed: " + assocClassName
						+ "'s property of" + p1.getName()
						+ " has invalid role name.\r\n";
			} else {
				if (party2ClassName == null
						|| party2ClassName.length() == 0) {
					result += indent + "Test Failed:  "
							+ assocClassName + "'s property of "
							+ p2.getName()
							+ " has invalid reference classname.\r\n";
				} else {
					if (role2 == null || role2.length() == 0) {
						result += indent + "Test Failed: "
								+ assocClassName + "'s property of"
								+ p2.getName()
								+ " has invalid role name.\r\n";
					} else {
						DataEntryClass party1Class = null;
						try {
							party1Class = _factory.getClass(
									party1ClassName, null);
						} catch (DataEntryException e) {
							result += indent + "Test Failed:  Class of "
									+ party1ClassName
									+ " can not be found.\r\n";
						}

						DataEntryClass party2Class = null;
						try {
							party2Class = _factory.getClass(
									party2ClassName, null);
						} catch (DataEntryException e) {
							result += indent + "Test Failed:  Class of "
									+ party2ClassName
									+ " can not be found.\r\n";
						}
						RecordHandle[] party1InAssocaitions = new RecordHandle[0];
						try {
							party1InAssocaitions = this
									.doTestEnumerateInstances(party1Class,
											taskID);
						} catch (RemoteException e) {
							result += "Test Failed:  Error happend when enumerateInstances.  Error Detail:"
									+ e.getMessage() + "\r\n";
						}

						RecordHandle[] party2InAssocaitions = new RecordHandle[0];
						try {
							party2InAssocaitions = this
									.doTestEnumerateInstances(party2Class,
											taskID);
						} catch (RemoteException e) {
							result += "Test Failed:  Error happend when enumerateInstances.  Error Detail:"
									+ e.getMessage() + "\r\n";
						}

						if (party1InAssocaitions == null) {
							result += indent
									+ "Test Warning: "
									+ party1ClassName
									+ " does not have instance.  Can not test Reference method on this class.\r\n";
						} else if (party2InAssocaitions == null) {
							result += indent
									+ "Test Warning: "
									+ party2ClassName
									+ " does not have instance.  Can not test Reference method on this class.\r\n";
						} else {
							if (party1InAssocaitions == null
									&& p1.isKey()) {
								result += indent
										+ "Test Warning: "
										+ assocClassName
										+ "'s property of "
										+ p1.getName()
										+ " is a key but does not have instance. "
										+ "   Can not test Reference method on this class.\r\n";
								return result;
							} else if (party2InAssocaitions == null
									&& p2.isKey()) {
								result += indent
										+ "Test Warning: "
										+ assocClassName
										+ "'s property of "
										+ p1.getName()
										+ " is a key but does not have instance. "
										+ "   Can not test Reference method on this class.\r\n";
								return result;
							}
							for (int j = 0; j < party1InAssocaitions.length; j++) {
								String dataReference = new String(
										assocClassName + "("
												+ role1 + ")");
								RecordHandle[] assocInstances = null;
								try {
									assocInstances = this
											.doTestReference(assocClass,
													party1InAssocaitions[j],
													dataReference,
													taskID);
								} catch (RemoteException e) {
									result += indent
											+ "Test Failed:  Can not get reference on "
											+ party1InAssocaitions[j]
													.getClassName()
											+ "@"
											+ party1InAssocaitions[j]
													.getActualHandle()
													.toString()
											+ " using "
											+ dataReference
											+ ".\r\n";
								}
								if (assocInstances == null) {
									result += indent
											+ "Test Failed:  Can not get reference on "
											+ party1InAssocaitions[j]
													.getClassName()
											+ "@"
											+ party1InAssocaitions[j]
													.getActualHandle()
													.toString()
											+ " using "
											+ dataReference
											+ ".\r\n";
								} else {
									for (int m = 0; m < assocInstances.length; m++) {
										if (assocInstances[m] == null) {
											result += indent
													+ "Test Failed: "
													+ party1InAssocaitions[j]
															.getClassName()
													+ " @"
													+ party1InAssocaitions[j]
															.getActualHandle()
															.toString()
													+ " failed on reference test on "
													+ assocClassName
													+ ".\r\n";
										} else if (assocInstances[m]
												.getActualHandle() == null) {
											result += indent
													+ "Test Failed: "
													+ party1InAssocaitions[j]
															.getClassName()
													+ " @"
													+ party1InAssocaitions[j]
															.getActualHandle()
															.toString()
													+ " failed on reference test on "
													+ assocClassName
													+ ".\r\n";
										} else if (assocInstances[m]
												.getClassName()
												.equals(
														assocClassName)) {
											result += indent
													+ "Test Succeed: Reference test passed on "
													+ assocClassName
													+ " @"
													+ assocInstances[m]
															.getActualHandle()
															.toString()
													+ ".\r\n";
											result += this
													.testAssocProperties(
															assocClass,
															assocInstances[m],
															indent);
										} else {
											result += indent
													+ "Test Failed: "
													+ party1InAssocaitions[j]
															.getClassName()
													+ " failed on reference test on "
													+ assocClassName
													+ " @"
													+ party1InAssocaitions[j]
															.getActualHandle()
															.toString()
													+ ".\r\n";
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * The first two reference properties, in declaration order, are the parties; further ones are
	 * reported but not tested.
	 */
	private String testAssociationClass(DataEntryClass cc, String indent,
			int taskID) throws IOException {
		String result = "\r\n";
		DataEntryProperty[] properties = cc.getAllProperties();
		DataEntryProperty party1 = null;
		DataEntryProperty party2 = null;
		for (int i = 0; i < properties.length; i++) {
			if (properties[i].isReference()) {
				if (party1 == null) {
					party1 = properties[i];
				} else if (party2 == null) {
					party2 = properties[i];
				} else {
					result += indent + cc.getName()
							+ " has more than two reference properties.";
				}
			}
		}
		result += this.testReference(cc, party1, party2, indent, taskID);
		result += this.testAssociators(cc, party1, party2, indent, taskID);
		return result;
	}

	/**
	 * A null title gives an empty string.
	 */
	public String getLocalizedString(String title) {
		if (title != null) {
			MessageCatalog catalog = MessageCatalog.getCurrent();
			return catalog.resolve(true, title, _driverID);
		}
		return "";
	}

	/**
	 * Keeps the exception's own level, provider and adaptor in the message.
	 */
	private RemoteException handleDataEntryException(DataEntryException e) {
		String level = e.getLevel();
		String message = e.getMessage();
		String providerName = e.getProviderName();
		String adaptorName = e.getAdaptorName();
		return buildRemoteException(level, providerName, adaptorName,
				message, e);
	}

	/**
	 * The level is fixed to the data engine layer with EMPTY provider and adaptor names.
	 */
	private RemoteException handleDataEngineException(DataEngineException e) {
		String level = DataSourceException.ERROR_IN_DATAENGINE;
		String message = e.getMessage();
		String providerName = "EMPTY";
		String adaptorName = "EMPTY";
		return buildRemoteException(level, providerName, adaptorName,
				message, e);
	}

	private RemoteException handleDeviceDataAdaptorException(
			DeviceDataAdaptorException e) {
		String level = e.getLevel();
		String message = e.getMessage();
		String providerName = e.getProviderName();
		String adaptorName = e.getAdaptorName();

		return buildRemoteException(level, providerName, adaptorName,
				message, e);
	}

	/**
	 * Uses the literal level 'Data Engine'; the layer set with setLayerOnError is not copied into
	 * the message.
	 */
	private RemoteException handleDataSourceException(DataSourceException e) {
		String level = "Data Engine";
		String message = e.getMessage();
		String providerName = e.getProviderName();
		String adaptorName = e.getAdaptorName();
		return buildRemoteException(level, providerName, adaptorName,
				message, e);
	}

	/**
	 * Builds '#level#provider#adaptor#message' with the cause attached; null or empty parts become
	 * 'EMPTY', so level L, no provider, adaptor A and message m give '#L#EMPTY#A#m'.
	 */
	private RemoteException buildRemoteException(String level,
			String providerName, String adaptorName, String message,
			Throwable t) {
		if (message == null || message.length() == 0) {
			message = "EMPTY";
		}
		if (providerName == null || providerName.length() == 0) {
			providerName = "EMPTY";
		}
		if (adaptorName == null || adaptorName.length() == 0) {
			adaptorName = "EMPTY";
		}
		RemoteException re = new RemoteException("#" + level + "#"
				+ providerName + "#" + adaptorName + "#" + message, t);
		return re;
	}

	/**
	 * Returns the factory's capability value for the class, asking the factory only when the
	 * class's stored permission is 0; otherwise 0 is returned. Callers treat 2 as read-only.
	 */
	private int getClassPermission(String className) throws RemoteException {
		DataEntryClass declass = null;
		int capability = 0;
		try {
			declass = _factory.getDataEntryClass(className);
		} catch (DataEntryException e) {
			throw this.handleDataEntryException(e);
		}
		if (declass.getPermission() == 0) {
			try {
				capability = _factory.updateCapability(className);
			} catch (DataEntryException e) {
				throw this.handleDataEntryException(e);
			}
		}
		return capability;
	}

	/**
	 * Compares the requested level with the class's capability value: 0 allows, 3 throws a
	 * permission error, and otherwise a request whose level is below the capability throws. Reads
	 * pass 2 and create, commit and delete pass 1, so capability 2 allows reading but not
	 * changing. It returns true or throws.
	 */
	private boolean checkCapability(String className, int attemp)
			throws RemoteException {
		DataEntryClass declass = null;
		try {
			declass = _factory.getDataEntryClass(className);
		} catch (DataEntryException e) {
			throw this.handleDataEntryException(e);
		}
		int capability = 0;
		if (declass.getPermission() == 0) {
			try {
				capability = _factory.updateCapability(className);
			} catch (DataEntryException e) {
				throw this.handleDataEntryException(e);
			}
		}
		boolean result = false;
		// Capability stays 0, and the request is allowed, when the class's stored permission is
		// not 0.
		if (capability == 0) {
			result = true;
		} else if (capability == 3) {
			throw this.handleDataEntryException(new DataEntryPermissionException(
					0, className));
		} else if (attemp < capability) {
			result = false;
			throw this
					.handleDataEntryException(new DataEntryPermissionException(
							1, className));
		} else {
			result = true;
		}

		return result;
	}

	/*
	 * Use the String to construct a RecordHandle. The string has the form
	 * classname=... instanceName=... forInformationOnly=... actualHandle=...
	 */
	public RecordHandle constructRecordHandle(String constructString)
			throws RemoteException {
		// Parses the four labels in this fixed order, each value being the trimmed text up to the
		// next label: 'classname=Port instanceName=p1 forInformationOnly=false actualHandle=K'
		// gives class 'Port', instance 'p1' and key text 'K'.
		RecordHandle result = null;
		int start_CS = constructString.indexOf("classname=");
		int start_IN = constructString.indexOf("instanceName=", start_CS);
		int start_On = constructString.indexOf("forInformationOnly=",
				start_IN);
		int start_AC = constructString.indexOf("actualHandle=", start_On);
		String className = null;
		String instanceName = null;
		String forInfoOnly = null;
		String acName = null;
		if (start_CS > -1 && start_IN > -1 && start_AC > -1
				&& start_On > -1) {
			// The offsets 10, 13, 19 and 13 are the lengths of the labels 'classname=',
			// 'instanceName=', 'forInformationOnly=' and 'actualHandle='.
			className = new String(constructString.substring(start_CS + 10,
					start_IN).trim());
			instanceName = new String(constructString.substring(
					start_IN + 13, start_On).trim());
			forInfoOnly = new String(constructString.substring(
					start_On + 19, start_AC).trim());
			acName = new String(constructString.substring(start_AC + 13)
					.trim());
		}
		// When a label is missing, all parts stay null and the factory is asked to build a key
		// from null.
		DataEntryKey key = _factory.constructDataEntryKey(acName);
		result = new RecordHandle(key, className, instanceName);
		return result;
	}

}
