package com.ixrolio.optivity.ncs.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;

/**
 * Fired immediately before a DirectoryEntry is deleted
 */
public interface DeleteEvent extends DirectoryEntryEvent {
/**
 * Returns the entry the delete was started on
 */
public DirectoryEntry getOriginator();
/**
 * Returns the entry that replaces the deleted one, or null
 */
public DirectoryEntry getReplacedBy();
}
