/*
 * Remote home interface whose create method returns a new data engine session bean reference.
 */
package com.tallato.eem.service.dataengine.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DataEngineSessionHome extends EJBHome {

    DataEngineSession create() throws CreateException, RemoteException;

}
