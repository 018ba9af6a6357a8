package com.tallato.shell.interpreter.node;

/**
 * <code>BinaryExpression</code> class representation
 * of a command with an optional redirection.  It has two
 * children, the left node (0) and right node (1).
 **/
public class RedirectCommand extends BinaryExpression {

  private RedirectExpression redirectExpression;

  public boolean hasRedirect() {
    return (this.redirectExpression != null);
  }

  /**
   * return the redirect expression of this command
   **/
  public RedirectExpression getRedirectExpression() {
    return this.redirectExpression;
  }

  void setRedirectExpression(RedirectExpression anExpression) {
    this.redirectExpression = anExpression;
  }


  /**
   * return the string representation of a distinct RedirectCommand
   **/
  public String toString() {
    String returnString = "RedirectCommand: ; " + this.redirectExpression;
    return returnString;
  }


  public boolean visit(Visitor aVisitor) throws Exception {
    return aVisitor.visitRedirectCommand(this);
  }
}
