/*
 * FTP file importer that checks whether a stream holds a supported config or image file.
 */
package com.ixrolio.optivity.ncs.io.filemgmt;

import java.io.InputStream;

public abstract class FTPFileImporter extends FileImporter {
  public abstract boolean supportsConfigFile(InputStream stream);

  public abstract boolean supportsImageFile(InputStream stream);
}
