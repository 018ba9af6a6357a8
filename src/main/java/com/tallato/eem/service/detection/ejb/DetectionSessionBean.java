package com.tallato.eem.service.detection.ejb;

import com.tallato.eem.service.detection.mbean.DetectionService;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.rmi.RemoteException;
import java.util.ListIterator;
import java.util.Vector;

/**
 *
 * EJB around the DetectionService.  This lets external clients request
 * the descriptions of all registered detectors.
 */
public class DetectionSessionBean implements javax.ejb.SessionBean {

	private static EEMLoggerI log = null;
	private Vector descriptions = null;
	
    public DetectionSessionBean() {
       //used to ensure log is setup
       initializeLogging();
    }



    /**
     *  Used in all constructors and activate to ensure log level has been set up
     */
    private void initializeLogging() {
        if (log == null) {
            log = LogService.getCurrentService().getEEMLogger(this.getClass().getName());
        }
    }

	public void ejbActivate() throws javax.ejb.EJBException, java.rmi.RemoteException {
        initializeLogging();
    }
	
	public void ejbPassivate() throws javax.ejb.EJBException, java.rmi.RemoteException {}
	
	public void ejbRemove() throws javax.ejb.EJBException, java.rmi.RemoteException {}
	
	public void setSessionContext(javax.ejb.SessionContext ctx) throws javax.ejb.EJBException, java.rmi.RemoteException {}
	
	public void ejbCreate() throws java.rmi.RemoteException, javax.ejb.CreateException {}


    private DetectionService getService() {
        return DetectionService.getCurrent();
    }

    /**
     * Returns every detector description, each indented by two spaces and
     * followed by the given line separator.
     */
    public StringBuffer getDetectorDescriptions(String cr) throws RemoteException{
 		StringBuffer string = new StringBuffer("");
 		String detectedString;
 		ListIterator iter;

 		descriptions = getService().getAllDetectorDescriptions();
 		iter = descriptions.listIterator();
 		while (iter.hasNext()) {
 			detectedString = (String)iter.next();
 			string.append("  " + detectedString + cr);
 		}
 		return string;
	}
}
