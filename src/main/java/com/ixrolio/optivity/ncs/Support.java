/*
 * Serializable value object that holds four support strings fixed at construction. No arguments
 * are checked, so any getter may return null.
 */
package com.ixrolio.optivity.ncs;

import java.io.Serializable;

public final class Support implements java.io.Serializable {
/**
 * A fixed serialVersionUID keeps earlier serialized forms readable if the class is recompiled.
 */
private static final long serialVersionUID = 90879234646L;
private String vendor;
private String url;
private String phone;
private String other;

public Support(String vendor, String url, String phone, String other) {
  this.vendor = vendor;
  this.url = url;
  this.phone = phone;
  this.other = other;
}

public final String getVendor() {
  return vendor;
}

public final String getURL() {
  return url;
}

public final String getPhoneNumber() {
  return phone;
}

public final String getOther() {
  return other;
}
}
