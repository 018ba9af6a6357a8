/*
 * An unchecked Error that carries only a message and is not caught by catch (Exception).
 */
package com.ixrolio.optivity.ncs;

public class DriverError extends java.lang.Error {
  public DriverError(String error) {
    super(error);
  }
}
