/*
 * Remote home interface whose create method returns a new data source session bean reference.
 */
package com.tallato.eem.service.dataengine.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DataSourceSessionHome extends EJBHome
{
    DataSourceSession create()
            throws CreateException, RemoteException;

}
