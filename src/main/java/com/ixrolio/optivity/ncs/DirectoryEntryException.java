/*
 * Checked exception holding only a message, declared by DirectoryEntry's toXML methods.
 */
package com.ixrolio.optivity.ncs;

public class DirectoryEntryException extends Exception {
    
    public DirectoryEntryException(String msg) {
        super(msg);
    }
}
