package com.ixrolio.optivity.ncs;

/**
 * Contract for a driver component that changes passwords; Driver.getPasswordUpdater returns null
 * unless a subclass supplies one.
 */
public abstract class PasswordUpdater
{
	public abstract String getDescription();
	public abstract DirectoryEntryClass getPasswordModelClass();
	/**
	 * Receives a profile entry, a device group entry and a Progress to report to.
	 */
	public abstract void updatePasswords(DirectoryEntry profile, DirectoryEntry DeviceGroup, Progress progress);
	public abstract DirectoryEntryClass[] getTargetTypes();
}
