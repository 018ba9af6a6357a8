/*
 * Remote EJB interface through which clients fetch a cartridge's root view model and a named
 * resource as bytes.
 */
package com.tallato.eem.service.cartridge.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface CartridgeManagerSession extends EJBObject
{
  public String getRootViewModel(String cartridgeName) throws RemoteException;
  public byte[] getResource(String resourceName, boolean loadAll) throws RemoteException;
}
