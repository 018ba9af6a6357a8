/*
 * Driver I/O error used for connectivity failures; it carries only a message.
 */
package com.ixrolio.optivity.ncs.io;

public class DriverConnectivityException extends DriverIOException {
  public DriverConnectivityException(String error) {
    super(error);
  }
}
