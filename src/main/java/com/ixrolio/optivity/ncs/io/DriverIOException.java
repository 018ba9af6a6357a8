/*
 * Driver I/O error that passes its message straight up to DriverException.
 */
package com.ixrolio.optivity.ncs.io;

import com.ixrolio.optivity.ncs.DriverException;

public class DriverIOException extends DriverException {
  public DriverIOException(String error) {
    super(error);
  }
}
