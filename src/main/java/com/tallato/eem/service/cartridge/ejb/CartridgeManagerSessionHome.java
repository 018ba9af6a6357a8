/*
 * EJB home interface; clients call create to obtain a remote CartridgeManagerSession.
 */
package com.tallato.eem.service.cartridge.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CartridgeManagerSessionHome extends EJBHome
{
  public CartridgeManagerSession create() throws RemoteException, CreateException;
}
