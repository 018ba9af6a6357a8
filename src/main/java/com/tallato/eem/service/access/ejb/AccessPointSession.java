package com.tallato.eem.service.access.ejb;

import com.tallato.eem.service.detection.plugin.Detector;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * The remote interface of the access-point session bean. Only what AccessPoint calls is here yet.
 */
public interface AccessPointSession extends EJBObject
{
    public Detector getDetector(String detectorID) throws RemoteException;
}
