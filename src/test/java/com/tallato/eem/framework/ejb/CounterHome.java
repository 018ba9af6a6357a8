/*
 * Remote home whose create starts a new counter bean at the given value.
 */
package com.tallato.eem.framework.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CounterHome extends EJBHome
{
    public Counter create(int start) throws RemoteException, CreateException;
}
