package com.ixrolio.optivity.ncs.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;

/**
 * An event fired for an operation on a DirectoryEntry
 */
public interface DirectoryEntryEvent extends NCSEvent {
/**
 * Returns the entry the operation is associated with
 *
 * @return the target DirectoryEntry
 */
public DirectoryEntry getTarget();
}
