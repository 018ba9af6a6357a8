/*
 * Importer that reads from an IP address, with one entry to replace and one to add to, and returns
 * the imported entry.
 */
package com.ixrolio.optivity.ncs.io;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;

import java.net.InetAddress;

public abstract class NetworkImporter extends Importer {
  public abstract ImportResult importFromNetwork(DirectoryEntry replaceEntry, DirectoryEntry addToEntry, InetAddress address, Progress progress) throws DriverIOException;
}
