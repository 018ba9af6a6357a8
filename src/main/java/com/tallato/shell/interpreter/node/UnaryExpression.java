package com.tallato.shell.interpreter.node;

/**
 * abstract <code>Expression</code> class representation of a
 * an expression with one argument.
 * It contains an argument of type ParseTreeNode
 * objects.
 *
 **/
public abstract class UnaryExpression extends Expression {


  private ParseTreeNode _argument;

  public UnaryExpression() {
    this(null);
  }

  public UnaryExpression(ParseTreeNode argument) {
    super();
    this._argument = argument;
  }

  public void setArgument(ParseTreeNode arg) {
    this._argument = arg;
  }

  public ParseTreeNode getArgument() {
    return this._argument;
  }

  public String toString() {
    return "Unary Expression";
  }

}
