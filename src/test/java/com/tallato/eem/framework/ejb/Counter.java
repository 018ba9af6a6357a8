/*
 * Remote view of the stateful counter bean: next returns the count, then advances it.
 */
package com.tallato.eem.framework.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Counter extends EJBObject
{
    public int next() throws RemoteException;
}
