/*
 * File manager that boots a device: canBoot filters devices, getBootModel describes the boot
 * settings, and boot runs the operation with progress.
 */
package com.ixrolio.optivity.ncs.io.filemgmt;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryClass;
import com.ixrolio.optivity.ncs.Progress;
import com.ixrolio.optivity.ncs.io.DriverIOException;

public abstract class BootProcessor extends FileManager {
  public abstract boolean canBoot(DirectoryEntry device);

  public abstract DirectoryEntryClass getBootModel();

  /**
   * Hands back the boot model whenever the generic operation model is asked for.
   */
  public DirectoryEntryClass getOperationModel() {
    return getBootModel();
  }

  public abstract BootResult boot(DirectoryEntry model, Progress progress) throws DriverIOException;
}
