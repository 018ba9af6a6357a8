package com.ixrolio.optivity.ncs.events;

/**
 * Fired when a DirectoryEntry is verified
 */
public interface VerifyEvent extends DirectoryEntryEvent {
}
