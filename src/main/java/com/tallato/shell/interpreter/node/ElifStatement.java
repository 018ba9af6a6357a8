/*
 * Elif branch: the inherited condition node plus the body that runs when that condition holds.
 */
package com.tallato.shell.interpreter.node;

public class ElifStatement extends ConditionalStatement {
  
  private ParseTreeNode _thenBody = null;

  public void setThenBody(ParseTreeNode body) {
    _thenBody = body;
  }
  
  public ParseTreeNode getThenBody() {
    return _thenBody;
  } 
  
  /**
   * Both the condition and the then body must be set, since toString is called on each. The result
   * is "elif ", the condition, a newline, then the body and another newline.
   */
  public String toString() {
        StringBuffer aBuffer = new StringBuffer();
        aBuffer.append("elif ");
        aBuffer.append(getConditionNode().toString());
        aBuffer.append("\n");
        aBuffer.append(_thenBody.toString()+"\n");
        return aBuffer.toString();
  }
  
  
  public boolean visit(Visitor aVisitor) throws Exception {
        return aVisitor.visitElifStatement(this);
  }
    

}
