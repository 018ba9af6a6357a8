package com.ixrolio.optivity.ncs.events;

/**
 * Listens for attribute flag changes of DirectoryEntries
 */
public interface ChangeAttributeFlagsListener extends DirectoryEntryListener {
public ListenerResult handleChangeAttributeFlagsEvent(ChangeAttributeFlagsEvent event);
}
