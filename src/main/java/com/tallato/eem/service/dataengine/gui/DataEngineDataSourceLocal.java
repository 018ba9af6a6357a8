/*
 * Wraps a local, in-process DataSourceImpl session behind the DataSource API used by the view
 * engine. Each data call gets the session through getSession, which creates it on first use,
 * forwards the call, and turns any RemoteException into a DataSourceException. Some methods copy
 * only the message; others use handleRemoteException, which splits a '#'-delimited message into
 * layer, provider, adaptor and detail. Operations on an existing record first reject a null
 * handle, and most also reject a handle whose instance name equals the WRONG_DATA_REF marker. The
 * preload cartridge name is copied into the session only when the session is created, so
 * setpreLoadCartridge must be called before the first session-using call.
 */
package com.tallato.eem.service.dataengine.gui;

import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSource;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.service.dataengine.impl.DataSourceImpl;
import com.tallato.eem.util.StringUtilities;
import com.tallato.eem.util.locale.MessageCatalog;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.StringTokenizer;

public class DataEngineDataSourceLocal extends DataSource {

    /**
     * Name of the system property that the constructor sets to "true"; a system property applies
     * to the whole JVM, not just this instance.
     */
    public static String STANDALONE_MODE = "lambda.viewengine.standalone";
    private String _driverID = null;

    // local data engine session, created lazily on first use
    DataSourceImpl _session = null;
    /**
     * Used only when the session is first created; setDataSourceID changes the session's ID but
     * not this field.
     */
    private String _dataSourceID = null;
    /**
     * Read only by getSession at session creation; changing it afterwards has no effect on an
     * existing session.
     */
    private String _preLoadCartridge = null;

    public DataEngineDataSourceLocal(String dataSourceID) {
        // This runs before any session exists, so the standalone flag is already set when
        // DataSourceImpl is first constructed.
        System.setProperty(STANDALONE_MODE, "true");
        _dataSourceID = dataSourceID;
    }

    /**
     * Creates the session if none exists yet and records the driver ID before asking the session
     * for that driver's properties.
     */
    public Properties getConnectionProperties(String driverID) throws DataSourceException {
        _driverID = driverID;
        Properties result = null;
        try {
            result = getSession().getConnectionProperties(driverID);
        } catch (RemoteException re) {
            throw new DataSourceException(re.getMessage());
        }
        return result;
    }

    public boolean connect(String driverID, Properties properties) throws DataSourceException {
        boolean result = false;
        try {
            result = getSession().connect(driverID, properties);
        } catch (RemoteException re) {
            throw new DataSourceException(re.getMessage());
        }
        return result;
    }

    /**
     * Does not create a session: with no session it returns true without doing anything. The
     * session is kept, so later calls reuse the same instance.
     */
    public boolean disconnect() throws DataSourceException {
        boolean result = true;
        try {
            if (_session != null) {
                result = _session.disconnect();
            }
        } catch (RemoteException re) {
            throw new DataSourceException(re.getMessage());
        }
        return result;
    }

    public RecordHandle getRecord(RecordHandle rHandle, String name, int taskID) throws DataSourceException {
        RecordHandle result = null;
        try {
            result = getSession().getRecord(rHandle, name, taskID);
        } catch (RemoteException re) {
            throw new DataSourceException(re.getMessage());
        }
        return result;
    }

    public RecordHandle getRecord(RecordHandle rHandle, String name, String[] fieldNames, int taskID)
            throws DataSourceException {
        RecordHandle result = null;
        try {
            result = getSession().getRecord(rHandle, name, fieldNames, taskID);
        } catch (RemoteException re) {
            throw new DataSourceException(re.getMessage());
        }
        return result;
    }

    public RecordHandle[] getTable(RecordHandle rHandle, String name, int taskID) throws DataSourceException {
        RecordHandle[] result = null;
        try {
            // Forwards to the session's four-argument getTable with a null field list.
            result = getSession().getTable(rHandle, name, null, taskID);
        } catch (RemoteException re) {
            throw new DataSourceException(re.getMessage());
        }
        return result;
    }

    public RecordHandle[] getTable(RecordHandle rHandle, String name, String[] fieldNames, int taskID)
            throws DataSourceException {
        RecordHandle[] result = null;
        try {
            result = getSession().getTable(rHandle, name, fieldNames, taskID);
        } catch (RemoteException re) {
            String message = re.getMessage();
            throw new DataSourceException(message);
        }
        return result;
    }

    public DataFieldInfo[] getFieldDefinition(RecordHandle rHandle, String[] names, int taskID)
            throws DataSourceException {
        // Only a null handle is rejected here; unlike getFieldValue, a null actual handle or the
        // WRONG_DATA_REF instance name is passed on to the session.
        if (rHandle == null) {
            DataSourceException e = new DataSourceException(
                    "View engine uses a null rhandle to query data in getFieldDefinition operation.",
                    DataSourceException.WRONG_DATA_REF);
            // Tags the error with the view-engine layer; errors built by handleRemoteException
            // carry the layer parsed from the session's message instead.
            e.setLayerOnError(DataSourceException.ERROR_IN_VIEWENGINE);
            throw e;
        }

        DataFieldInfo[] result = null;
        try {
            result = getSession().getFieldDefinition(rHandle, names, taskID);
        } catch (RemoteException re) {
            throw handleRemoteException(re);
        }
        return result;
    }

    public DataFieldInfo[] getFieldValue(RecordHandle rHandle, String[] names, int taskID)
            throws DataSourceException {
        if (rHandle == null || rHandle.getActualHandle() == null) {
            DataSourceException e = new DataSourceException(
                    "View engine uses a null rhandle to query data in getFieldValue operation.",
                    DataSourceException.WRONG_DATA_REF);
            e.setLayerOnError(DataSourceException.ERROR_IN_VIEWENGINE);
            throw e;
        }

        // With "#View Spec#" plus the catalog text, handleRemoteException yields layer "View Spec"
        // and provider = catalog text, and the detail stays the whole original string because
        // there is no fourth token. If the catalog text is empty, the provider stays empty and the
        // shorter "level. Error Detail" message is built.
        if (rHandle.getInstanceName().equals(DataSourceException.WRONG_DATA_REF)) {
            String message = "#View Spec#"
                    + MessageCatalog.getCurrent().resolve("DEG_error_wrongKeyForCommit");
            throw handleRemoteException(new RemoteException(message));
        }

        DataFieldInfo[] result = null;
        try {
            result = getSession().getFieldValue(rHandle, names, taskID);
        } catch (RemoteException re) {
            throw handleRemoteException(re);
        }
        return result;
    }

    public boolean setFieldValue(RecordHandle rHandle, String[] names, Object[] value, int taskID)
            throws DataSourceException {
        if (rHandle == null || rHandle.getActualHandle() == null) {
            DataSourceException e = new DataSourceException(
                    "View engine uses a null rhandle to query data in setFieldValue operation.",
                    DataSourceException.WRONG_DATA_REF);
            e.setLayerOnError(DataSourceException.ERROR_IN_VIEWENGINE);
            throw e;
        }

        // Same marker check as getFieldValue, done before the session is touched, so no write is
        // attempted with a bad handle.
        if (rHandle.getInstanceName().equals(DataSourceException.WRONG_DATA_REF)) {
            String message = "#View Spec#"
                    + MessageCatalog.getCurrent().resolve("DEG_error_wrongKeyForCommit");
            throw handleRemoteException(new RemoteException(message));
        }

        boolean result = false;
        try {
            result = getSession().setFieldValue(rHandle, names, value, taskID);
        } catch (RemoteException re) {
            throw handleRemoteException(re);
        }
        return result;
    }

    /**
     * Effective only if called before the first session-using call, because getSession copies the
     * value once, at creation.
     */
    public void setpreLoadCartridge(String cartridgeName) {
        _preLoadCartridge = cartridgeName;
    }

    /**
     * On the first call, creates the session from the current data source ID and preload
     * cartridge; every later call returns that same instance.
     */
    private DataSourceImpl getSession() {
        if (_session != null) {
            return _session;
        }

        _session = new DataSourceImpl(_dataSourceID);
        _session.setpreLoadCartridge(_preLoadCartridge);
        return _session;
    }

    public RecordHandle FindRecordByName(String className, String instanceName, int taskID)
            throws DataSourceException {
        RecordHandle result = null;
        try {
            result = getSession().FindRecordByName(className, instanceName, taskID);
        } catch (RemoteException re) {
            throw handleRemoteException(re);
        }
        return result;
    }

    public RecordHandle createNewRecord(String name, int taskID) throws DataSourceException {
        RecordHandle result = null;
        try {
            result = getSession().createNewRecord(name, taskID);
        } catch (RemoteException re) {
            throw handleRemoteException(re);
        }
        return result;
    }

    /**
     * Rejects null handles, handles with no actual handle and handles marked WRONG_DATA_REF, all
     * with the view-engine layer.
     */
    public boolean commitNewRecord(RecordHandle rHandle, int taskID) throws DataSourceException {
        if (rHandle == null || rHandle.getActualHandle() == null
                || rHandle.getInstanceName().equals(DataSourceException.WRONG_DATA_REF)) {
            DataSourceException e = new DataSourceException(
                    "View engine uses a null rhandle to query data in commitNewRecord operation.",
                    DataSourceException.WRONG_DATA_REF);
            e.setLayerOnError(DataSourceException.ERROR_IN_VIEWENGINE);
            throw e;
        }

        RecordHandle result = null;
        if (rHandle.getActualHandle() == null) {
            String message = "#View Spec#"
                    + MessageCatalog.getCurrent().resolve("DEG_error_wrongKeyForCommit");
            throw handleRemoteException(new RemoteException(message));
        }

        try {
            result = getSession().commitNewRecord(rHandle, taskID);
        } catch (RemoteException re) {
            throw handleRemoteException(re);
        }
        // A null result from the session is reported as a failed commit, and the caller's handle
        // is left unchanged.
        if (result == null) {
            return false;
        }
        // Updates the caller's handle in place with the committed record's actual handle, so later
        // calls with the same handle reach the stored record.
        rHandle.setActualHandle(result.getActualHandle());
        return true;
    }

    /**
     * Same three-way handle check as commitNewRecord; the session's boolean result is returned
     * directly.
     */
    public boolean deleteNewRecord(RecordHandle rHandle, int taskID) throws DataSourceException {
        if (rHandle == null || rHandle.getActualHandle() == null
                || rHandle.getInstanceName().equals(DataSourceException.WRONG_DATA_REF)) {
            DataSourceException e = new DataSourceException(
                    "View engine uses a null rhandle to query data in deleteNewRecord operation.",
                    DataSourceException.WRONG_DATA_REF);
            e.setLayerOnError(DataSourceException.ERROR_IN_VIEWENGINE);
            throw e;
        }

        try {
            return getSession().deleteNewRecord(rHandle, taskID);
        } catch (RemoteException re) {
            throw handleRemoteException(re);
        }

    }

    /**
     * This and the following discard methods create the session if needed and catch no exceptions
     * themselves.
     */
    public void discardTempCache(int taskID) {
        getSession().discardTempCache(taskID);
    }

    public void discardClassFromTempCache(String classname, boolean withAssoc, int taskID) {
        getSession().discardClassFromTempCache(classname, withAssoc, taskID);
    }

    public void discardInstanceFromCache(RecordHandle rHandle, int taskID) {
        getSession().discardInstanceFromCache(rHandle, taskID);
    }

    public void discardPropertyFromCache(RecordHandle rHandle, String propertyName, int taskID) {
        getSession().discardPropertyFromCache(rHandle, propertyName, taskID);
    }

    /**
     * Creates the session first if none exists, which uses the old _dataSourceID, and then changes
     * the ID on that session.
     */
    public void setDataSourceID(String id) {
        getSession().setDataSourceID(id);
    }

    /**
     * Reads the ID from the session, which may differ from _dataSourceID after setDataSourceID.
     */
    public String getDataSourceID() {
        String result = null;
        result = getSession().getDataSourceID();
        return result;
    }

    public DataFieldInfo[] invokeMethod(RecordHandle rHandle, String methodName,
            DataFieldInfo[] parameters, int taskID) throws DataSourceException {
        if (rHandle == null || rHandle.getActualHandle() == null
                || rHandle.getInstanceName().equals(DataSourceException.WRONG_DATA_REF)) {
            DataSourceException e = new DataSourceException(
                    "View engine uses a null rhandle to query data in invokeMethod operation.",
                    DataSourceException.WRONG_DATA_REF);
            e.setLayerOnError(DataSourceException.ERROR_IN_VIEWENGINE);
            throw e;
        }

        DataFieldInfo[] result = null;

        // strip a trailing "()" from the method name before invoking it
        if (methodName.endsWith("()")) {
            methodName = new String(methodName.substring(0, methodName.length() - 2));
        }

        try {
            result = getSession().invokeMethod(rHandle, methodName, parameters, taskID);
        } catch (RemoteException re) {
            throw handleRemoteException(re);
        }

        return result;
    }

    public DataFieldInfo[] getMethodParameters(RecordHandle rHandle, String methodName)
            throws DataSourceException {
        if (rHandle == null || rHandle.getActualHandle() == null) {
            DataSourceException e = new DataSourceException(
                    "View engine uses a null rhandle to query data in commitNewRecord operation.",
                    DataSourceException.WRONG_DATA_REF);
            e.setLayerOnError(DataSourceException.ERROR_IN_VIEWENGINE);
            throw e;
        }

        // Same "#View Spec#" routing as getFieldValue, so the error reports the "View Spec" layer.
        if (rHandle.getInstanceName().equals(DataSourceException.WRONG_DATA_REF)) {
            String message = "#View Spec#"
                    + MessageCatalog.getCurrent().resolve("DEG_error_wrongKeyForCommit");
            throw handleRemoteException(new RemoteException(message));
        }

        DataFieldInfo[] result = null;
        try {
            result = getSession().getMethodParameters(rHandle, methodName);
        } catch (RemoteException re) {
            throw handleRemoteException(re);
        }
        return result;
    }

    public void deleteInstance(RecordHandle rHandle, int taskID) throws DataSourceException {
        // Both checks run before the session is used; deleteInstance returns nothing, so failure
        // is reported only by an exception.
        if (rHandle == null || rHandle.getActualHandle() == null) {
            DataSourceException e = new DataSourceException(
                    "View engine uses a null rhandle to query data in deleteInstance operation.",
                    DataSourceException.WRONG_DATA_REF);
            e.setLayerOnError(DataSourceException.ERROR_IN_VIEWENGINE);
            throw e;
        }

        if (rHandle.getInstanceName().equals(DataSourceException.WRONG_DATA_REF)) {
            String message = "#View Spec#"
                    + MessageCatalog.getCurrent().resolve("DEG_error_wrongKeyForCommit");
            throw handleRemoteException(new RemoteException(message));
        }

        try {
            getSession().deleteInstance(rHandle, taskID);
        } catch (RemoteException re) {
            throw handleRemoteException(re);
        }
    }

    /**
     * A RemoteException is printed to standard error and null is returned, so callers must treat
     * null as failure.
     */
    public RecordHandle[] getInstances(String name, String[] propertyList, int taskID) {
        RecordHandle[] result = null;
        try {
            result = getSession().getInstances(name, propertyList, taskID);
        } catch (RemoteException re) {
            re.printStackTrace();
        }
        return result;
    }

    /**
     * A RemoteException is ignored and null is returned.
     */
    public RecordHandle[] getInstanceNames(String name, int taskID) {
        RecordHandle[] result = null;
        try {
            result = getSession().getInstanceNames(name, taskID);
        } catch (RemoteException re) {

        }
        return result;
    }

    /**
     * Parses up to four '#'-separated tokens: layer, provider, adaptor, detail. For example,
     * "#Data#ProvA#AdB#Timeout" gives "Error happened at Data level. Provider: ProvA. Adaptor:
     * AdB. Error Detail: Timeout". A message that does not start with '#' keeps the layer "Data
     * engine" and uses the whole message as the detail.
     */
    private DataSourceException handleRemoteException(RemoteException exception) {
        // example #layer#providername#adaptername#errormessage
        String message = exception.getMessage();
        String level = "Data engine";
        String providerName = "";
        String adaptorName = "";
        String localMessage = message;

        if (message.startsWith("#")) {
            // StringTokenizer skips empty tokens, so "##" cannot stand for a blank field; the
            // literal "EMPTY" is used as the placeholder and turned into "" below. Tokens after
            // the fourth are ignored.
            StringTokenizer tokens = new StringTokenizer(message, "#");
            if (tokens.hasMoreElements()) {
                level = (String) tokens.nextElement();
                if (level.equals("EMPTY"))
                    level = "";
            }

            if (tokens.hasMoreElements()) {
                providerName = (String) tokens.nextElement();
                if (providerName.equals("EMPTY"))
                    providerName = "";
            }

            if (tokens.hasMoreElements()) {
                adaptorName = (String) tokens.nextElement();
                if (adaptorName.equals("EMPTY"))
                    adaptorName = "";
            }

            if (tokens.hasMoreElements()) {
                localMessage = (String) tokens.nextElement();
                if (localMessage.equals("EMPTY"))
                    localMessage = "";
            }
        }

        DataSourceException de = null;
        // construct a datasourceexception
        if (level.length() > 0) {
            if (providerName.length() > 0) {
                de = new DataSourceException("Error happened at " + level + " level." + " Provider: "
                        + providerName + ". Adaptor: " + adaptorName + ". Error Detail: "
                        + localMessage);
            } else {
                if (adaptorName.length() > 0)
                    de = new DataSourceException("Error happened at " + level + " level."
                            + " Adaptor: " + adaptorName + ". Error Detail: " + localMessage);
                else {
                    de = new DataSourceException("Error happened at " + level
                            + " level. Error Detail: " + localMessage);
                }
            }
        } else {
            de = new DataSourceException("Error happened. " + " Error Detail: " + localMessage);
            // The description is set only when the layer is blank; the other branches leave it
            // unset.
            de.setDescription(localMessage);
        }

        // The parsed parts are stored on the exception in every branch, including a blank layer,
        // so callers can read provider and adaptor even when the text omits them.
        de.setLayerOnError(level);
        de.setProviderName(providerName);
        de.setAdaptorName(adaptorName);
        return de;
    }

    /**
     * A RemoteException is ignored and null is returned, even though the method declares
     * DataSourceException.
     */
    public RecordHandle constructRecordHandle(String constructString) throws DataSourceException {
        RecordHandle result = null;
        try {
            result = getSession().constructRecordHandle(constructString);
        } catch (RemoteException e) {
        }

        return result;
    }

    public String hasSideEffect(String dataReference) throws DataSourceException {
        String result = "";
        try {
            // The session's answer is lowercased with an English locale; on a RemoteException the
            // result stays "".
            result = StringUtilities.toEnglishLowerCase(getSession().hasSideEffect(dataReference));
        } catch (RemoteException e) {
        }

        // Any value starting with "class" that also contains a colon becomes just "class". For
        // example, "class:order" gives "class", while "class" alone or "classic" stays as it is.
        if (result.startsWith("class") && result.indexOf(":") > -1) {
            result = "class";
        }

        return result;
    }
}
