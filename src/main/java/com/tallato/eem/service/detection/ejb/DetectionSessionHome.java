/*
 * EJB home interface; clients call create to obtain a DetectionSession before invoking
 * getDetectorDescriptions, handling CreateException if creation fails.
 */
package com.tallato.eem.service.detection.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface DetectionSessionHome extends javax.ejb.EJBHome {
    DetectionSession create() throws RemoteException, CreateException;
}
