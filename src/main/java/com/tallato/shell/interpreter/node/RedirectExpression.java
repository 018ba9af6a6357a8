package com.tallato.shell.interpreter.node;

/**
 * abstract <code>BinaryExpression</code> class representation
 * of a redirection.  <code>RedirectExpression</code> objects
 * have two children.  They are the left
 * node (0) and right node (1).
 */

public abstract class RedirectExpression extends BinaryExpression {


  /**
   *  the definition of the redirect symbol
   */
  private String redirectSymbol;

  /**
   * return the string representation of a distinct redirect expression
   *
   * @return String representation of this redirectExpression
   */
  public String toString() {
    String aString = null;
    if (this.getLeftHandSideNode() != null && this.getRightHandSideNode() != null) {
      aString = this.getLeftHandSideNode().toString() + this.getRedirectSymbol() + this.getRightHandSideNode().toString();
    }
    return aString;
  }

  /**
   * get the symbol that represents the redirection
   *
   * @return definition of the redirect symbol
   */
  public String getRedirectSymbol() {
    return this.redirectSymbol;
  }

  /**
   * set the symbol that represents the redirection
   *
   * @param aSymbol the definition of the redirect symbol
   */

  protected void setRedirectSymbol(String aSymbol) {
    this.redirectSymbol = aSymbol;
  }
}
