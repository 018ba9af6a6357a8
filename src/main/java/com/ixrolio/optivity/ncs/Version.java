package com.ixrolio.optivity.ncs;

import java.io.Serializable;

/**
 * The version of a driver or of the system, printed as major.minor.build
 */
public final class Version implements java.io.Serializable {
private static final long serialVersionUID = 1L;
private int major;
private int minor;
private int build;

public Version(int major, int minor, int build) {
  this.major = major;
  this.minor = minor;
  this.build = build;
}

public String toString() {
  return major + "." + minor + "." + build;
}
}
