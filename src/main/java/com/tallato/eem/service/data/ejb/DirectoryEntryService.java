package com.tallato.eem.service.data.ejb;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.EJBObject;

/**
 * Defines the methods used by clients to interact with the DirectoryEntry Service.
 */
public interface DirectoryEntryService extends EJBObject {

public String getDirectoryEntry(Serializable key)
                                    throws RemoteException;

public Vector getDirectoryEntries(Vector keys)
                                    throws RemoteException;

public Vector getChildKeys(Serializable key)
                                    throws RemoteException;
}
