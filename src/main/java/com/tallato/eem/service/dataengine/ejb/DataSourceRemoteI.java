package com.tallato.eem.service.dataengine.ejb;

import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.RecordHandle;

import java.rmi.RemoteException;
import java.util.Properties;

public interface DataSourceRemoteI
{
    /**
     * Returns a list of connection properties for the data source
     *
     * @return properties
     */
    Properties getConnectionProperties(String authToken) throws RemoteException;

    /**
     * Connects to the data source
     *
     * @return connection status: true = connected, false = not connected
     */
    boolean connect(String authToken,
                    Properties properties) throws RemoteException;

    boolean disconnect() throws RemoteException;

    RecordHandle getRecord(RecordHandle dataHandle, String contextHandle,
                           int flags)
            throws RemoteException;

    RecordHandle getRecord(RecordHandle dataHandle, String contextHandle, String[] retrieve,
                           int flags)
            throws RemoteException;

    /**
     * Gets a table of records, each having the property values specified in the queryList.
     * The order of fields in each record of the returned RecordHandle[] corresponds to that
     * of the queryList.
     */
    RecordHandle[] getTable(RecordHandle dataHandle, String eclass, String[] retrieve,
                            int flags)
            throws RemoteException;

    public DataFieldInfo[] getFieldDefinition(RecordHandle dataHandle,
                                              String[] fields, int flags)
            throws RemoteException;

    public DataFieldInfo[] getFieldValue(RecordHandle dataHandle,
                                         String[] fields, int flags)
            throws RemoteException;

    boolean setFieldValue(RecordHandle dataHandle,
                          String[] fields, Object[] values, int flags)
            throws RemoteException;

    /**
     * Finds a given instance by its name.
     * Implementation must simply make a comparison of names.
     */
    RecordHandle FindRecordByName(String eclass,
                                  String passedInstanceName,
                                  int flags)
            throws RemoteException;

    /**
     * Creates a new instance of a class for further editing.
     * All mandatory and configurable properties are returned with current values.
     * Implementation must assign id to the instance.
     */
    RecordHandle createNewRecord(String eclass, int flags) throws RemoteException;

    /**
     * Performs a consistencsy check or a custom verification implemented by the parent method.
     * Saves the record in permanent storage upon success.
     */
    RecordHandle commitNewRecord(RecordHandle newOrEditedRecord,
                                 int flags)
            throws RemoteException;

    /**
     * Deletes the given transient instance from the temporary cache of newly created instances.
     */
    boolean deleteNewRecord(RecordHandle recordToDelete,
                            int flags)
            throws RemoteException;

    /**
     * Removes all transient information that has been stored in the temp cache
     */
    void discardTempCache(int flags)
            throws RemoteException;

    void discardClassFromTempCache(String cname, boolean purge, int flags) throws RemoteException;

    void setDataSourceID(String id) throws RemoteException;

    String getDataSourceID() throws RemoteException;

    DataFieldInfo[] invokeMethod(RecordHandle dataIn,
                                 String methodName,
                                 DataFieldInfo[] parameters,
                                 int pullFlags) throws RemoteException;

    DataFieldInfo[] invokeMethod(String eclass,
                                 String methodName,
                                 DataFieldInfo[] parameters,
                                 int pullFlags) throws RemoteException;

    DataFieldInfo[] getMethodParameters(RecordHandle dataIn,
                                        String methodName)
            throws RemoteException;

    DataFieldInfo[] getMethodParameters(String eclass,
                                        String methodName)
            throws RemoteException;

    void deleteInstance(RecordHandle dataIn, int pullFlags) throws RemoteException;

    RecordHandle[] getInstances(String eclass, String[] retrieve, int flags) throws RemoteException;

    void startSchemaSanityTest() throws RemoteException;

    void stopSchemaSanityTest() throws RemoteException;

    RecordHandle[] getInstanceNames(String eclass, int flags) throws RemoteException;

    RecordHandle constructRecordHandle(String instanceAsString) throws RemoteException;

    String hasSideEffect(String methodName) throws RemoteException;

    void discardInstanceFromCache(RecordHandle deletedInstance, int pullFlags) throws RemoteException;

    void discardPropertyFromCache(RecordHandle instance, String propertyName, int pullFlags) throws RemoteException;
}
