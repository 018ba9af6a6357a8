package com.ixrolio.optivity.ncs.events;

/**
 * Fired when a DirectoryEntry has been updated from an archive
 */
public interface UpdateFromArchiveEvent extends DirectoryEntryEvent {
}
