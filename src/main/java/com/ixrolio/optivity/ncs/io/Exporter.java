/*
 * Base for exporters: each has a name, accepts or rejects an entry, and supplies its export
 * settings model.
 */
package com.ixrolio.optivity.ncs.io;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryClass;

public abstract class Exporter {
  public abstract String getName();

  public abstract boolean canExport(DirectoryEntry export);

  public abstract DirectoryEntryClass getExportModel();
}
