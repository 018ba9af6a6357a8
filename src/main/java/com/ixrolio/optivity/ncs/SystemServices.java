/*
 * Services that NCS loads by reflection from the system.services.class property, so an
 * implementation needs an accessible no-argument constructor. NCS forwards its folder, network,
 * query, wizard, version and logging calls here, and Log reaches the logging methods through NCS.
 */
package com.ixrolio.optivity.ncs;

import com.ixrolio.optivity.ncs.net.NetworkServices;
import com.ixrolio.optivity.ncs.query.QueryConstraintFactory;
import com.ixrolio.optivity.ncs.wizard.WizardServices;

/**
 * Defines the set of services necessary for the NCS core services.
 */

public interface SystemServices 
{
	public DirectoryEntry getTemporaryFolder();
	public NetworkServices getNetworkServices();
	public DirectoryEntry getConfigurationDataFolder();
	public DirectoryEntry getFileManagementFolder();
	public DirectoryEntry getAdminFolder();
	public DirectoryEntry getSchedulerFolder();
	public QueryConstraintFactory getQueryConstraintFactory();
	/**
	 * Interface methods are public even without the modifier.
	 */
	void logError(String message) ;
	void logCritical(String message) ;
	void logWarning(String message);
	void logTrace(String message);
	void logInformation(String message);
	public Version getSystemVersion();
	public WizardServices getWizardServices();
}
