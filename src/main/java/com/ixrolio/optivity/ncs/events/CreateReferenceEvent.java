package com.ixrolio.optivity.ncs.events;

/**
 * Fired when a reference to a DirectoryEntry has been added
 */
public interface CreateReferenceEvent extends DirectoryEntryEvent {
}
