package com.tallato.eem.service.filetransfer.ejb;

import com.tallato.eem.gui.datasource.DataSource;

import java.io.File;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Session Interface of the file transfer service: device files over HTTPS.
 */
public interface FileTransferSession extends EJBObject {

	/**
	 * Gets files of a device into a local folder.
	 * 
	 * @param ds the data source of the device connection, kept alive while the files come
	 * @param address the device's address
	 * @param srcPaths the paths of the files on the device
	 * @param destination the local folder
	 * @param user the device user
	 * @param password the device user's password
	 * @return true when all files came
	 */
	public boolean getMultipleFile(DataSource ds, String address, String[] srcPaths, String destination, String user,
			String password) throws RemoteException;

	/**
	 * Puts local files onto a device.
	 * 
	 * @param ds the data source of the device connection, kept alive while the files go
	 * @param address the device's address, with :port when it is not 443
	 * @param destPath the paths the files take on the device
	 * @param sourceFiles the local files
	 * @param user the device user
	 * @param password the device user's password
	 * @return true when the device took all files
	 */
	public boolean putMultipleFile(DataSource ds, String address, String[] destPath, File[] sourceFiles, String user,
			String password) throws RemoteException;
}
