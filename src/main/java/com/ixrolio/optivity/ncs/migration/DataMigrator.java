package com.ixrolio.optivity.ncs.migration;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;
import com.ixrolio.optivity.ncs.Version;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class is used to import or export vendor specific data.  Importing vendor
 * specific data returns a node entry.
 */
public abstract class DataMigrator {

	/**
	 * Imports data from an input stream and creates or updates the passed-in node directory
	 * entry.
	 * @param baseNode the node entry to embed imported data in.
	 * @param inputStream the data to be imported.
	 * @param progress the user interface to tell about progress.
	 * @return the base node entry with the data imported.
	 * @throws DataMigrationException if there was a problem with importing
	 */
	public abstract DirectoryEntry importConfig(DirectoryEntry baseNode, InputStream inputStream, Progress progress) throws DataMigrationException;

	/**
	 * Exports data to an outputstream from a directory entry.
	 * @param node the node to export
	 * @param outputStream the destination for the data.
	 * @param progress the user interface to tell about progress.
	 * @throws DataMigrationException if there was a problem creating the export.
	 */
	public abstract void exportConfig(DirectoryEntry node, OutputStream outputStream, Progress progress) throws DataMigrationException;

	/**
	 * Tells if an entry can be migrated.
	 * @param node the node to test.
	 * @return true if the node can have data in an export.
	 */
	public abstract boolean canMigrate(DirectoryEntry node);

	/**
	 * Tells if data meeting the parameter's description can be migrated.
	 * @param platformString the platform string of a given node.
	 * @param version the version of firmware for the platform 
	 * @return true if the data can be imported.
	 */
	public abstract boolean canMigrate(String platformString, Version version);

}
