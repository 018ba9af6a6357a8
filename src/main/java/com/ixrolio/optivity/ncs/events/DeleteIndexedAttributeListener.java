package com.ixrolio.optivity.ncs.events;

/**
 * Listens for the deletion of indexed attribute rows
 */
public interface DeleteIndexedAttributeListener extends DirectoryEntryListener {
public ListenerResult handleDeleteIndexedAttributeEvent(DeleteIndexedAttributeEvent event);
}
