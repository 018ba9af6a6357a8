/*
 * Collects the names of imported files plus a component list string that starts empty, not null.
 */
package com.ixrolio.optivity.ncs.io.filemgmt;

import java.util.Enumeration;
import java.util.Vector;

public class FileImportResult {
  /**
   * A single shared instance with its own file list.
   */
  public static final FileImportResult OK = new FileImportResult();

  private Vector _importedFiles;
  private String _componentList = "";

  public FileImportResult() {
    _importedFiles = new Vector();
  }

  /**
   * Appends the enumerated files after any files already held.
   */
  public void setImportedFiles(Enumeration e) {
    while (e.hasMoreElements()) {
      _importedFiles.addElement(e.nextElement());
    }
  }

  public void addImportedFile(String file) {
    _importedFiles.addElement(file);
  }

  /**
   * Returns the internal Vector itself, so changes made by the caller alter this result.
   */
  public Vector getImportedFiles() {
    return _importedFiles;
  }

  public void setComponentList(String componentList) {
    _componentList = componentList;
  }

  public String getComponentList() {
    return _componentList;
  }
}
