/*
 * Export outcome marker whose private constructor makes OK its only instance.
 */
package com.ixrolio.optivity.ncs.io;

public class ExportResult {
  private ExportResult() {}

  public static final ExportResult OK = new ExportResult();
}
