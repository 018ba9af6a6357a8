package com.tallato.shell.interpreter.node;

/**
 *
 * ParseTreeNode abstract class that represents one successful
 * construct in the grammar.  ParseTreeNode objects returned
 * by the parser to the Interpreter so the Interpreter can
 * execute the grammar elements.
 *
 */
public abstract class ParseTreeNode {

  private boolean _ifResult = true;

  public boolean getIfResult()
  {
    return _ifResult;
  }

  public void setIfResult(boolean status)
  {
    _ifResult = status;
  }

  public java.util.Vector getSubstitutionVector(String ifs) {
    return new java.util.Vector();
  }

  public void execute() {
  }

  /**
   * returns a generic string representation of the parse tree node.
   * @return a string stating that a parse tree node is present
   **/
  public String toString() {
    return "A ParseTreeNode is present.";
  }

  /**
   * visitor mtehod to traverse the parse tree and perform meaningful
   * work.  returns a boolean because some visitors may want to halt
   * the execution of the parse tree traversal
   * @param aVisitor the visitor performing the depth first walk
   * @return boolean of whether to continue traversal, true = continue,
   * false = do not continue
   **/
  public abstract boolean visit(Visitor aVisitor) throws Exception;

}
