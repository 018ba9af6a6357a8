/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package com.ixrolio.optivity.ncs;

public class DriverException extends java.lang.Exception {
  public DriverException(String error) {
    super(error);
  }
}
