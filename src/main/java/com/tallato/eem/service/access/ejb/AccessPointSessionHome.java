package com.tallato.eem.service.access.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AccessPointSessionHome extends EJBHome
{
    public AccessPointSession create() throws CreateException, RemoteException;
}
