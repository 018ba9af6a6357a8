package com.ixrolio.optivity.ncs.events;

/**
 * Listens for attribute changes of DirectoryEntries
 */
public interface ChangeAttributeListener extends DirectoryEntryListener {
public ListenerResult handleChangeAttributeEvent(ChangeAttributeEvent event);
}
