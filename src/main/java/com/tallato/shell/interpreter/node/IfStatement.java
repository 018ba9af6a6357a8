package com.tallato.shell.interpreter.node;

/**
 * <code>ConditionalStatement</code> class representation of a
 * if statement.  An <code>if</code> statement holds a then body,
 * optional elif bodies and an optional else body
 *
 **/
public class IfStatement extends ConditionalStatement {

  /**
   * body of the then statement
   **/
  private ParseTreeNode _thenBody;

  /**
   * body of the else statement
   **/
  private ParseTreeNode _elseBody;

  /**
   * body of the elif statements
   **/
  private NodeList _elifBodies = new StatementList();

  public void execute() {
  }

  /**
   * get the body of the "then" of the if statement.  This will be a cons of the parse tree
   * @return body of the then statemnt
   **/
  public ParseTreeNode getThenBody() {
    return this._thenBody;
  }

  /**
   * Get the body of the else statements.  THe body of
   * the else statement is just one expression.
   * @return body of the else statement
   **/
  public ParseTreeNode getElseBody() {
    return this._elseBody;
  }

  /**
   * Get the bodies of the elif statements.
   * @return the list of elif bodies
   **/
  public NodeList getElifBodies() {
    return this._elifBodies;
  }

  /**
   * set the parse tree node that will be evaluated by the then part
   * of the if stmt.  This may be a list.
   **/
  public void setThenBody(ParseTreeNode aNode) {
    this._thenBody = aNode;
  }

  /**
   * set the parse tree node that will be evaluated by the else part
   * of the if stmt.  This may be a list.
   **/
  public void setElseBody(ParseTreeNode aNode) {
    this._elseBody = aNode;
  }

  public void setElifBodies(NodeList bodies) {
    // The given list replaces the default empty one. Later addElifBody calls append to it and
    // toString reads its size, so it must not be null.
    this._elifBodies = bodies;
  }

  /**
   * add a body for the elif part of the if stmt
   **/
  public void addElifBody(ParseTreeNode aNode) {
    this._elifBodies.addElement(aNode);
  }

  /**
   * return the string representation of a distinct IfStatement
   * @return the string representation of the IfStatement
   **/
  public String toString() {
    StringBuffer aBuffer = new StringBuffer();
    aBuffer.append("if ");
    aBuffer.append(this.getConditionNode().toString());
    aBuffer.append(" then\n");
    // A null then body still yields "if <cond> then" followed by an empty line.
    if (_thenBody != null)
      aBuffer.append(_thenBody.toString());
    aBuffer.append("\n");
    // Elif bodies are added as the list renders itself, with no "elif" keyword or newline added
    // here.
    if(_elifBodies.size() > 0) {
      aBuffer.append(_elifBodies.toString());
    }
    // The else section, keyword included, appears only when an else body was set, while "fi"
    // always closes the text.
    if (_elseBody != null) {
      aBuffer.append("else\n");
      aBuffer.append(_elseBody.toString());
      aBuffer.append("\n");
    }
    aBuffer.append("fi\n");
    return aBuffer.toString();
  }

  /**
   * visit the if statement and perform meaningful work.  Return
   * true if the interpreter should continue, false otherwise
   * @param aVisitor the visitor object performing the depth first traversal
   **/
  public boolean visit(Visitor aVisitor) throws Exception {
    // The visitor picks the if-specific handling, and its result decides whether interpretation
    // continues.
    return aVisitor.visitIfStatement(this);
  }

}
