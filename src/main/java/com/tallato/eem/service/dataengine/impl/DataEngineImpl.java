/*
 * Wraps a MofObjectFactory bound to one driver ID and forwards each data request to it: property
 * reads and writes, instance enumeration, association and reference lookups, method calls and
 * per-task temporary records. Most delegating methods time the call and, when profiling is on, log
 * the elapsed milliseconds. Factory failures in the getters and lookups are printed and turned
 * into a null or empty-array result, while getQualifierType, connect and the invoke and
 * temp-record methods let errors reach the caller. connect initializes the factory before
 * authenticating against the adaptors it returns.
 */
package com.tallato.eem.service.dataengine.impl;

import com.tallato.eem.cartridge.DeviceCartridge;
import com.tallato.eem.cartridge.DeviceDataAdaptor;
import com.tallato.eem.cartridge.DeviceDataAdaptorException;
import com.tallato.eem.data.mof.MofObjectFactory;
import com.tallato.eem.data.pub.DataEntryDataType;
import com.tallato.eem.data.pub.DataEntryException;
import com.tallato.eem.data.pub.DataEntryKey;
import com.tallato.eem.data.pub.DataEntryMethodArgument;
import com.tallato.eem.data.pub.DataEntryNameSpace;
import com.tallato.eem.data.pub.DataEntryProperty;
import com.tallato.eem.data.pub.DataEntryQualifier;
import com.tallato.eem.data.pub.DataEntryQualifierType;
import com.tallato.eem.data.pub.DataEntryValue;
import com.tallato.eem.service.cartridge.mbean.CartridgeManager;
import com.tallato.eem.service.dataengine.ejb.DataEngineRemoteI;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

import javax.ejb.EJBException;

public class DataEngineImpl implements DataEngineRemoteI {

    /**
     * Every delegating method goes through this factory; initDataEngine replaces it with a fresh
     * one, so references held elsewhere to the old factory are not updated.
     */
    private MofObjectFactory _factory = null;
	public String _driverID  = null;
    public String _deviceAdaptorID = "";
	/**
	 * True only when the profiling system property is exactly "true"; it gates every timing log in
	 * this class.
	 */
	private boolean _profile = false;
	/**
	 * Stays null when the profiling property is absent; it is only used behind _profile, which
	 * cannot be true in that case.
	 */
	private transient EEMLoggerI _log = null;
	
    /**
     * constructor for the given driver
     */
    public DataEngineImpl(String driverID) {
        // The factory is only constructed here; initialization runs later in initDataEngine or
        // startDataEngine.
        _factory = new MofObjectFactory(driverID);
		_driverID = driverID;
		/* Performance Profile */
		String profile = System.getProperty("lambda.dataengine.performance.profile");
		// The logger is fetched whenever the property is set at all, even to "false", so _log is
		// non-null whenever _profile is true.
		if (profile!=null) {
			if (profile.equals("true"))
				_profile = true;
		
			_log = LogService.getCurrentService().getEEMLogger("DataEngine");
			_log.debug(new String("DataEngine has nitialized with driver "+driverID));
		}
	}
    /**
     * recreates and initializes the object factory for the current driver
     */
    public void initDataEngine() {
		try {
			// An empty driver ID keeps the current factory untouched; a null one throws inside the
			// try and is wrapped like any other failure.
			if (_driverID.length() > 0)
				{
					_factory = new MofObjectFactory(_driverID);
					
					_factory.initialization(null, 2);
					
				}
		} catch (Exception e) {
			// Any failure is rethrown as the unchecked EJBException, so callers do not need to
			// declare it.
			throw new EJBException(new String("Data Engine can not be initiated.  Exception:"+e.toString()));
		}
		
    }

    public void cleanup() {
    }
	/**
	 * Connects each adaptor in order and returns false at the first one that reports not
	 * connected, leaving later adaptors untried; with no adaptors it returns true.
	 */
	public boolean authenticate(java.util.Properties props) throws RemoteException {
		DeviceDataAdaptor[] adaptors = _factory.getAdaptors();
		for (int i = 0; i < adaptors.length; i++) {
			try {
				adaptors[i].connect(props);
				if (!adaptors[i].isConnected())
					return false;
			} catch (DeviceDataAdaptorException e) {
				// Adaptor errors become RemoteException so the remote interface's throws clause is
				// kept.
				throw new java.rmi.RemoteException("Can not login the device. " + " Error Code: " + e.toString());
			}
		}
		return true;
	}
    public DataEntryKey createInstance(String className, int taskID) throws RemoteException {
		return null;
    }

    public DataEntryProperty getProperty(DataEntryKey objectKey, String propertyName, int taskID) throws RemoteException {
		// Timing starts before the factory call, so the logged time includes any exception
		// handling.
		long ps = System.currentTimeMillis();
		DataEntryProperty result = null;
		try {
			result = _factory.getProperty(objectKey, propertyName, false, taskID);
		} catch (DataEntryException e) {
			// The failure is only printed; the caller receives null and cannot tell it from a
			// missing property.
			e.printStackTrace();
		}
		if (_profile) {
			long pe = System.currentTimeMillis();
			_log.debug(new String("DataEngine.getProperty() on "+objectKey.toString()+" property="+propertyName+" response time="+(pe-ps)));
		}
        return result;
    }

    /**
     * Unlike the other getters, this one is not timed and returns null rather than an empty array
     * on failure.
     */
    public DataEntryQualifier[] getPropertyQualifiers(DataEntryKey objectKey, String propertyName, int taskID) throws RemoteException {
	try {
            return _factory.getPropertyQualifiers(objectKey, propertyName, taskID);
        } catch (DataEntryException e) {
            e.printStackTrace();
            return null;
        }
    }

    public DataEntryKey[] enumInstances(String className, int taskID) throws RemoteException {
		long ps = System.currentTimeMillis();
		// Starting from an empty array means a failed enumeration yields length 0 instead of null.
		DataEntryKey[] result = new DataEntryKey[0];
		try {
			result = _factory.enumInstanceNames(className, taskID);
		} catch (DataEntryException e) {
			e.printStackTrace();
		} 
		if (_profile) {
			long pe = System.currentTimeMillis();
			_log.debug(new String("DataEngine.enumInstanceNames() on "+className+" response time="+(pe-ps)));
		}
        return result;
    }

    public DataEntryKey setProperty(DataEntryKey instanceKey, String propertyName, DataEntryValue value, int taskID) throws RemoteException {
		long ps = System.currentTimeMillis();
		DataEntryKey result = null;
		try {
			result = _factory.setProperty(instanceKey, propertyName, value, taskID);
		} catch (DataEntryException e)
			{e.printStackTrace();}
		if (_profile) {
			long pe = System.currentTimeMillis();
			_log.debug(new String("DataEngine.setProperty() on "+instanceKey.toString()+" propertyName="+propertyName+" response time="+(pe-ps)));
		}
        return result;
    }

    public DataEntryProperty[] getProperties(DataEntryKey instanceKey, String[] selectPropertyList, int taskID) throws RemoteException {
		long ps = System.currentTimeMillis();
        DataEntryProperty[] result = new DataEntryProperty[0];
		try {
			result = _factory.getProperties(instanceKey, selectPropertyList, taskID);
		} catch (DataEntryException e)
			{ e.printStackTrace(); } 
		if (_profile) {
			long pe = System.currentTimeMillis();
			_log.debug(new String("DataEngine.getProperties() on "+instanceKey.toString()+" response time="+(pe-ps)));
		}
        return result;
    }

    /**
     * This lookup, unlike the getters, rethrows factory errors as RemoteException carrying only
     * the message.
     */
    public DataEntryQualifierType getQualifierType(DataEntryKey instanceKey) throws RemoteException {
		try { 
			return _factory.getQualifierType(instanceKey);
		} catch (DataEntryException e) {
			throw new RemoteException(e.getMessage());
		} 
    }
	
	/**
	 * Keeps the field and the factory on the same driver, since getConnectionProperties reads the
	 * field while data calls use the factory.
	 */
	public void setDriverID(String driverID) throws RemoteException {
		_driverID = driverID;
		_factory.setDriverID(driverID);
	}
	
	/**
	 * Looks the cartridge up by the current driver ID; a missing cartridge and an adaptor error
	 * both surface as RemoteException.
	 */
	public java.util.Properties getConnectionProperties() throws java.rmi.RemoteException {
		//Get the device adaptor instance
		Properties result = null;
		CartridgeManager cartridgeManager = CartridgeManager.getCurrent();
		DeviceCartridge cartridge = (DeviceCartridge)cartridgeManager.getDriver(_driverID);
			if ( cartridge != null ) {
				try { result = cartridge.getConnectionProperties(); } catch (DeviceDataAdaptorException e) {throw new java.rmi.RemoteException("Can not get the connection properties. " + " Error Code: " + e.toString());}
			}
			else throw new java.rmi.RemoteException("Can not find the cartridge.");
			return result;
		}
	
	/**
	 * Initializes the existing factory in place, whereas initDataEngine builds a new one first.
	 */
	public void startDataEngine() throws DataEngineException {
		_factory.initialization(null, 2);
	}
	/**
	 * Initialization must precede authenticate, which asks the factory for its adaptors; a false
	 * login and a RemoteException both become DataEngineException.
	 */
	public void connect(Properties p) throws DataEngineException {
		startDataEngine();
		try {
			if (!authenticate(p))
				throw new DataEngineException("Can not login the device.");
		} catch (RemoteException e) {
			throw new DataEngineException(e.getMessage());
		}
	}
	public void disconnect() throws DataEngineException {
		CartridgeManager cartridgeManager = CartridgeManager.getCurrent();
		DeviceCartridge cartridge = (DeviceCartridge)cartridgeManager.getDriver(_driverID);
	}

    public DataEntryDataType getPropertyType(DataEntryKey instanceKey, String propertyName) {
		long ps = System.currentTimeMillis();
        DataEntryDataType result = null;
		try { 
			result = _factory.getPropertyType(instanceKey, propertyName);
		} catch (DataEntryException e) 
			{ e.printStackTrace(); } 
		if (_profile) {
			long pe = System.currentTimeMillis();
			_log.debug(new String("DataEngine.getPropertyType() on "+instanceKey.toString()+" propertyName="+propertyName+" response time="+(pe-ps)));
		}
        return result;
    }
 

    /**
     * Arguments map positionally onto the factory call; the log labels them as assocClass,
     * resultClass, role and resultRole.
     */
    public DataEntryKey[] associatorNames(DataEntryKey objectKey, String associationClass, String associatedClass, String fromRole, String toRole) {
		long ps = System.currentTimeMillis();
        DataEntryKey[] result = new DataEntryKey[0];
		try {
			result = _factory.associatorNames(objectKey,associationClass, associatedClass, fromRole, toRole);
		} catch (DataEntryException e) 
			{ e.printStackTrace(); } 
		if (_profile) {
			long pe = System.currentTimeMillis();
			_log.debug(new String("DataEngine.associatorNames() on "+objectKey.toString()+" assocClass"+associationClass+" resultClass"+associatedClass+" role"+fromRole+" resultRole"+toRole+" response time="+(pe-ps)));
		}
        return result;
    }

	public DataEntryKey[] references(String version, DataEntryNameSpace nameSpace, DataEntryKey objectName, String resultClass, String role, Boolean includeQualifiers, Boolean includeClassOrigin, String[] propertyList) throws DataEntryException {
		return null;
	}
	
	/**
	 * Same pattern as associatorNames: errors are printed and an empty array is returned.
	 */
	public DataEntryKey[] referenceNames(DataEntryKey objectKey, String resultClass, String role) {
		long ps = System.currentTimeMillis();
        DataEntryKey[] result = new DataEntryKey[0];
		try {
			result = _factory.referenceNames(objectKey, resultClass, role);
		} catch (DataEntryException e) 
			{ e.printStackTrace(); } 
		if (_profile) {
			long pe = System.currentTimeMillis();
			_log.debug(new String("DataEngine.referenceNames() on "+objectKey.toString()+" assocClass"+resultClass+" role"+role+" response time="+(pe-ps)));
		}
        return result;
    }
	
    /**
     * Factory errors propagate here instead of being swallowed; the returned argument array is
     * copied into the Vector in order, so an array of three arguments gives a Vector of size
     * three.
     */
    public Vector invokeMethod(DataEntryKey key, String methodName, DataEntryMethodArgument[] in, int taskID) throws DataEntryException {
		Vector result = new Vector();
		DataEntryMethodArgument[] arguments = null;
		long ps = System.currentTimeMillis();
		arguments = _factory.invokeMethod(key, methodName, in, taskID);
		if (_profile) {
			long pe = System.currentTimeMillis();
			_log.debug(new String("DataEngine.invokeMethod() on "+key.toString()+" methodName"+methodName+" response time="+(pe-ps)));
		}
		for (int i = 0 ; i < arguments.length; i++) 
			result.add(arguments[i]);
		return result;
	}
	
    /**
     * Thin delegate with no timing; lookup errors propagate to the caller.
     */
    public DataEntryKey FindRecordByName(String deName, String instName, int taskID) throws DataEntryException {
		return _factory.FindRecordByName(deName, instName, taskID);
	}

	/**
	 * Temporary cache entries are scoped by task ID, so discarding one task's cache leaves other
	 * tasks' entries alone.
	 */
	public void discardTempCache(int taskID) {
		_factory.discardTempCache(taskID);
	}
	
	/**
	 * beansOnly is passed through unchanged to the factory, which decides what it limits.
	 */
	public void discardClassFromTempCache(String className, boolean beansOnly, int taskID) {
		_factory.discardClassFromTempCache(className, beansOnly, taskID);
	}
	
	/**
	 * Temporary instances are created under a task ID; commitNewRecord and deleteNewRecord take
	 * the returned key with that task ID.
	 */
	public DataEntryKey createTempInstance(String className, int taskID) throws DataEntryException {
		return _factory.createTempInstance(className, taskID);
	}

	public boolean deleteNewRecord(DataEntryKey newkey, int taskID) throws DataEntryException {
		return _factory.deleteNewRecord(newkey, taskID);
	}

	/**
	 * Returns the factory's key for the committed record, which may differ from the temporary key
	 * passed in.
	 */
	public DataEntryKey commitNewRecord(DataEntryKey newkey, int taskID) throws DataEntryException {
		return _factory.commitNewRecord(newkey, taskID);
	}
}
