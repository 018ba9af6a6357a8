package com.tallato.shell.interpreter.node;

import com.tallato.shell.interpreter.util.InterpreterLog;

/**
 * <code>RedirectExpression</code> class representation
 * of a pipe "|" operation. <code>PipeExpression</code>
 * objects have two children.  They are the left node (0) and right
 * node (1).  "n|m" results in m redirected from n.
 * @see RedirectExpression
 **/
public class PipeExpression extends RedirectExpression {

  public PipeExpression() {
    this.setRedirectSymbol("|");
  }

  public void execute() {
    InterpreterLog.sendMessage("|||||||||||||||||||||||||||||||||||||");
    InterpreterLog.sendMessage("PipeExpression reached. It contains ");
    InterpreterLog.sendMessage(this.getLeftHandSideNode().toString() + " on the left ");
    InterpreterLog.sendMessage(this.getRightHandSideNode().toString() + " on the right ");
    InterpreterLog.sendMessage("|||||||||||||||||||||||||||||||||||||");
  }

  /**
   * return the string representation of a distinct PipeExpression
   **/
  public String toString() {
    String aString = null;
    if(this.getLeftHandSideNode() != null && this.getRightHandSideNode() != null) {
      aString = this.getLeftHandSideNode().toString() + " | " + this.getRightHandSideNode().toString();
    }
    return aString;
  }

  public boolean visit(Visitor aVisitor) throws Exception {
    return aVisitor.visitPipeExpression(this);
  }
}
