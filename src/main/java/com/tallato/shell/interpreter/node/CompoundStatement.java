/*
 * Ordered sequence of statements kept in a Vector. It is filled by addStatement or replaced as a
 * whole, and rendered one statement per line.
 */
package com.tallato.shell.interpreter.node;

import java.util.Vector;

public class CompoundStatement extends Statement {
    private Vector _stmtList = new Vector();
    
    public CompoundStatement() {
    } 
    
    public String toString() {
        StringBuffer aBuffer = new StringBuffer();                 
        
        // Null entries are skipped, and every statement's text is followed by a newline, including
        // the last.
        for (int i = 0; i < _stmtList.size(); i++) {
            Object nextObject = _stmtList.elementAt(i);
            if (nextObject != null) 
                aBuffer.append(nextObject.toString()+"\n");
        }
          
        return aBuffer.toString();
    }
   
    public void setStatementList(Vector list) {
        _stmtList = list;
    }
    
    /**
     * Needs a non-null list, because setStatementList(null) leaves none and this method does not
     * recreate it.
     */
    public void addStatement(ParseTreeNode node) {
      _stmtList.addElement(node);
    }
    
    public Vector getStatementList() {
      return _stmtList;
    }
    
    public boolean visit(Visitor aVisitor) throws Exception {
        return aVisitor.visitCompoundStatement(this);
    }
    
}
