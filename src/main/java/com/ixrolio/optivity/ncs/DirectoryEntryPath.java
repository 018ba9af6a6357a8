/*
 * Enumeration of the entries on a path, returned by DirectoryEntry.getFullPath.
 */
package com.ixrolio.optivity.ncs;

public interface DirectoryEntryPath extends DirectoryEntryEnumeration {

  public boolean hasMoreElements();

  public DirectoryEntry nextElement();

  public String toString();

}
