package com.tallato.shell.interpreter.node;

/**
 * <code>BinaryExpression</code> class representation of a
 * not equal expression(!=).
 * An <code>NotEqualExpression</code> node has a left
 * node and right node of type Expression.
 *
 **/
public class NotEqualExpression extends BinaryExpression {

  /**
   * return the string representation of the NotEqualExpression parse tree node
   **/
  public String toString() {
    return "A NotEqualExpression object is present.";
  }
  public boolean visit(Visitor aVisitor) throws Exception {
    return aVisitor.visitNotEqualExpression(this);
  }
}
