/*
 * Unchecked exception raised when a user lacks a privilege on a named object; it keeps user,
 * privilege and object name for callers to read.
 */
package com.ixrolio.optivity.ncs.exception;

public class AccessViolationException extends NCSRuntimeException {
  private String _userName;
  private String _objectName;
  private String _privilege;

  public AccessViolationException(String userName, String privilege, String objectName) {
    _userName = userName; _objectName = objectName; _privilege = privilege;
  }
  public String getUserName() { return _userName; }
  public String getObjectName() { return _objectName; }
  public String getProblem() { return _privilege; }

  /**
   * Joins privilege and object name with no separator between them, and leaves the user name out
   * of the text.
   */
  public String getMessage() {
    return "Access Violation: " + getProblem() + getObjectName();
  }
}
