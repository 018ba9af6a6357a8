package com.tallato.eem.service.help.ejb;

import com.tallato.eem.service.help.impl.HelpCommand;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Session Interface of the Help service.
 */
public interface HelpSession extends EJBObject {
	
	/**
	 * Gets a help ID's URL
	 * @param applicationName the help map identifier
	 * @param helpID a help ID string, i.e., CartridgeName.PageId.HelpID
	 * @return a string containing the URL corresponding to the input helpID
	 */
	public String getUrl(String applicationName, String helpID) throws RemoteException;
	
	/**
	 * Given a HelpCommand, this method will return the help set Id and map Id for use in executing
	 * the help system
	 * 
	 * @param command the HelpCommand to execute
	 * @return the HelpCommand, updated with the appropriate helpSetId and mapId fields set.
	 * @throws RemoteException
	 */
	public HelpCommand getUrl(HelpCommand command) throws RemoteException;
	
	/**
	 * Tells EEM that a help set for a particular cartridge is available.
	 * 
	 * @param cartridgePackageName
	 * @param jarFilePath
	 * @throws RemoteException
	 */
	public void addCartridgeHelp(final String cartridgePackageName, final String jarFilePath) throws RemoteException;
	
}
