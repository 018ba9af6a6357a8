package com.ixrolio.optivity.ncs.events;

import com.ixrolio.optivity.ncs.DirectoryEntryClass;

/**
 * A listener for events on DirectoryEntries of given classes
 */
public interface DirectoryEntryListener extends EventListener {
/**
 * Returns the classes of the entries whose events the listener receives
 *
 * @return the target classes, or null for every class
 */
public DirectoryEntryClass[] getTargetClasses();
}
