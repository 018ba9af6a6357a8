package com.ixrolio.optivity.ncs.events;

/**
 * Fired when a DirectoryEntry has been created
 */
public interface CreateEvent extends DirectoryEntryEvent {
/**
 * Tells if the entry was created by default with its parent
 */
public boolean createdByDefault();
/**
 * Tells if the entry was created from a palette
 */
public boolean createdFromPalette();
}
