package com.ixrolio.optivity.configurator.typegenerator;

/**
 * thrown for an argument of a definition that is not valid (a flag, a constant, an include file).
 */
public class InvalidArgumentException extends Exception {

  public InvalidArgumentException(String message) {
    super(message);
  }
}
