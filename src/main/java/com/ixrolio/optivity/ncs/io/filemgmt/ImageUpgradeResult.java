/*
 * Image upgrade outcome marker; OK is shared, though the implicit constructor allows other
 * instances.
 */
package com.ixrolio.optivity.ncs.io.filemgmt;

public class ImageUpgradeResult {
  public static final ImageUpgradeResult OK = new ImageUpgradeResult();
}
