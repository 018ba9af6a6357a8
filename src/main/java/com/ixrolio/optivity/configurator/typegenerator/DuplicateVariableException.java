/*
 * Checked exception that only carries the variable name it was built with, read back through
 * getVariable; no message is passed to Exception.
 */
package com.ixrolio.optivity.configurator.typegenerator;

public class DuplicateVariableException extends Exception {

  /* instance variables */
  private String _variable;

  public DuplicateVariableException(String variable) { 
    _variable = variable;
  }

  public String getVariable() {
    return _variable;
  }
}
