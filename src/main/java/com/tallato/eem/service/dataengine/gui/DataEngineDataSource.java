/*
 * Adapts the view engine's data-source calls to a remote session bean that does the actual data
 * work. The first call to getConnectionProperties or connect looks up the session home through
 * JNDI, creates a session and caches it in _session. Every other method calls the cached session
 * directly, so one of those two must run first. disconnect ends the session and clears the cache.
 * Before a remote call, record handles are checked and bad ones are rejected locally. Remote
 * failures are turned into DataSourceException by handleRemoteException, which parses a
 * '#'-separated message into layer, provider, adaptor and description.
 */
package com.tallato.eem.service.dataengine.gui;

import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSource;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.service.dataengine.ejb.DataSourceSession;
import com.tallato.eem.service.dataengine.ejb.DataSourceSessionHome;
import com.tallato.eem.util.StringUtilities;
import com.tallato.eem.util.locale.MessageCatalog;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class is the implementation of the DataSource class and it is called by
 * the view engine to query for the data.
 * 
 */
public class DataEngineDataSource extends DataSource {
	/**
	 * Constructor
	 */
	public DataEngineDataSource() {
	}

	/**
	 * @see com.tallato.eem.gui.datasource.DataSource#getConnectionProperties(java.lang.String)
	 */
	public Properties getConnectionProperties(String className) throws com.tallato.eem.gui.datasource.DataSourceException {
		// Stored before the remote call, so getCartridgeID reports this class name even if the
		// call below throws.
		_driverID = className;
		Properties props = null;

		try {
			// getSession creates and caches the session on first use; this method and connect are
			// the only places that call it.
			props = this.getSession(className).getConnectionProperties(className);
		} catch (RemoteException re) {
			throw this.handleRemoteException(re, null, false);
		}

		return props;
	}

	/**
	 * @see com.tallato.eem.gui.datasource.DataSource#getCartridgeID()
	 */
	public String getCartridgeID() {
		// Holds the class name last passed to getConnectionProperties, and null before that;
		// connect does not update it.
		return _driverID;
	}

	public void startSchemaTest() throws com.tallato.eem.gui.datasource.DataSourceException {
		try {
			// Uses the cached session directly, so connect or getConnectionProperties must have
			// created it first.
			_session.startSchemaSanityTest();
		} catch (RemoteException re) {
			throw this.handleRemoteException(re, null, false);
		}
	}

	public void stopSchemaTest() throws com.tallato.eem.gui.datasource.DataSourceException {
		try {
			_session.stopSchemaSanityTest();
		} catch (RemoteException re) {
			throw this.handleRemoteException(re, null, false);
		}
	}

	/**
	 * @see com.tallato.eem.gui.datasource.DataSource#connect(java.lang.String, java.util.Properties)
	 */
	public boolean connect(String className, Properties props) throws com.tallato.eem.gui.datasource.DataSourceException {
		boolean created = false;
		try {
			// The remote session's boolean result is returned unchanged.
			created = this.getSession(className).connect(className, props);
		} catch (RemoteException re) {
			throw this.handleRemoteException(re, null, false);
		}

		return created;
	}

	/**
	 * @see com.tallato.eem.gui.datasource.DataSource#disconnect()
	 */
	public boolean disconnect() throws com.tallato.eem.gui.datasource.DataSourceException {
		// Starts as true so that disconnecting with no open session reports success.
		boolean disconnected = true;
		try {
			if (_session != null) {
				disconnected = this._session.disconnect();
				// Removes the bean after the remote disconnect. If remove throws, _session stays
				// set because the next line is not reached.
				this._session.remove();
				// Clearing the cache makes the next getSession call look up and create a fresh
				// session.
				this._session = null;
			}
		} catch (RemoteException re) {
			throw this.handleRemoteException(re, null, false);
		} catch (RemoveException re) {
			// Only the message of the RemoveException is kept, without its error id or cause.
			throw new DataSourceException(re.getMessage());
		}

		return disconnected;
	}

	/**
	 * @see com.tallato.eem.gui.datasource.DataSource#finishTask(int)
	 */
	public void finishTask(int taskID) throws com.tallato.eem.gui.datasource.DataSourceException {
	}

	/**
	 * Get the record handle of a instance whose instance name is name.
	 * @param rHandle
	 *            the parent record handle.
	 * @param name
	 *            the instance name.
	 * 
	 * @return return the record handle of the instance.
	 */
	public RecordHandle getRecord(RecordHandle rHandle, String name, int taskID) throws com.tallato.eem.gui.datasource.DataSourceException {
		RecordHandle returned = null;
		try {
			// Looks up the named child instance under the given parent handle on the remote
			// session.
			returned = _session.getRecord(rHandle, name, taskID);
		} catch (RemoteException re) {
			throw this.handleRemoteException(re, null, false);
		}

		return returned;
	}

	/**
	 * Get the record handle of a instance whose instance name is name.
	 * @param rHandle
	 *            the parent record handle.
	 * @param name
	 *            the instance name.
	 * 
	 * @return return the record handle of the instance.
	 */
	public RecordHandle getRecord(RecordHandle rHandle, String name, String[] propertyNames, int taskID) throws com.tallato.eem.gui.datasource.DataSourceException {
		RecordHandle returned = null;
		try {
			returned = _session.getRecord(rHandle, name, propertyNames, taskID);
		} catch (RemoteException re) {
			throw this.handleRemoteException(re, null, false);
		}

		return returned;
	}

	/**
	 * Get all the child instances for a given parent instance.
	 */
	public RecordHandle[] getTable(RecordHandle rHandle, String name, int taskID) throws com.tallato.eem.gui.datasource.DataSourceException {
		RecordHandle[] returned = null;
		try {
			// Makes the same remote call as the four-argument overload, passing null for the
			// property names.
			returned = _session.getTable(rHandle, name, null, taskID);
		} catch (RemoteException re) {
			throw this.handleRemoteException(re, null, false);
		}

		return returned;
	}

	/**
	 * Get all the child instances for a given parent instance.
	 */
	public RecordHandle[] getTable(RecordHandle rHandle, String name, String[] propertyNames, int taskID) throws com.tallato.eem.gui.datasource.DataSourceException {
		RecordHandle[] returned = null;
		try {
			returned = _session.getTable(rHandle, name, propertyNames, taskID);
		} catch (RemoteException re) {
			throw this.handleRemoteException(re, null, false);
		}

		return returned;
	}

	/**
	 * Get the property information.
	 * 
	 * @param rHandle
	 *            The record handle whose property is returned.
	 * @param fieldNames
	 *            The property names.
	 * @return DataFieldInfo[] of the property.
	 */
	public DataFieldInfo[] getFieldDefinition(RecordHandle rHandle, String[] fieldNames, int taskID) throws com.tallato.eem.gui.datasource.DataSourceException {
		// Only a null handle is rejected here; unlike getFieldValue, a null actual handle or the
		// WRONG_DATA_REF marker name passes through to the session.
		if (rHandle == null) {
			DataSourceException dse = new com.tallato.eem.gui.datasource.DataSourceException("View engine uses a null rhandle to query data in getFieldDefinition operation.", DataSourceException.WRONG_DATA_REF);
			dse.setLayerOnError(DataSourceException.ERROR_IN_VIEWENGINE);
			throw dse;
		}
		DataFieldInfo[] returned = null;
		try {
			returned = _session.getFieldDefinition(rHandle, fieldNames, taskID);
		} catch (RemoteException re) {
			throw this.handleRemoteException(re, null, false);
		}

		return returned;
	}

	/**
	 * Get the datafield value of a property or a feature of a instance.
	 * 
	 * @param rHandle
	 *            The record handle of the instance.
	 * @param fieldNames
	 *            The property or extended property names.
	 * @return The DataFieldInfo.
	 */
	public DataFieldInfo[] getFieldValue(RecordHandle rHandle, String[] fieldNames, int taskID) throws com.tallato.eem.gui.datasource.DataSourceException {
		// A handle whose actual handle is null is treated like a null handle and reported as a
		// view-engine error.
		if (rHandle == null || rHandle.getActualHandle() == null) {
			DataSourceException dse = new com.tallato.eem.gui.datasource.DataSourceException("View engine uses a null rhandle to query data in getFieldValue operation.", DataSourceException.WRONG_DATA_REF);
			dse.setLayerOnError(DataSourceException.ERROR_IN_VIEWENGINE);
			throw dse;
		}
		// WRONG_DATA_REF also serves as a marker instance name for a handle built from a bad key.
		// Such a handle gets a localized "#View Spec#" message passed through
		// handleRemoteException rather than the view-engine error above.
		if (rHandle.getInstanceName().equals(DataSourceException.WRONG_DATA_REF)) {
			// Traced through handleRemoteException, "#View Spec#text" gives layer "View Spec" and
			// provider "text". There is no fourth token, so the description stays the whole
			// original string.
			String message = "#View Spec#" + _globalizer.resolve("DEG_error_wrongKeyForCommit");
			RemoteException re = new RemoteException(message);
			throw this.handleRemoteException(re, null, false);
		}
		DataFieldInfo[] returned = null;
		try {
			returned = _session.getFieldValue(rHandle, fieldNames, taskID);
		} catch (RemoteException re) {
			throw this.handleRemoteException(re, null, false);
		}

		return returned;
	}

	/**
	 * Set the property value of a instance.
	 * 
	 * @param rHandle
	 *            The record handle of the instance.
	 * @param values
	 *            The values of the properties to be set.
	 */
	public boolean setFieldValue(RecordHandle rHandle, String[] fieldNames, Object[] values, int taskID) throws com.tallato.eem.gui.datasource.DataSourceException {
		// Starts as true, but either the guard clauses throw or the remote result overwrites it.
		boolean result = true;
		if (rHandle == null || rHandle.getActualHandle() == null) {
			DataSourceException dse = new com.tallato.eem.gui.datasource.DataSourceException("View engine uses a null rhandle to query data in setFieldValue operation.", DataSourceException.WRONG_DATA_REF);
			dse.setLayerOnError(DataSourceException.ERROR_IN_VIEWENGINE);
			throw dse;
		}
		if (rHandle.getInstanceName().equals(DataSourceException.WRONG_DATA_REF)) {
			String message = "#View Spec#" + _globalizer.resolve("DEG_error_wrongKeyForCommit");
			RemoteException re = new RemoteException(message);
			throw this.handleRemoteException(re, null, false);
		}

		try {
			result = _session.setFieldValue(rHandle, fieldNames, values, taskID);
		} catch (RemoteException re) {
			// The first value is given as the bad input, and the general-error check is enabled. A
			// not-found or general-error reply becomes a localized invalid-input message that
			// names that value.
			throw this.handleRemoteException(re, values[0], true);
		}

		return result;
	}

	/**
	 * Returns the cached session if one exists. Otherwise it looks up the home, creates a session
	 * and caches it. On a naming, create or remote failure it prints the stack trace and returns
	 * null.
	 */
	private DataSourceSession getSession(String className) {
		if (_session != null) {
			return _session;
		} else {

			try {
				InitialContext context = new InitialContext();
				// The JNDI name must match the name the session home is bound under.
				DataSourceSessionHome sessionHome = (DataSourceSessionHome) context.lookup("DataEngineDataSourceSession");
				DataSourceSession mySession = sessionHome.create();
				// The session is cached only after create succeeds, so a failed attempt leaves
				// _session null and the next call tries again.
				_session = mySession;
				return mySession;
			} catch (NamingException ne) {
				ne.printStackTrace();
			} catch (CreateException ce) {
				ce.printStackTrace();
			} catch (RemoteException re) {
				re.printStackTrace();
			}
		}
		return null;
	}

	public RecordHandle FindRecordByName(String className, String instanceName, int taskId) throws com.tallato.eem.gui.datasource.DataSourceException {
		RecordHandle rHandle = null;
		try {
			rHandle = _session.FindRecordByName(className, instanceName, taskId);
		} catch (RemoteException re) {
			// The instance name is the agent and the general-error check is on. When the remote
			// reply says the object could not be found, the exception names the instance and gets
			// id ERROR_OBJECT_NOT_FOUND.
			throw this.handleRemoteException(re, instanceName, true);
		}
		return rHandle;
	}

	public RecordHandle createNewRecord(String className, int taskId) throws com.tallato.eem.gui.datasource.DataSourceException {
		RecordHandle rHandle = null;
		try {
			rHandle = _session.createNewRecord(className, taskId);
		} catch (RemoteException re) {
			throw this.handleRemoteException(re, null, false);
		}
		return rHandle;
	}

	public boolean commitNewRecord(RecordHandle rrHandle, int taskId) throws com.tallato.eem.gui.datasource.DataSourceException {
		// A null handle, a null actual handle and the marker name all raise the same view-engine
		// exception here. The other methods send the marker name through handleRemoteException
		// instead.
		if (rrHandle == null || rrHandle.getActualHandle() == null || rrHandle.getInstanceName().equals(DataSourceException.WRONG_DATA_REF)) {
			DataSourceException dse = new com.tallato.eem.gui.datasource.DataSourceException("View engine uses a null rhandle to query data in commitNewRecord operation.", DataSourceException.WRONG_DATA_REF);
			dse.setLayerOnError(DataSourceException.ERROR_IN_VIEWENGINE);
			throw dse;
		}
		RecordHandle resultRecord = null;
		if (rrHandle.getActualHandle() == null) {
			String message = "#View Spec#" + _globalizer.resolve("DEG_error_wrongKeyForCommit");
			RemoteException re = new RemoteException(message);
			// The general-error check is on with no agent, so a "general error" reply becomes the
			// generic invalid-user-input message.
			throw this.handleRemoteException(re, null, true);
		}
		try {
			resultRecord = _session.commitNewRecord(rrHandle, taskId);
		} catch (RemoteException re) {
			throw this.handleRemoteException(re, null, true);
		}
		// A null committed record is reported as false, and the caller's handle is left unchanged.
		if (resultRecord == null) {
			return false;
		}
		// Copies the committed record's actual handle into the caller's handle, so the same
		// RecordHandle object now refers to the stored record.
		rrHandle.setActualHandle(resultRecord.getActualHandle());
		return true;
	}

	public boolean deleteNewRecord(RecordHandle rHandle, int taskId) throws com.tallato.eem.gui.datasource.DataSourceException {

		// Applies the same combined handle checks as commitNewRecord before asking the session to
		// delete the uncommitted record.
		if (rHandle == null || rHandle.getActualHandle() == null || rHandle.getInstanceName().equals(DataSourceException.WRONG_DATA_REF)) {
			DataSourceException dse = new com.tallato.eem.gui.datasource.DataSourceException("View engine uses a null rhandle to query data in deleteNewRecord operation.", DataSourceException.WRONG_DATA_REF);
			dse.setLayerOnError(DataSourceException.ERROR_IN_VIEWENGINE);
			throw dse;
		}
		try {
			boolean success = _session.deleteNewRecord(rHandle, taskId);
			return success;
		} catch (RemoteException re) {
			throw this.handleRemoteException(re, null, false);
		}

	}

	public void discardTempCache(int taskId) {
		try {
			// Remote failures are swallowed in all the discard methods, so callers get no sign
			// that the cache was not cleared.
			_session.discardTempCache(taskId);
		} catch (RemoteException re) {

		}
	}

	public void discardClassFromTempCache(String className, boolean withAssoc, int taskId) {
		try {
			_session.discardClassFromTempCache(className, withAssoc, taskId);
		} catch (RemoteException re) {

		}
	}

	public void discardInstanceFromCache(RecordHandle rHandle, int taskId) {
		try {
			_session.discardInstanceFromCache(rHandle, taskId);
		} catch (RemoteException re) {

		}
	}

	public void discardPropertyFromCache(RecordHandle rHandle, String propertyName, int taskId) {
		try {
			_session.discardPropertyFromCache(rHandle, propertyName, taskId);
		} catch (RemoteException re) {

		}
	}

	public void setDataSourceID(String id) {
		try {
			// A remote failure is ignored, and the id may be left unchanged on the session.
			_session.setDataSourceID(id);
		} catch (RemoteException re) {

		}

	}

	public String getDataSourceID() {
		String id = null;

		try {
			// Returns null if the remote call fails, after printing the stack trace.
			id = _session.getDataSourceID();
		} catch (RemoteException re) {
			re.printStackTrace();
		}
		return id;
	}

	public DataFieldInfo[] invokeMethod(RecordHandle rHandle, String sMethodName, DataFieldInfo[] pInfo, int taskId) throws com.tallato.eem.gui.datasource.DataSourceException {
		DataFieldInfo[] result = null;
		// Strips a trailing "()", so "Foo.bar()" becomes "Foo.bar" before any further parsing.
		if (sMethodName.endsWith("()"))
			sMethodName = new String(sMethodName.substring(0, sMethodName.length() - 2));

		if (rHandle == null) {
			// With no handle, the method must be qualified by a class name. indexOf > 0 requires
			// at least one character before the first dot, so ".bar" is rejected.
			if (sMethodName.indexOf('.') > 0) {
				String className = sMethodName.substring(0, sMethodName.indexOf('.'));
				String realMethodName = sMethodName.substring(sMethodName.indexOf('.') + 1);
				try {
					// Passes the class name and the full qualified name, for example "Foo" and
					// "Foo.bar".
					result = _session.invokeMethod(className, sMethodName, pInfo, taskId);
				} catch (RemoteException re) {
					throw this.handleRemoteException(re, null, false);
				}
			} else {
				DataSourceException dse = new com.tallato.eem.gui.datasource.DataSourceException("View engine uses a null rhandle to query data in invokeMethod operation.", DataSourceException.WRONG_DATA_REF);
				dse.setLayerOnError(DataSourceException.ERROR_IN_VIEWENGINE);
				throw dse;
			}

		} else {
			// With a handle, a null actual handle and the marker name both raise the view-engine
			// error before the instance method is invoked.
			if (rHandle.getActualHandle() == null || rHandle.getInstanceName().equals(DataSourceException.WRONG_DATA_REF)) {
				DataSourceException dse = new com.tallato.eem.gui.datasource.DataSourceException("View engine uses a null rhandle to query data in invokeMethod operation.", DataSourceException.WRONG_DATA_REF);
				dse.setLayerOnError(DataSourceException.ERROR_IN_VIEWENGINE);
				throw dse;
			}

			try {
				result = _session.invokeMethod(rHandle, sMethodName, pInfo, taskId);
			} catch (RemoteException re) {
				throw this.handleRemoteException(re, null, false);
			}
		}

		return result;
	}

	public DataFieldInfo[] getMethodParameters(RecordHandle rHandle, String sMethodName) throws com.tallato.eem.gui.datasource.DataSourceException {
		DataFieldInfo[] result = null;
		if (rHandle == null) {
			// Unlike invokeMethod, this method does not strip a trailing "()" before splitting at
			// the first dot.
			if (sMethodName.indexOf('.') > 0) {
				String className = sMethodName.substring(0, sMethodName.indexOf('.'));
				String realMethodName = sMethodName.substring(sMethodName.indexOf('.') + 1);
				try {
					// For "Foo.bar" the session gets class "Foo" and method "bar".
					result = _session.getMethodParameters(className, realMethodName);
				} catch (RemoteException re) {
					throw this.handleRemoteException(re, null, false);
				}
			} else {
				DataSourceException dse = new com.tallato.eem.gui.datasource.DataSourceException("View engine uses a null rhandle to query data in getMethodParameters operation.", DataSourceException.WRONG_DATA_REF);
				dse.setLayerOnError(DataSourceException.ERROR_IN_VIEWENGINE);
				throw dse;
			}
		} else {
			if (rHandle.getActualHandle() == null) {
				DataSourceException dse = new com.tallato.eem.gui.datasource.DataSourceException("View engine uses a null rhandle to query data in getMethodParameters operation.", DataSourceException.WRONG_DATA_REF);
				dse.setLayerOnError(DataSourceException.ERROR_IN_VIEWENGINE);
				throw dse;
			}
			// The marker name goes through the "#View Spec#" message path, as in getFieldValue,
			// rather than the view-engine error.
			if (rHandle.getInstanceName().equals(DataSourceException.WRONG_DATA_REF)) {
				String message = "#View Spec#" + _globalizer.resolve("DEG_error_wrongKeyForCommit");
				RemoteException re = new RemoteException(message);
				throw this.handleRemoteException(re, null, false);
			}
			try {
				result = _session.getMethodParameters(rHandle, sMethodName);
			} catch (RemoteException re) {
				throw this.handleRemoteException(re, null, false);
			}
		}
		return result;
	}

	/**
	 * @see com.tallato.eem.gui.datasource.DataSource#deleteInstance(com.tallato.eem.gui.datasource.RecordHandle, int)
	 */
	public void deleteInstance(RecordHandle rhandle, int taskID) throws com.tallato.eem.gui.datasource.DataSourceException {
		// Null handles and null actual handles are rejected locally, before the remote delete.
		if (rhandle == null || rhandle.getActualHandle() == null) {
			DataSourceException dse = new com.tallato.eem.gui.datasource.DataSourceException("View engine uses a null rhandle to query data in deleteInstance operation.", DataSourceException.WRONG_DATA_REF);
			dse.setLayerOnError(DataSourceException.ERROR_IN_VIEWENGINE);
			throw dse;
		}
		if (rhandle.getInstanceName().equals(DataSourceException.WRONG_DATA_REF)) {
			String message = "#View Spec#" + _globalizer.resolve("DEG_error_wrongKeyForCommit");
			RemoteException re = new RemoteException(message);
			throw this.handleRemoteException(re, null, false);
		}
		try {
			this._session.deleteInstance(rhandle, taskID);
		} catch (RemoteException re) {
			throw this.handleRemoteException(re, null, false);
		}
	}

	public RecordHandle[] getInstances(String presentationPath, String[] attrs, int taskId) {
		RecordHandle[] records = null;
		try {
			// Returns null if the remote call fails, with no error reported to the caller.
			records = this._session.getInstances(presentationPath, attrs, taskId);
		} catch (RemoteException re) {

		}
		return records;
	}

	public RecordHandle[] getInstanceNames(String presentationPath, int taskId) {
		RecordHandle[] records = null;
		try {
			// As in getInstances, a remote failure leaves the result null.
			records = this._session.getInstanceNames(presentationPath, taskId);
		} catch (RemoteException re) {

		}
		return records;
	}

	/**
	 * Turns a RemoteException into a DataSourceException. agent is the user value to name in
	 * invalid-input messages. checkupTheGeneralError decides whether a "general error" reply is
	 * also rewritten.
	 */
	private DataSourceException handleRemoteException(RemoteException re, Object agent, boolean checkupTheGeneralError) {
		Throwable cause = re.getCause();
		if (cause != null) {
			// A DataSourceException raised on the remote side is returned as it is, keeping its
			// id, layer and other fields.
			if (cause instanceof com.tallato.eem.gui.datasource.DataSourceException)
				return (com.tallato.eem.gui.datasource.DataSourceException) cause;
		}

		String message;

		message = re.getMessage();
		if (message == null)
			message = "";

		// Cuts the nested-exception suffix off the message, so "timeout; nested exception is: X"
		// becomes "timeout".
		if (message.indexOf("; nested exception") > -1)
			message = new String(message.substring(0, message.indexOf("; nested exception")));

		String layer = "Data engine";
		String provider = "";
		String adaptor = "";
		// Exception format:#layer#Provider#adaptor#description
		String description = message;
		StringTokenizer st = null;
		// Only messages starting with '#' are parsed. Otherwise layer stays "Data engine" and the
		// whole message is the description.
		if (message.startsWith("#")) {
			// StringTokenizer skips empty tokens, so "##P" yields layer "P". The literal "EMPTY"
			// is used to blank a field instead. For example, "#L#EMPTY#A#msg" gives layer "L",
			// provider "", adaptor "A" and description "msg".
			st = new StringTokenizer(message, "#");

			if (st.hasMoreElements()) {
				layer = (String) st.nextElement();
				if (layer.equals("EMPTY"))
					layer = "";
			}
			if (st.hasMoreElements()) {
				provider = (String) st.nextElement();
				if (provider.equals("EMPTY"))
					provider = "";
			}
			if (st.hasMoreElements()) {
				adaptor = (String) st.nextElement();
				if (adaptor.equals("EMPTY"))
					adaptor = "";
			}

			if (st.hasMoreElements()) {
				description = (String) st.nextElement();
				if (description.equals("EMPTY"))
					description = "";
			}
		}

		com.tallato.eem.gui.datasource.DataSourceException dse = null;

		boolean isObjectNotFound = false;
		// A not-found reply is rewritten only when an agent is given. A general-error reply is
		// rewritten only when checkupTheGeneralError is true, using the generic message if there
		// is no agent.
		if (description.indexOf("requested object could not be found") > -1) {
			if (agent != null) {
				description = _globalizer.resolve("DEG_error_INVALIDINPUT", agent.toString());
				isObjectNotFound = true;
			}
		} else if (description.indexOf("general error") > -1 && checkupTheGeneralError) {
			if (agent != null) {
				description = _globalizer.resolve("DEG_error_INVALIDINPUT", agent.toString());
				isObjectNotFound = true;
			} else {
				description = _globalizer.resolve("DEG_error_INVALIDUSERINPUT");
				isObjectNotFound = true;
			}
		}
		
		// Every branch builds the same message text. Only when the layer is empty is the
		// description also stored separately.
		if (layer.length() > 0) {
			if (provider.length() > 0) {

				dse = new com.tallato.eem.gui.datasource.DataSourceException("Error happened." + "  Error Detail: " + description);
			} else {
				if (adaptor.length() > 0) {
					dse = new com.tallato.eem.gui.datasource.DataSourceException("Error happened." + "  Error Detail: " + description);
				} else {

					dse = new com.tallato.eem.gui.datasource.DataSourceException("Error happened." + "  Error Detail: " + description);
				}
			}
		} else {
			dse = new com.tallato.eem.gui.datasource.DataSourceException("Error happened." + "  Error Detail: " + description);
			dse.setDescription(description);
		}
		// A rewritten invalid-input message also marks the exception as object-not-found, so
		// callers can check the id.
		if (isObjectNotFound)
			dse.setId(DataSourceException.ERROR_OBJECT_NOT_FOUND);
		dse.setLayerOnError(layer);
		dse.setProviderName(provider);
		dse.setAdaptorName(adaptor);

		if (cause != null) {
			try {
				// Any failure in attaching the cause is ignored, and the exception is returned
				// without it.
				dse.initCause(cause);
			} catch (Exception initException) {
			}
		}

		return dse;
	}

	public RecordHandle constructRecordHandle(String hashCode) throws com.tallato.eem.gui.datasource.DataSourceException {
		RecordHandle rHandle = null;
		try {
			// Asks the session to rebuild a handle from the given string; a remote failure returns
			// null.
			rHandle = this._session.constructRecordHandle(hashCode);
		} catch (RemoteException re) {

		}
		return rHandle;
	}

	public String hasSideEffect(String op) throws com.tallato.eem.gui.datasource.DataSourceException {
		// Starts as "", so a remote failure returns an empty string.
		String effect = "";
		try {
			effect = StringUtilities.toEnglishLowerCase(this._session.hasSideEffect(op));
		} catch (RemoteException re) {

		}
		// Any lower-cased reply that starts with "class" and contains a colon is reduced to
		// "class", so "Class:Foo" becomes "class".
		if (effect.startsWith("class") && effect.indexOf(":") > -1)
			effect = "class";
		return effect;
	}

	/**
	 * Package-private and shared by every method. Only getSession sets it, and only a completed
	 * disconnect clears it.
	 */
	DataSourceSession _session = null;
	private String _driverID;

	/**
	 * The message catalog is taken once, when the object is built, and used to resolve every
	 * localized error text in this class.
	 */
	private MessageCatalog _globalizer = MessageCatalog.getCurrent();
}
