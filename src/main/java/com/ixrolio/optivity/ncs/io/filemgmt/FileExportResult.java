/*
 * Collects the names of files an export sent; results are filled by adders and read back as an
 * Enumeration.
 */
package com.ixrolio.optivity.ncs.io.filemgmt;

import java.util.Enumeration;
import java.util.Vector;

public class FileExportResult {
  /**
   * A single shared instance with its own list of files.
   */
  public static final FileExportResult OK = new FileExportResult();

  private Vector _exportedFiles;

  public FileExportResult() {
    _exportedFiles = new Vector();
  }

  /**
   * Appends rather than replaces: with two files already held and three enumerated, five remain.
   */
  public void setExportedFiles(Enumeration e) {
    while (e.hasMoreElements()) {
      _exportedFiles.addElement(e.nextElement());
    }
  }

  public void addExportedFile(String file) {
    _exportedFiles.addElement(file);
  }

  /**
   * Enumerates the live list, so files added afterwards are visible to it.
   */
  public Enumeration getExportedFiles() {
    return _exportedFiles.elements();
  }
}
