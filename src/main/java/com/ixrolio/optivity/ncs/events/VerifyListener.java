package com.ixrolio.optivity.ncs.events;

/**
 * Listens for the verification of DirectoryEntries
 */
public interface VerifyListener extends DirectoryEntryListener {
public ListenerResult handleVerifyEvent(VerifyEvent event);
}
