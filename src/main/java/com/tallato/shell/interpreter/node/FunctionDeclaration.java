package com.tallato.shell.interpreter.node;

/**
 * <code>ParseTreeNode</code> class representation of a
 * function declaration: a name, a body and optional redirects.
 **/
public class FunctionDeclaration extends ParseTreeNode {

  /**
   * name of the function
   **/
  private Identifier name;

  /**
   * function body
   **/
  private ParseTreeNode _functionBody;

  /**
   * List of output redirection expressions for this function
   **/
  private NodeList _outputRedirects;

  /**
   * List of input redirection expressions for this function
   **/
  private NodeList _inputRedirects;

  /**
   * return the parse tree node's string representation
   */
  public String toString() {
    StringBuffer returnBuffer = new StringBuffer();

    returnBuffer.append(getName().toString() + "() {");
    returnBuffer.append(getFunctionBody().toString());
    returnBuffer.append("}");

    return returnBuffer.toString();
  }

  /**
   * return the name of the function
   **/
  public Identifier getName() {
    return name;
  }

  /**
   * set the name of the function
   **/
  public void setName(Identifier anIdentifier) {
    name = anIdentifier;
  }

  /**
   * set the body of the function declaration
   **/
  public void setFunctionBody(ParseTreeNode aStatement) {
    _functionBody = aStatement;
  }

  /**
   * return the body of the function declaration
   **/
  public ParseTreeNode getFunctionBody() {
    return _functionBody;
  }

  /**
   * return the set of input redirects associated with the parse tree node
   * @return NodeList list of input redirects associated with the parse tree node
   **/
  public NodeList getInputRedirects() {
    return _inputRedirects;
  }

  /**
   * set the input redirects associated with the parse tree node
   **/
  public void setInputRedirects(NodeList list) {
    _inputRedirects = list;
  }

  /**
   * return the set of ouput redirects associated with the parse tree node
   * @return NodeList list of output redirects associated with the parse tree node
   **/
  public NodeList getOutputRedirects() {
    return _outputRedirects;
  }

  /**
   * set the output redirects associated with the parse tree node
   **/
  public void setOutputRedirects(NodeList list) {
    _outputRedirects = list;
  }

  public boolean visit(Visitor aVisitor) throws Exception {
    return aVisitor.visitFunctionDeclaration(this);
  }

}
