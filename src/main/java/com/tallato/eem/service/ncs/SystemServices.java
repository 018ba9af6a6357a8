/*
 * Implements the platform SystemServices interface by finding well-known folders among the root
 * directory entries, getting temporary folders from DataService, and getting network services from
 * the local NetworkServices class. The folder getters look up the DirectoryEntryServiceLocal home
 * by JNDI, create a session, and scan its root entries for the first one of the wanted type. They
 * return null if nothing matches or if any step throws. Several other methods, including the log
 * methods, return null or do nothing.
 */
package com.tallato.eem.service.ncs;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryEnumeration;
import com.ixrolio.optivity.ncs.Version;
import com.ixrolio.optivity.ncs.drivers.core.model.AdministrativeFolder;
import com.ixrolio.optivity.ncs.drivers.core.model.ConfigurationDataFolder;
import com.ixrolio.optivity.ncs.net.NetworkServices;
import com.ixrolio.optivity.ncs.query.QueryConstraintFactory;
import com.ixrolio.optivity.ncs.wizard.WizardServices;
import com.tallato.eem.data.DataService;
import com.tallato.eem.service.data.ejb.DirectoryEntryServiceLocal;
import com.tallato.eem.service.data.ejb.DirectoryEntryServiceLocalHome;

import javax.naming.InitialContext;

public class SystemServices 
	implements com.ixrolio.optivity.ncs.SystemServices 
{
    public SystemServices() {}


    public WizardServices getWizardServices()
    {
		return null;
    }

	public Version getSystemVersion()
	{
		return null;
	}


    public void logError(String messag){}
    public void logCritical(String message){}
    public void logWarning(String message){}
    public void logTrace(String message){}
    public void logInformation(String message){}
    
	/**
	 * @see com.ixrolio.optivity.ncs.SystemServices#getNetworkServices();
	 */
    public NetworkServices getNetworkServices() 
    {
    	// Calls the static factory of the local NetworkServices class, which has to be named by
    	// its full path because the imported name NetworkServices refers to the platform type.
    	return com.tallato.eem.net.NetworkServices.getNetworkServices();
    }

	/**
	 * @see com.ixrolio.optivity.ncs.SystemServices#getConfigurationDataFolder();
	 */
    public DirectoryEntry getConfigurationDataFolder()
    {
    	DirectoryEntry result = null;
    	try
    	{
	    	DirectoryEntryServiceLocalHome service;
			InitialContext init = new InitialContext();
			// The home is looked up by the plain name "DirectoryEntryServiceLocal", so it must be
			// bound under that name in the initial context's environment.
			Object objref = init.lookup("DirectoryEntryServiceLocal");
            service = (DirectoryEntryServiceLocalHome) objref;
            DirectoryEntryServiceLocal local = service.create();    		
	    	DirectoryEntryEnumeration rootEnumeration = local.getRootEntries();
	    	
	    	DirectoryEntry temp = null;
	    	// Stops at the first root entry whose type is ConfigurationDataFolder.type; if the
	    	// enumeration runs out first, result stays null.
	    	while(rootEnumeration.hasMoreElements())
	    	{
	    		temp = rootEnumeration.nextElement();
	    		if (temp.isa(ConfigurationDataFolder.type))
	    		{
	    			result = temp;
	    			break;
	    		}
	    	}
    	}
    	catch (Exception e)
    	{
    		// Any failure, from the lookup through the enumeration, is printed here, and the
    		// caller gets null.
    		e.printStackTrace();
    	}
    	return result;
    }

	/**
	 * @see com.ixrolio.optivity.ncs.SystemServices#getFileManagementFolder();
	 */
    public DirectoryEntry getFileManagementFolder()
    {
    	DirectoryEntry result = null;
    	try
    	{
	    	DirectoryEntryServiceLocalHome service = (DirectoryEntryServiceLocalHome) new InitialContext().lookup("DirectoryEntryServiceLocal");
	    	DirectoryEntryEnumeration rootEnumeration = service.create().getRootEntries();
	    	// Same search as getConfigurationDataFolder, matching on
	    	// DataService.FILE_MANAGEMENT_FOLDER, but the loop ends through the result == null
	    	// test instead of a break.
	    	while(result == null && rootEnumeration.hasMoreElements())
	    	{
	    		DirectoryEntry temp = rootEnumeration.nextElement();
	    		if (temp.isa(DataService.FILE_MANAGEMENT_FOLDER))
	    			result = temp;
	    	}
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	return result;
    }

	/**
	 * @see com.ixrolio.optivity.ncs.SystemServices#getAdminFolder();
	 */
    public DirectoryEntry getAdminFolder()
    {
    	DirectoryEntry result = null;
    	try
    	{
	    	DirectoryEntryServiceLocalHome service;
			InitialContext init = new InitialContext();
			Object objref = init.lookup("DirectoryEntryServiceLocal");
            service = (DirectoryEntryServiceLocalHome) objref;
            DirectoryEntryServiceLocal local = service.create();    		
	    	DirectoryEntryEnumeration rootEnumeration = local.getRootEntries();
	    	
	    	DirectoryEntry temp = null;
	    	while(rootEnumeration.hasMoreElements())
	    	{
	    		temp = rootEnumeration.nextElement();
	    		// Picks the first root entry of AdministrativeFolder.type; errors are printed and
	    		// give null, as in the other folder getters.
	    		if (temp.isa(AdministrativeFolder.type))
	    		{
	    			result = temp;
	    			break;
	    		}
	    	}
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	return result;
    }

	/**
	 * @see com.ixrolio.optivity.ncs.SystemServices#getSchedulerFolder();
	 */
    public DirectoryEntry getSchedulerFolder()
    {
    	return null;
    }


    public DirectoryEntry getTemporaryFolder()
    {
        DirectoryEntry result = null;

        try {

            // Each call asks the current DataService to create a temporary folder instead of
            // searching the root entries.
            result = DataService.getCurrent().createTempFolder();

        } catch (Exception e) {

            // Unlike the folder getters, a failure here is rethrown as an unchecked exception that
            // carries only the original message, not the cause.
            throw new RuntimeException(e.getMessage());
        }
        return result;
    }

	/**
	 * @see com.ixrolio.optivity.ncs.SystemServices#getQueryConstraintFactory()
	 */
	public QueryConstraintFactory getQueryConstraintFactory()
	{
		return null;
	}
}
