/*
 * Local home whose create starts a counter bean at the given value.
 */
package com.tallato.eem.framework.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface CounterLocalHome extends EJBLocalHome
{
    public CounterLocal create(int start) throws CreateException;
}
