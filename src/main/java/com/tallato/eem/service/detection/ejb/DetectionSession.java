/*
 * Remote EJB interface whose single call returns detector descriptions as a StringBuffer; remote
 * failures surface as RemoteException.
 */
package com.tallato.eem.service.detection.ejb;

import java.rmi.RemoteException;

public interface DetectionSession extends javax.ejb.EJBObject {
	
	StringBuffer getDetectorDescriptions(String cr) throws RemoteException;
	
}
