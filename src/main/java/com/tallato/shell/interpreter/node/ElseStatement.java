/*
 * Else branch holding one body node, set through setBodyObject and read back by visitors with
 * getElseBody.
 */
package com.tallato.shell.interpreter.node;

public class ElseStatement extends Statement{
    
    private ParseTreeNode _elseBody;
    
    public ElseStatement(){       
    }
    
    public void setBodyObject(ParseTreeNode aNode){
    	_elseBody = aNode;
    
    }
    
    public ParseTreeNode getElseBody() {
    	return _elseBody;
    }

    /**
     * Renders as the empty string; the body text is not included.
     */
    public String toString() {
        StringBuffer aBuffer = new StringBuffer();
        return aBuffer.toString();
    }
    
   public boolean visit(Visitor aVisitor) throws Exception {
        return aVisitor.visitElseStatement(this);
    }
   
}
