package com.ixrolio.optivity.ncs.events;

/**
 * Fired when a DirectoryEntry has been renamed
 */
public interface RenameEvent extends DirectoryEntryEvent {
/**
 * Gets the new unique name of the DirectoryEntry.
 */
public String getNewName();
/**
 * Gets the old unique name of the DirectoryEntry.
 */
public String getOldName();
}
