/*
 * Node for a blank input line; it carries no data and only dispatches to visitEmptyLine.
 */
package com.tallato.shell.interpreter.node;

public class EmptyLine extends ParseTreeNode {
  
  
  public EmptyLine() {
  }

  public boolean visit(Visitor visitor) throws Exception {
    return visitor.visitEmptyLine(this);
  }
}
