/*
 * Import outcome that holds the directory entry an import produced, exactly as it was passed to
 * the constructor.
 */
package com.ixrolio.optivity.ncs.io;

import com.ixrolio.optivity.ncs.DirectoryEntry;

public class ImportResult {
  private DirectoryEntry _importedEntry;

  public ImportResult(DirectoryEntry importedEntry) {
    _importedEntry = importedEntry;
  }

  public DirectoryEntry getImportedEntry() {
    return _importedEntry;
  }
}
