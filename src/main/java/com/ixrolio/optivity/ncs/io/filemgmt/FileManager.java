/*
 * Base for device file operations; it holds one device entry per instance, set by setDevice and
 * read by getDevice.
 */
package com.ixrolio.optivity.ncs.io.filemgmt;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryClass;

public abstract class FileManager {
  private DirectoryEntry _device;

  public abstract String getName();
  /**
   * Defaults to null when a subclass needs no device access model.
   */
  public DirectoryEntryClass getDeviceAccessModel() { return null; }

  public DirectoryEntry getDevice() { return _device; }
  public void setDevice(DirectoryEntry device) { _device = device; }

  /**
   * Default reports false, meaning nothing was transferred from the old device to the new one.
   */
  public boolean transferProperties(DirectoryEntry newDevice, DirectoryEntry oldDevice) { return false; }
}
