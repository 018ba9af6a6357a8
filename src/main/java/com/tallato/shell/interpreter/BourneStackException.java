/*
 * Checked exception signalling a failed shell stack frame push.
 */
package com.tallato.shell.interpreter;

public class BourneStackException extends Exception {
  public BourneStackException(String message) {
    super(message);
  }
}
