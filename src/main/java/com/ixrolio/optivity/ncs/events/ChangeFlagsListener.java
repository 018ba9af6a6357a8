package com.ixrolio.optivity.ncs.events;

/**
 * Listens for flag changes of DirectoryEntries
 */
public interface ChangeFlagsListener extends DirectoryEntryListener {
public ListenerResult handleChangeFlagsEvent(ChangeFlagsEvent event);
}
