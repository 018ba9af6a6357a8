/*
 * Exporter that writes a configuration entry to a named serial port, reporting progress.
 */
package com.ixrolio.optivity.ncs.io;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;

public abstract class SerialPortExporter extends Exporter {
  public abstract ExportResult exportToSerialPort(DirectoryEntry config, String port, Progress progress) throws DriverIOException;
}
