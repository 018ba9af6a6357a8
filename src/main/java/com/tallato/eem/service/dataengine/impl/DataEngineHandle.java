package com.tallato.eem.service.dataengine.impl;

import com.tallato.eem.data.DataEntry;
import com.tallato.eem.data.pub.DataEntryClass;
import com.tallato.eem.data.pub.DataEntryException;
import com.tallato.eem.data.pub.DataEntryQualifierType;

public interface DataEngineHandle {
	/**
	 * get device-specific data entry class given its name
	 * @param className
	 * @return
	 */
    DataEntryClass getDataEntryClass(String className);
	/**
	 * create a new device-specific data entry object
	 * @param className
	 * @param primaryKeys
	 * @return
	 */
    DataEntry createDataEntry(String className, String[] primaryKeys);
	/**
	 * get the device driver name which has the corresponding data engine
	 * @return
	 */
    String getDriverID();
	/**
	 * get the device-specific qualifier type given its name
	 * @param name
	 * @return
	 */
    DataEntryQualifierType getQualifierType(String name) throws DataEntryException;
}
