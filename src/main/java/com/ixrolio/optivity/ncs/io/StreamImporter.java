/*
 * Importer that reads from an InputStream; canImport checks whether this importer accepts a stream
 * before importing from it.
 */
package com.ixrolio.optivity.ncs.io;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;

import java.io.InputStream;

public abstract class StreamImporter extends Importer {
  public abstract boolean canImport(InputStream stream);

  public abstract ImportResult importFromStream(DirectoryEntry replaceEntry, DirectoryEntry addToEntry, InputStream stream, Progress progress) throws DriverIOException;
}
