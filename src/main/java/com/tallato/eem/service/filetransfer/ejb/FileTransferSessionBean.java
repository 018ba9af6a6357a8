/*
 * Session bean that passes file transfers on to the FileTransferService. ejbCreate fetches the
 * service, and ejbActivate fetches it again when the transient field is null after passivation.
 * Each transfer method returns the service's result and turns any exception into a RemoteException
 * that names the address.
 */
package com.tallato.eem.service.filetransfer.ejb;

import com.tallato.eem.gui.datasource.DataSource;
import com.tallato.eem.service.filetransfer.mbean.FileTransferService;

import java.io.File;
import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Bean implementation of session EJB, which in turn will use the FileTransferService.
 */
public class FileTransferSessionBean implements SessionBean {

	private SessionContext sessionContext = null;

	/**
	 * Transient, so it is not serialized with the bean on passivation; ejbActivate restores it.
	 */
	private transient FileTransferService service = null;

	public FileTransferSessionBean() {
	}

	/**
	 * Creating the session bean, obtaining the current file transfer service
	 */
	public void ejbCreate() throws EJBException, RemoteException {
		try {
			this.service = FileTransferService.getCurrent();
		} catch (Exception e) {
			// The original exception is kept as the cause, so the client can see why the service
			// could not be obtained.
			throw new RemoteException("RemoteException while attempting to create FileTransfer service", e);
		}
	}

	public void ejbActivate() throws EJBException, RemoteException {
		if (this.service == null) {
			ejbCreate();
		}
	}

	public void ejbPassivate() throws EJBException, RemoteException {
	}

	public void ejbRemove() throws EJBException, RemoteException {
	}

	public void setSessionContext(SessionContext sessionCtx) throws EJBException, RemoteException {
		this.sessionContext = sessionCtx;
	}

	/**
	 * @see FileTransferSession#getMultipleFile(DataSource, String, String[], String, String, String)
	 */
	public boolean getMultipleFile(DataSource ds, String address, String[] srcPaths, String destination, String user,
			String password) throws RemoteException {
		try {
			// Any failure, checked or unchecked, reaches the caller as a RemoteException.
			return this.service.getMultipleFile(ds, address, srcPaths, destination, user, password);
		} catch (Exception e) {
			throw new RemoteException("RemoteException while attempting to get files from " + address, e);
		}
	}

	/**
	 * @see FileTransferSession#putMultipleFile(DataSource, String, String[], File[], String, String)
	 */
	public boolean putMultipleFile(DataSource ds, String address, String[] destPath, File[] sourceFiles, String user,
			String password) throws RemoteException {
		try {
			return this.service.putMultipleFile(ds, address, destPath, sourceFiles, user, password);
		} catch (Exception e) {
			throw new RemoteException("RemoteException while attempting to put files on " + address, e);
		}
	}
}
