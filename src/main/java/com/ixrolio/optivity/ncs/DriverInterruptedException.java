/*
 * A DriverException that carries only a message, so any handler for DriverException also catches
 * it.
 */
package com.ixrolio.optivity.ncs;

public class DriverInterruptedException extends com.ixrolio.optivity.ncs.DriverException {
  public DriverInterruptedException(String error) {
    super(error);
  }
}
