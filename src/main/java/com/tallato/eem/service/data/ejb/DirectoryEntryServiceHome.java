package com.tallato.eem.service.data.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Defines the methods used by clients to create a new DirectoryEntryService bean.
 * The method create() creates a new bean.
 */
public interface DirectoryEntryServiceHome extends EJBHome {
	public DirectoryEntryService create() throws CreateException, RemoteException;
}
