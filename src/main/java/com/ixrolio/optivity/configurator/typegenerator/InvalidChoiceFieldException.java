package com.ixrolio.optivity.configurator.typegenerator;

/**
 * thrown for a list or radio field without choices, or whose default is not one of them.
 */
public class InvalidChoiceFieldException extends Exception {

  public InvalidChoiceFieldException(String message) {
    super(message);
  }
}
