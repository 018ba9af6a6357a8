/*
 * Parse-tree node for a do block; it holds the statement body for visitors, which read it with
 * getStatementBody.
 */
package com.tallato.shell.interpreter.node;

public class DoStatement extends ConditionalStatement {
	 
	 private boolean condition;
	 private ParseTreeNode _stmtBody;
	 
	 
    public DoStatement() {
    } 
 
    /**
     * Always renders as ":do:", whatever the body holds, so the body has to be read through
     * getStatementBody.
     */
    public String toString() {
       StringBuffer returnBuffer = new StringBuffer();
       returnBuffer.append(":do:");
        
        return returnBuffer.toString();
    }
    
    public boolean getCondition() {
        return condition;
    }
    
    public void setStatementBody(ParseTreeNode node) {
      _stmtBody = node;
    }
    
    public ParseTreeNode getStatementBody() {
        return _stmtBody;
    }    
    
    public boolean visit(Visitor aVisitor) throws Exception {
        return aVisitor.visitDoStatement(this);
    }
    
}
