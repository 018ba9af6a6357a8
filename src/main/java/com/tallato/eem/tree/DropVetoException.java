/*
 * Signals that a drop was vetoed; the message passes unchanged to VetoException.
 */
package com.tallato.eem.tree;

public class DropVetoException extends VetoException {

  public DropVetoException(String message) {
    super(message);
  }
}
