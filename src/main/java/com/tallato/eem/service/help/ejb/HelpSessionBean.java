package com.tallato.eem.service.help.ejb;

import com.tallato.eem.service.help.impl.HelpCommand;
import com.tallato.eem.service.help.mbean.HelpService;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Bean implementation of session EJB, which in turn will use the HelpService.
 */

public class HelpSessionBean implements SessionBean {
	// implementation of Help Session's bean

	private SessionContext sessionContext = null;
	
	private transient HelpService service = null;

	/**
	 * Default constructor
	 */
	public HelpSessionBean() {
		// always has a default constructor
	}

	/**
	 * Creating the session bean, obtaining the current Help service
	 */
	public void ejbCreate() throws EJBException, RemoteException {
		try {
			this.service = HelpService.getCurrent();
		} catch (Exception e) {
			throw new RemoteException("RemoteException while attempting to create Help service", e);
		}
	}

	/**
	 * Activates the session, obtaining the current Help service if none is held
	 */
	public void ejbActivate() throws EJBException, RemoteException {
		if (this.service == null) {
			try {
				this.service = HelpService.getCurrent();
			} catch (Exception e) {
				throw new RemoteException("RemoteException while attempting to create Help service", e);
			}
		}
	}

	/**
	 * Passivates the session (does nothing at this moment)
	 */
	public void ejbPassivate() throws EJBException, RemoteException {
	}

	/**
	 * Removes the session (does nothing at this moment)
	 */
	public void ejbRemove() throws EJBException, RemoteException {
	}

	/**
	 * Sets the session's context
	 * 
	 * @param sessionCtx
	 *            the session's context
	 */
	public void setSessionContext(SessionContext sessionCtx) throws EJBException, RemoteException {
		this.sessionContext = sessionCtx;
	}

	
	/**
	 * @see com.tallato.eem.service.help.ejb.HelpSession#getUrl(String applicationName, String helpId)
	 * @see #getUrl(HelpCommand) which supports context sensitive help
	 */
	public String getUrl(String applicationName, String helpId) throws RemoteException {
		try {
			return this.service.getURL(applicationName, helpId);
		} catch (Exception e) {
			throw new RemoteException("RemoteException while attempting to retrieve URL for Help ID " + helpId, e);
		}
	}

	/**
	 * @see HelpSession#getUrl(HelpCommand)
	 */
	public HelpCommand getUrl(HelpCommand command) throws RemoteException {
		try {
			return this.service.getURL(command);
		} catch (Exception e) {
			throw new RemoteException("RemoteException while attempting to retrieve URL for Help ID " + command.getHelpId(), e);
		}
	}

	/**
	 * Implementation of the addCartridgeHelp interface - 
	 * @see HelpSession#addCartridgeHelp(String cartridgePackageName, String helpFileName)
	 * 
	 * This method allows the client to let us know about help sets that exist.
	 * 
	 * @see HelpService#addCartridgeHelp(String, String) for the implementation
	 */
	public void addCartridgeHelp(final String cartridgePackageName, final String helpJar) throws RemoteException {
		try {
			HelpService.addCartridgeHelp(cartridgePackageName, helpJar);
		} catch ( Exception e ) {
			throw new RemoteException("RemoteException while attempting to add cartridge help", e);
		}
	}

}
