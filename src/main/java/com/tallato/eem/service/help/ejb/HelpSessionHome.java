package com.tallato.eem.service.help.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home Interface of the Help service.
 */
public interface HelpSessionHome extends EJBHome {
	public HelpSession create() throws RemoteException, CreateException;
}
