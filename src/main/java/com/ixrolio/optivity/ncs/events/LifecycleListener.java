package com.ixrolio.optivity.ncs.events;

/**
 * Listens for the creation, deletion, copy, move and references of DirectoryEntries
 */
public interface LifecycleListener extends DirectoryEntryListener {
public ListenerResult handleCreateEvent(CreateEvent event);
public ListenerResult handleDeleteEvent(DeleteEvent event);
public ListenerResult handleCopyEvent(CopyEvent event);
public ListenerResult handleMoveEvent(MoveEvent event);
public ListenerResult handleCreateReferenceEvent(CreateReferenceEvent event);
public ListenerResult handleDeleteReferenceEvent(DeleteReferenceEvent event);
}
