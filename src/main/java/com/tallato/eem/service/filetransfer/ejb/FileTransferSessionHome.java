package com.tallato.eem.service.filetransfer.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home Interface of the file transfer service.
 */
public interface FileTransferSessionHome extends EJBHome {
	public FileTransferSession create() throws RemoteException, CreateException;
}
