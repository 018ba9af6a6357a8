package com.ixrolio.optivity.ncs.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;

/**
 * Fired when a reference to a DirectoryEntry has been removed
 */
public interface DeleteReferenceEvent extends DirectoryEntryEvent {
/**
 * Returns the entry the delete was started on
 */
public DirectoryEntry getOriginator();
/**
 * Returns the entry the removed reference pointed to
 */
public DirectoryEntry getReferencedEntry();
}
