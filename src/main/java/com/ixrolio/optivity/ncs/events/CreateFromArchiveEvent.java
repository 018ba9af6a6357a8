package com.ixrolio.optivity.ncs.events;

/**
 * Fired when a DirectoryEntry has been created from an archive
 */
public interface CreateFromArchiveEvent extends DirectoryEntryEvent {
}
