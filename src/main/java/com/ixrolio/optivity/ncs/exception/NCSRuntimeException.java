/*
 * Root unchecked exception type, so subclasses need no throws clause.
 */
package com.ixrolio.optivity.ncs.exception;

public class NCSRuntimeException extends RuntimeException {
}
