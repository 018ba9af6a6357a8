package com.ixrolio.optivity.ncs.events;

/**
 * Listens for permission changes of DirectoryEntries
 */
public interface ChangePermissionsListener extends DirectoryEntryListener {
public ListenerResult handleChangePermissionsEvent(ChangePermissionsEvent event);
}
