package com.tallato.eem.service.shell.command.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Defines the methods used by the NCS shell to create a new ShellCommand bean.
 */
public interface ShellCommandLocalHome extends EJBLocalHome {

	/**
	 * Creates a new ShellCommand EJB that runs shell processes.
	 * 
	 * @return a handle to the newly created bean.
	 * @throws CreateException
	 *             thrown if an error occurs during creation.
	 */
	ShellCommandLocal create() throws CreateException;
}
