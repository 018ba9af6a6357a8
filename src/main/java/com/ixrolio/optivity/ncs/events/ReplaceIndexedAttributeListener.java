package com.ixrolio.optivity.ncs.events;

/**
 * Listens for replaced indexed attribute rows
 */
public interface ReplaceIndexedAttributeListener extends DirectoryEntryListener {
public ListenerResult handleReplaceIndexedAttributeEvent(ReplaceIndexedAttributeEvent event);
}
