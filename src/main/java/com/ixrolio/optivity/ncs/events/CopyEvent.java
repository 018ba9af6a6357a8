package com.ixrolio.optivity.ncs.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;

/**
 * Fired when a DirectoryEntry has been copied
 */
public interface CopyEvent extends DirectoryEntryEvent {
/**
 * Returns the entry the target was copied from
 */
public DirectoryEntry getCopySource();
/**
 * Returns the entry the copy was started on
 */
public DirectoryEntry getOriginator();
}
