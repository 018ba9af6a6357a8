package com.ixrolio.optivity.ncs.events;

/**
 * Fired when the access permissions of a DirectoryEntry have been changed
 */
public interface ChangePermissionsEvent extends DirectoryEntryEvent {
}
