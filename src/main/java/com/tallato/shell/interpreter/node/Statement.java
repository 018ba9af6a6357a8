package com.tallato.shell.interpreter.node;

/**
 * abstract <code>ParseTreeNode</code> class representation of a
 * a statement.
 **/
public abstract class Statement extends ParseTreeNode {
  public String toString() {
    return "A Statement object is present.";
  }
}
