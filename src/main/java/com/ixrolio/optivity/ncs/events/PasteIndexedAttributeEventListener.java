package com.ixrolio.optivity.ncs.events;

/**
 * Listens for pasted indexed attribute rows
 */
public interface PasteIndexedAttributeEventListener extends DirectoryEntryListener {
public ListenerResult handlePasteIndexedAttributeEvent(PasteIndexedAttributeEvent event);
}
