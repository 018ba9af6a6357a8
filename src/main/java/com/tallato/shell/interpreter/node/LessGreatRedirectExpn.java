package com.tallato.shell.interpreter.node;

/**
 * <code>FileRedirectExpression</code> class representation
 * of a redirection "<>" operation. <code>LessGreatRedirectExpn</code>
 * objects have two children.  They are the left node (0) and right
 * node (1).  "n<>file" results opens the file in "r+" mode.
 * @see RedirectExpression
 *
 **/
public class LessGreatRedirectExpn extends FileRedirectExpression {

  /**
   * symbol representing this redirect expression
   **/
  public static final String SYMBOL = "<>";

  /**
   * constructor for this redirection expression.
   **/
  public LessGreatRedirectExpn() {
    this.setRedirectSymbol(SYMBOL);
  }

  public boolean visit(Visitor aVisitor) throws Exception {
    return aVisitor.visitLessGreatRedirectExpn(this);
  }

}
