package com.ixrolio.optivity.ncs.events;

/**
 * Listens for renamed DirectoryEntries
 */
public interface RenameListener extends DirectoryEntryListener {
public ListenerResult handleRenameEvent(RenameEvent event);
}
