/*
 * Importer that reads from a named serial port, with an entry to replace and an entry to add to.
 */
package com.ixrolio.optivity.ncs.io;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;

public abstract class SerialPortImporter extends Importer {
  public abstract ImportResult importFromSerialPort(DirectoryEntry replaceEntry, DirectoryEntry addToEntry, String port, Progress progress) throws DriverIOException;
}
