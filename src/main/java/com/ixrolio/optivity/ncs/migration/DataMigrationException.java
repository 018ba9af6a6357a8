package com.ixrolio.optivity.ncs.migration;

/**
 * An exception thrown when trying to import or export vendor specific data.
 */
public class DataMigrationException extends Exception {
	public DataMigrationException(String errorMessage) {
		super(errorMessage);
	}
}
