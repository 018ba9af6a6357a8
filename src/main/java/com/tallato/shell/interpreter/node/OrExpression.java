package com.tallato.shell.interpreter.node;

/**
 * <code>BinaryExpression</code> class representation of a
 * or expression(||).
 * An <code>OrExpression</code> node has a left
 * node and right node of type Expression.
 *
 **/
public class OrExpression extends BinaryExpression {
  public String toString() {
    return "A OrExpression object is present.";
  }
  public boolean visit(Visitor aVisitor) throws Exception {
    return aVisitor.visitOrExpression(this);
  }
}
