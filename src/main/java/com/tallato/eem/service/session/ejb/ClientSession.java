package com.tallato.eem.service.session.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * The remote interface of a client's session, which SessionManager keeps by its session id.
 */
public interface ClientSession extends EJBObject
{
    public String getSessionId() throws RemoteException;
}
