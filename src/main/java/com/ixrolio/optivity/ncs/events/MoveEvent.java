package com.ixrolio.optivity.ncs.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;

/**
 * Fired when a DirectoryEntry has been moved to another parent
 */
public interface MoveEvent extends DirectoryEntryEvent {
public DirectoryEntry getOldParent();
public DirectoryEntry getNewParent();
}
