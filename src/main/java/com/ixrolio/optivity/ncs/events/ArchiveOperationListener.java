package com.ixrolio.optivity.ncs.events;

/**
 * Listens for DirectoryEntries created, deleted or updated from an archive
 */
public interface ArchiveOperationListener extends DirectoryEntryListener {
public ListenerResult handleCreateFromArchiveEvent(CreateFromArchiveEvent event);
public ListenerResult handleDeleteFromArchiveEvent(DeleteFromArchiveEvent event);
public ListenerResult handleUpdateFromArchiveEvent(UpdateFromArchiveEvent event);
}
