/*
 * File manager that fetches config files, image files or file systems from a device, with flags
 * for each kind and a model for each.
 */
package com.ixrolio.optivity.ncs.io.filemgmt;

import com.ixrolio.optivity.ncs.DirectoryEntryClass;

public abstract class FileImporter extends FileManager {
  public abstract boolean canGetConfigFile();
  
  public abstract boolean canGetImageFile();
    
  public abstract boolean canGetFileSystem();

  public abstract DirectoryEntryClass getConfigFileImportModel();
  
  public abstract DirectoryEntryClass getImageFileImportModel();

  public abstract DirectoryEntryClass getFileSystemImportModel();

  /**
   * Generic file import model is the file-system import model.
   */
  public DirectoryEntryClass getFileImportModel() {
    return getFileSystemImportModel();
  }

  public abstract DirectoryEntryClass getDeviceRepresentationModel();
}
