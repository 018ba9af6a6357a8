/*
 * Boot outcome marker; OK is shared, though the implicit public constructor allows other
 * instances.
 */
package com.ixrolio.optivity.ncs.io.filemgmt;

public class BootResult {
  public static final BootResult OK = new BootResult();
}
