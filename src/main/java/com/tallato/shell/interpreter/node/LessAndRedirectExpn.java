package com.tallato.shell.interpreter.node;

/**
 * <code>FileRedirectExpression</code> class representation
 * of a redirection "<&" operation. <code>LessAndRedirectExpn</code>
 * objects have two children.  They are the left node (0) and right
 * node (1).  "n<&m" results in n redirected from m.
 * @see RedirectExpression
 * 
 * Sample Syntax:
 * 1<&2
 *
 **/
public class LessAndRedirectExpn extends FileRedirectExpression {

  /**
   * symbol representing this redirect Expression
   **/
  public static final String SYMBOL = "<&";

  /**
   * constructor for this redirection expression.
   **/
  public LessAndRedirectExpn() {
    this.setRedirectSymbol(SYMBOL);
  }

  public boolean visit(Visitor aVisitor) throws Exception {
    return aVisitor.visitLessAndRedirectExpn(this);
  }
}
