package com.ixrolio.optivity.ncs.events;

/**
 * Listens for the creation of indexed attribute rows
 */
public interface CreateIndexedAttributeListener extends DirectoryEntryListener {
public ListenerResult handleCreateIndexedAttributeEvent(CreateIndexedAttributeEvent event);
}
