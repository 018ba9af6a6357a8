package com.tallato.eem.service.data.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Defines the methods used by clients to create a new DirectoryEntryService bean. The method
 * create() creates a new bean.
 */
public interface DirectoryEntryServiceLocalHome extends EJBLocalHome {

	/**
	 * Creates a new DirectoryEntryService EJB used for
	 * interfacing to the Directory Entry Service.
	 * 
	 * @return a handle to the newly created bean.
	 * @throws CreateException
	 *             thrown if an error occurs during creation.
	 */
	DirectoryEntryServiceLocal create() throws CreateException;
}
