package com.tallato.eem.data;

import com.tallato.eem.data.pub.DataEntryKey;
import com.tallato.eem.data.pub.DataEntryProperty;

/**
 * A data entry: an instance of a data entry class, named by its key, with its property
 * values, as a device data adaptor gives it to the data engine.
 */
public interface DataEntry {

	public DataEntryKey getKey();

	/**
	 * @return the named property, null when the entry does not hold it
	 */
	public DataEntryProperty getProperty(String name);
}
