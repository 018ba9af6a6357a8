/*
 * Declares what callers need from a factory handle: looking up data entry classes and qualifier
 * types by name, creating entries from a class name and key strings, loading or checking a
 * driver's data model, and reaching the device cartridge, its adaptors and named resources.
 */
package com.tallato.eem.service.dataengine.impl;

import com.tallato.eem.cartridge.DeviceCartridge;
import com.tallato.eem.cartridge.DeviceDataAdaptor;
import com.tallato.eem.data.DataEntry;
import com.tallato.eem.data.pub.DataEntryClass;
import com.tallato.eem.data.pub.DataEntryException;
import com.tallato.eem.data.pub.DataEntryQualifierType;
import com.tallato.eem.service.dataengine.cimom.CimomObjectManager;

import java.io.InputStream;

public interface DataEntryObjectFactoryHandle {

    public abstract DataEntryClass getDataEntryClass(String className) throws DataEntryException;

    public abstract DataEntry createDataEntry(String className, String[] keys) throws DataEntryException;

    public abstract String getDriverID();

    public abstract DataEntryQualifierType getQualifierType(String qualifierName) throws DataEntryException;

    /**
     * Callers must handle the three reflection exceptions declared here, unlike the name lookups,
     * which report failure only as DataEntryException.
     */
    public abstract DataEntryClass[] loadDataModel(String driverId) throws InstantiationException, IllegalAccessException, ClassNotFoundException;

    public abstract DeviceDataAdaptor[] getAdaptors();

    public abstract DeviceCartridge getCartridge();

    public abstract InputStream loadResource(String res_uri);

	void setObjectManager(CimomObjectManager object_manager);

	boolean hasDataModel(String driver_id);

}
