/*
 * Fetches files from devices over the network into caller-supplied output streams. Subclasses must
 * implement device matching, both by SNMP details and by entry, and the config and image fetches.
 * The other operations return null by default, except getFileSystemFiles, which throws
 * DriverIOException.
 */
package com.ixrolio.optivity.ncs.io.filemgmt;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;
import com.ixrolio.optivity.ncs.io.DriverIOException;

import java.io.OutputStream;
import java.net.InetAddress;
import java.util.zip.ZipOutputStream;

public abstract class NetworkFileImporter extends FileImporter {
  public abstract boolean supportsDeviceType(InetAddress ipAddress, String communityString, String sysObjectIDValue, String sysDescrValue);

  public abstract boolean supportsDeviceType(DirectoryEntry device);

  public abstract FileImportResult getConfigFile(DirectoryEntry device, OutputStream configStream, Progress progress)
      throws DriverIOException;

  public abstract FileImportResult getImageFile(DirectoryEntry device, OutputStream imageStream, Progress progress)
      throws DriverIOException;

  /**
   * Fetching selected files into a zip stream fails with DriverIOException unless a subclass
   * overrides it.
   */
  public FileImportResult getFileSystemFiles(DirectoryEntry device, String[] fileSystemFiles, ZipOutputStream fileSystemStream, Progress progress)
      throws DriverIOException {
    throw new DriverIOException("Driver does not support getFileSystemFiles operation");
  }

  /**
   * Returns null without writing to the zip stream unless overridden.
   */
  public FileImportResult getFileSystem(DirectoryEntry device, ZipOutputStream fileSystemStream, Progress progress)
      throws DriverIOException {
    return null;
  }

  /**
   * Returns null by default, giving no file list.
   */
  public FileImportResult getFileList(DirectoryEntry oldFile, DirectoryEntry fileExportable, Progress progress)
      throws DriverIOException {
    return null;
  }

  /**
   * A null name means the subclass gives no default config file name.
   */
  public String getConfigFileName(DirectoryEntry device) {
    return null;
  }

  /**
   * The named config fetch returns null unless overridden.
   */
  public FileImportResult getConfigFile(String fileName, DirectoryEntry device, OutputStream configStream, Progress progress)
      throws DriverIOException {
    return null;
  }

  public String getImageFileName(DirectoryEntry device) {
    return null;
  }

  /**
   * The named image fetch returns null unless overridden.
   */
  public FileImportResult getImageFile(String fileName, DirectoryEntry device, OutputStream imageStream, Progress progress)
      throws DriverIOException {
    return null;
  }
}
