/*
 * Exporter that sends a configuration entry to a device at an IP address, reporting through
 * Progress and failing with DriverIOException.
 */
package com.ixrolio.optivity.ncs.io;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;

import java.net.InetAddress;

public abstract class NetworkExporter extends Exporter {
  public abstract ExportResult exportToNetwork(DirectoryEntry config, InetAddress address, Progress progress) throws DriverIOException;
}
