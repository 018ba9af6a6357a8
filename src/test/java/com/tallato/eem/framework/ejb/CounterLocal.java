/*
 * Local view of the counter bean, called in-process with no RemoteException.
 */
package com.tallato.eem.framework.ejb;

import javax.ejb.EJBLocalObject;

public interface CounterLocal extends EJBLocalObject
{
    public int next();
}
