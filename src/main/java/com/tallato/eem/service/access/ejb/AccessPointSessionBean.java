/*
 * Serves the access-point session's business methods by delegating each call: tree and password
 * operations go to the current AccessPointService, detector lookups to the current
 * DetectionService. Most methods catch any exception from the service and rethrow it as a
 * RemoteException carrying the original as its cause. The detector methods and the two password
 * getters let failures through unchanged. Apart from the session context, the bean keeps no state,
 * so its lifecycle callbacks do nothing.
 */
package com.tallato.eem.service.access.ejb;

import com.tallato.eem.service.access.impl.AccessPoint;
import com.tallato.eem.service.access.impl.AccessPointFolder;
import com.tallato.eem.service.access.mbean.AccessPointService;
import com.tallato.eem.service.detection.mbean.DetectionService;
import com.tallato.eem.service.detection.plugin.Detector;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Bean implementation of the access-point session: the AccessPointService keeps
 * the folders and access points, the DetectionService the detectors.
 */
public class AccessPointSessionBean implements SessionBean {

	private SessionContext sessionContext = null;

	public AccessPointSessionBean() {
	}

	public void ejbCreate() throws EJBException, RemoteException {
	}

	public void ejbActivate() throws EJBException, RemoteException {
	}

	public void ejbPassivate() throws EJBException, RemoteException {
	}

	public void ejbRemove() throws EJBException, RemoteException {
	}

	public void setSessionContext(SessionContext sessionCtx) throws EJBException, RemoteException {
		this.sessionContext = sessionCtx;
	}

	/**
	 * Fetched on every call, not cached, so each method reaches whichever service is current when
	 * it runs.
	 */
	private AccessPointService getService() {
		return AccessPointService.getCurrent();
	}

	/**
	 * @return the id of each detector: the first of its device family names
	 */
	public Vector getDetectionPlugins() throws RemoteException {
		// Ids follow the order in which DetectionService lists its detectors. A detector whose
		// family names are {A, B} is listed as A; one with an empty array makes this throw
		// ArrayIndexOutOfBoundsException.
		Vector ids = new Vector();
		Vector detectors = DetectionService.getCurrent().getDetectionPlugins();
		for (int i = 0; i < detectors.size(); i++) {
			ids.addElement(((Detector) detectors.elementAt(i)).getDeviceFamilyName()[0]);
		}
		return ids;
	}

	public Detector getDetector(String detectorID) throws RemoteException {
		// Delegates without a try block, so failures of the detection service reach the caller
		// unwrapped.
		return DetectionService.getCurrent().getDetector(detectorID);
	}

	public AccessPointFolder getRootFolder() throws RemoteException {
		// Catching Exception wraps runtime errors too, so a remote client sees a RemoteException
		// whose cause is the service's own exception.
		try {
			return getService().getRootFolder();
		} catch (Exception e) {
			throw new RemoteException("RemoteException while reading the access points", e);
		}
	}

	public long getUniqueIdentifier() throws RemoteException {
		try {
			return getService().getUniqueIdentifier();
		} catch (Exception e) {
			throw new RemoteException("RemoteException while reading the access points", e);
		}
	}

	/**
	 * The id is passed to the service unchanged; this method neither generates nor checks it.
	 */
	public AccessPointFolder createAccessPointFolder(AccessPointFolder parent, long id, String name) throws RemoteException {
		try {
			return getService().createAccessPointFolder(parent, id, name);
		} catch (Exception e) {
			throw new RemoteException("RemoteException while creating the folder " + name, e);
		}
	}

	public void deleteAccessPointFolder(AccessPointFolder folder) throws RemoteException {
		try {
			getService().deleteAccessPointFolder(folder);
		} catch (Exception e) {
			throw new RemoteException("RemoteException while deleting the folder " + folder, e);
		}
	}

	/**
	 * Creates the access point of the address in the parameters, found by the detector.
	 */
	public AccessPoint createAccessPoint(String detectorID, AccessPointFolder folder, Properties params) throws RemoteException {
		try {
			AccessPoint accessPoint = getService().createAccessPoint(folder, params);
			// The detector id is set on the object the service returned, after creation. If that
			// object were null, the resulting NullPointerException would be wrapped like any other
			// create failure.
			accessPoint.setDetectorID(detectorID);
			return accessPoint;
		} catch (Exception e) {
			throw new RemoteException("RemoteException while creating an access point", e);
		}
	}

	public void update(AccessPoint accessPoint) throws RemoteException {
		try {
			getService().update(accessPoint);
		} catch (Exception e) {
			throw new RemoteException("RemoteException while updating the access point " + accessPoint, e);
		}
	}

	public void deleteAccessPoint(AccessPoint accessPoint) throws RemoteException {
		try {
			getService().deleteAccessPoint(accessPoint);
		} catch (Exception e) {
			throw new RemoteException("RemoteException while deleting the access point " + accessPoint, e);
		}
	}

	/**
	 * The password getters call the service outside any try, unlike their setters, so errors here
	 * are not turned into RemoteException.
	 */
	public boolean storePasswords() throws RemoteException {
		return getService().storePasswords();
	}

	public void storePasswords(boolean store) throws RemoteException {
		try {
			getService().storePasswords(store);
		} catch (Exception e) {
			throw new RemoteException("RemoteException while storing the passwords", e);
		}
	}

	public boolean passPasswords() throws RemoteException {
		return getService().passPasswords();
	}

	public void passPasswords(boolean pass) throws RemoteException {
		try {
			getService().passPasswords(pass);
		} catch (Exception e) {
			throw new RemoteException("RemoteException while passing the passwords", e);
		}
	}
}
