package com.tallato.shell.interpreter.node;

/**
 * <code>FileRedirectExpression</code> class representation
 * of a redirection ">&" operation. <code>GreatAndRedirectExpn</code>
 * objects have two children.  They are the left node (0) and right
 * node (1).
 * @see RedirectExpression
 * 
 * Sample Syntax:
 * 1>&2
 * 
 **/
public class GreatAndRedirectExpn extends FileRedirectExpression {

  /**
   * symbol representing this redirect Expression
   **/
  public static final String SYMBOL = ">&";

  /**
   * constructor for this redirection expression.
   **/
  public GreatAndRedirectExpn() {
    setRedirectSymbol(SYMBOL);
  }

  /**
   * return the string representation of a distinct GreatAndRedirectExpn
   **/
  public String toString() {
    StringBuffer result = new StringBuffer();
    if (getLeftHandSideNode() != null) {
      result.append(getLeftHandSideNode().toString());
    }
    result.append(SYMBOL);
    if (getRightHandSideNode() != null) {
      result.append(getRightHandSideNode().toString());
    }
    return result.toString();
  }

  public boolean visit(Visitor aVisitor) throws Exception {
    return aVisitor.visitGreatAndRedirectExpn(this);
  }
}
