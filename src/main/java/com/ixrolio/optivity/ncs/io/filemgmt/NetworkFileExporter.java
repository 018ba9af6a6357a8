/*
 * Sends files to devices over the network. Subclasses must implement single-device config and
 * image sends; the other variants have defaults that return false, null or OK, or throw
 * DriverIOException. Callers must tell these apart: a null result, an OK result and an exception
 * each mean something different. The supports* queries say whether the multi-device and multi-file
 * overloads may be called.
 */
package com.ixrolio.optivity.ncs.io.filemgmt;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;
import com.ixrolio.optivity.ncs.io.DriverIOException;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.zip.ZipInputStream;

public abstract class NetworkFileExporter extends FileExporter {
  /**
   * SNMP-based device matching declines every device unless a subclass overrides it.
   */
  public boolean supportsDeviceType(InetAddress ipAddress, String communityString, String sysObjectIDValue, String sysDescrValue) {
    return false;
  }

  /**
   * These three capability flags stay false unless overridden, so callers should not pick the
   * array overloads of sendImageFile, sendFileSystemFile or sendFileSystem until the matching flag
   * returns true.
   */
  public boolean supportsMultiDeviceImageSend() {
    return false;
  }

  public boolean supportsMultiDeviceFileSend() {
    return false;
  }

  public boolean supportsMultiFileSend() {
    return false;
  }

  /**
   * Required single-device config send; the stream holds the file contents.
   */
  public abstract FileExportResult sendConfigFile(DirectoryEntry device, InputStream configStream, Progress progress)
      throws DriverIOException;

  /**
   * The named-file variant returns null unless overridden, so callers that pass a file name must
   * handle null.
   */
  public FileExportResult sendConfigFile(String configFileName, DirectoryEntry device, InputStream configStream, Progress progress)
      throws DriverIOException {
    return null;
  }

  /**
   * A null name here means the subclass gives no default config file name.
   */
  public String getConfigFileName(DirectoryEntry device) {
    return null;
  }

  /**
   * The named image variant also returns null unless overridden.
   */
  public FileExportResult sendImageFile(String imageName, DirectoryEntry device, DirectoryEntry imageFile, InputStream configStream, Progress progress)
      throws DriverIOException {
    return null;
  }

  public String getImageFileName(DirectoryEntry device) {
    return null;
  }

  /**
   * Required single-device image send, where imageFile describes the image being sent.
   */
  public abstract FileExportResult sendImageFile(DirectoryEntry device, DirectoryEntry imageFile, InputStream imageStream, Progress progress)
      throws DriverIOException;

  /**
   * The multi-device image send throws DriverIOException unless a subclass provides it.
   */
  public FileExportResult sendImageFile(DirectoryEntry[] device, DirectoryEntry imageFile, InputStream imageStream, Progress progress) throws DriverIOException {
    throw new DriverIOException("must implement sendImageFile (DirectoryEntry[] fileExportables, DirectoryEntry imageEntry, InputStream fileStream, Progress progress");
  }

  /**
   * Returns the shared OK result without sending anything unless overridden.
   */
  public FileExportResult sendFileSystemFile(DirectoryEntry device, String pathName, InputStream fileSystemFileStream, Progress progress)
      throws DriverIOException {
    return FileExportResult.OK;
  }

  /**
   * Each multi-device or multi-file form of sendFileSystemFile throws DriverIOException until a
   * subclass overrides it.
   */
  public FileExportResult sendFileSystemFile(DirectoryEntry[] devices, String pathName, InputStream fileSystemFileStream, Progress progress)
      throws DriverIOException {
    throw new DriverIOException("must implement sendFileSystemFile (DirectoryEntry[] fileExportables, String path, InputStream fileStream, Progress progress");
  }

  public FileExportResult sendFileSystemFile(DirectoryEntry device, String[] pathNames, InputStream[] fileSystemFileStreams, Progress progress)
      throws DriverIOException {
    throw new DriverIOException("must implement sendFileSystemFile (DirectoryEntry fileExportable, String[] paths, InputStream[] fileStreams, Progress progress");
  }

  public FileExportResult sendFileSystemFile(DirectoryEntry[] devices, String[] pathNames, InputStream[] fileSystemFileStreams, Progress progress)
      throws DriverIOException {
    throw new DriverIOException("must implement sendFileSystemFile (DirectoryEntry[] fileExportables, String[] paths, InputStream[] fileStreams, Progress progress");
  }

  /**
   * Returns OK without reading the zip stream unless overridden.
   */
  public FileExportResult sendFileSystem(DirectoryEntry device, String[] fileList, ZipInputStream fileSystemStream, Progress progress)
      throws DriverIOException {
    return FileExportResult.OK;
  }

  /**
   * The multi-device file-system send throws DriverIOException by default.
   */
  public FileExportResult sendFileSystem(DirectoryEntry[] devices, String[] fileList, ZipInputStream fileSystemStream, Progress progress)
      throws DriverIOException {
    throw new DriverIOException("must implement sendFileSystem (DirectoryEntry[] fileExportables, String[] fileList, ZipInputStream zipInputStream, Progress progress");
  }
}
