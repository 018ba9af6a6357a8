package com.tallato.shell.interpreter.node;

/**
 * <code>UnaryExpression</code> class representation of a
 * not (!) expression.
 * A <code>NotExpression</code> node does not have a left
 * node.  It does have a right hand side actual node (argument)
 * that must of type Expression.
 *
 **/
public class NotExpression extends UnaryExpression {
  public NotExpression(ParseTreeNode argument) {
    super(argument);
  }

  /**
   * return the string representation of this parse tree node
   */
  public String toString() {
    return "!" + getArgument().toString();
  }
  public boolean visit(Visitor aVisitor) throws Exception {
    return aVisitor.visitNotExpression(this);
  }
}
