package com.tallato.shell.interpreter.node;

/**
 * <code>Expression</code> class representation of a
 * function call.  a funcion call node does not have children
 *
 */
public class FunctionCall extends Expression {

  /**
   * return the string representation of a FunctionCall parse tree node
   */
  public String toString() {
    return "A FunctionCall object is present.";
  }
  public boolean visit(Visitor aVisitor) throws Exception {
    return aVisitor.visitFunctionCall(this);
  }

}
