package com.ixrolio.optivity.configurator.typegenerator;

/**
 * thrown for a numeric field or table whose range or default is not valid.
 */
public class InvalidNumericFieldException extends Exception {

  public InvalidNumericFieldException(String message) {
    super(message);
  }
}
