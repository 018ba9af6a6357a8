/*
 * File manager that upgrades a device image: canUpgradeImage filters devices and imageUpgrade runs
 * it with the model's settings.
 */
package com.ixrolio.optivity.ncs.io.filemgmt;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryClass;
import com.ixrolio.optivity.ncs.Progress;
import com.ixrolio.optivity.ncs.io.DriverIOException;

public abstract class ImageUpgrader extends FileManager {
  public abstract boolean canUpgradeImage(DirectoryEntry device);

  public abstract DirectoryEntryClass getImageUpgradeModel();

  public abstract ImageUpgradeResult imageUpgrade(DirectoryEntry model, Progress progress) throws DriverIOException;
}
