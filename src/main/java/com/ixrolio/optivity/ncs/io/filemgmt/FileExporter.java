/*
 * File manager that sends config files, image files or file systems to devices; the can* flags say
 * which kinds it supports, and the model getters describe the settings for each.
 */
package com.ixrolio.optivity.ncs.io.filemgmt;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryClass;
import com.ixrolio.optivity.ncs.Progress;

import java.io.InputStream;

public abstract class FileExporter extends FileManager {
  public abstract boolean canSendConfigFile();

  public abstract boolean canSendImageFile();

  public abstract boolean canSendFileSystem();

  public abstract DirectoryEntryClass getConfigFileExportModel();

  /**
   * Default hook returns the original model unchanged; subclasses may adjust it using the device
   * and file contents.
   */
  public DirectoryEntry modifyConfigFileExportModel(DirectoryEntry originalModel, DirectoryEntry device, InputStream fileStream, Progress progress) {
    return originalModel;
  }

  public DirectoryEntry modifyFileExportModel(DirectoryEntry originalModel, DirectoryEntry[] devices, InputStream[] fileStreams, Progress progress) {
    return originalModel;
  }

  public DirectoryEntry modifyImageFileExportModel(DirectoryEntry originalModel, DirectoryEntry[] devices, InputStream[] fileStreams, Progress progress) {
    return originalModel;
  }

  public abstract DirectoryEntryClass getImageFileExportModel();

  /**
   * Generic file export model is the file-system export model.
   */
  public DirectoryEntryClass getFileExportModel() {
    return getFileSystemExportModel();
  }

  public abstract DirectoryEntryClass getFileSystemExportModel();

  public abstract boolean supportsDeviceType(DirectoryEntry device);
}
