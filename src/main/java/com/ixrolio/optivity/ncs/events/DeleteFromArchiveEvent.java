package com.ixrolio.optivity.ncs.events;

/**
 * Fired when a DirectoryEntry has been deleted from an archive
 */
public interface DeleteFromArchiveEvent extends DirectoryEntryEvent {
}
