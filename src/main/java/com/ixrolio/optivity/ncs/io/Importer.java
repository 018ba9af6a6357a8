/*
 * Base for importers: each has a name, supplies its import settings model, and says whether an
 * entry can be reimported.
 */
package com.ixrolio.optivity.ncs.io;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryClass;

public abstract class Importer {
  public abstract String getName();

  public abstract DirectoryEntryClass getImportModel();

  public abstract boolean canReimport(DirectoryEntry original);
}
