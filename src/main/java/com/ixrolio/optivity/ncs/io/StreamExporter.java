/*
 * Exporter that writes a configuration entry to an OutputStream supplied by the caller, reporting
 * progress.
 */
package com.ixrolio.optivity.ncs.io;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;

import java.io.OutputStream;

public abstract class StreamExporter extends Exporter {
  public abstract ExportResult exportToStream(DirectoryEntry config, OutputStream stream, Progress progress) throws DriverIOException;
}
