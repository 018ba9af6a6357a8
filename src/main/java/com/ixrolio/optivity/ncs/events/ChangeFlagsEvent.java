package com.ixrolio.optivity.ncs.events;

/**
 * Fired when the flags of a DirectoryEntry have been changed
 */
public interface ChangeFlagsEvent extends DirectoryEntryEvent {
}
