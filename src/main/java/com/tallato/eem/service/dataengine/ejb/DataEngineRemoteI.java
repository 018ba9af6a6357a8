package com.tallato.eem.service.dataengine.ejb;

import com.tallato.eem.data.pub.DataEntryKey;
import com.tallato.eem.data.pub.DataEntryProperty;
import com.tallato.eem.data.pub.DataEntryQualifier;
import com.tallato.eem.data.pub.DataEntryQualifierType;
import com.tallato.eem.data.pub.DataEntryValue;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 This is the remote interface for the DataEngine session bean allowing access to the
 DataEngineBean methods from a remote client.
 */
public interface DataEngineRemoteI
{

    /**
     * Authenticate must be called before the Data Engine can be used
     *
     * @param properties properties that the Data Engine uses for login
     * @return authentication status
     * @exception RemoteException If an error occurs in the EJB call
     */
    boolean authenticate(Properties properties)
            throws RemoteException;

    /**
     * Create a Data Entry and return its unique key.
     *
     * @param eclass    of the instance to create
     * @param pullFlags GDF flags
     * @return key of new instance, if successul
     */
    DataEntryKey createInstance(String eclass,
                                int pullFlags)
            throws RemoteException;

    /**
     * Get the property with the specified name contained by the datum identified
     * by key.
     *
     * @param key       the instance to query
     * @param pname     the name of the property
     * @param pullFlags GDF flags
     * @return the retrieved property
     */
    DataEntryProperty getProperty(DataEntryKey key,
                                  String pname,
                                  int pullFlags)
            throws RemoteException;

    /**
     * Retrieve the properties identified by pnames for the datum identified by
     * key
     *
     * @param key       instance to retrieve property from
     * @param pnames    names of properties
     * @param pullFlags GDF flags
     * @return the requested properties
     */
    DataEntryProperty[] getProperties(DataEntryKey key,
                                      String[] pnames,
                                      int pullFlags)
            throws RemoteException;

    /**
     * Retrieve the qualifiers of the specified property for the datum referenced by key.
     *
     * @param key       instance to retrieve property from
     * @param pname     properties
     * @param pullFlags GDF flags
     * @return the requested property qualifiers
     */
    DataEntryQualifier[]
            getPropertyQualifiers(DataEntryKey key,
                                  String pname,
                                  int pullFlags)
            throws RemoteException;

    /**
     * Retrieves a list of all instance of a specified class.
     * Flags can be used to limit the scope of classes to be searched in order to  enhance performance.
     *
     * @param cname  name of class to enumerate
     * @param flags enumeration flags
     * @return array of matching instances
     */
    DataEntryKey[] enumInstances(String cname,
                                 int flags)
            throws RemoteException;

    DataEntryKey setProperty(DataEntryKey key,
                             String pname,
                             DataEntryValue pvalue,
                             int pullFlags)
            throws RemoteException;


    void setDriverID(String id) throws RemoteException;

    DataEntryQualifierType getQualifierType(DataEntryKey k) throws RemoteException;
}
