package com.ixrolio.optivity.configurator.typegenerator;

/**
 * thrown for a boolean field whose default is neither true nor false.
 */
public class InvalidBooleanFieldException extends Exception {

  public InvalidBooleanFieldException(String message) {
    super(message);
  }
}
