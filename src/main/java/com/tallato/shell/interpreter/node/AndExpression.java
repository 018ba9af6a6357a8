/*
 * Parse-tree node for a logical AND of two operands held in the inherited left and right slots;
 * visitors handle it through visitAndExpression.
 */
package com.tallato.shell.interpreter.node;

public class AndExpression extends BinaryExpression{

    public AndExpression(){
    }
    
    public String toString(){
        return "An AndExpression object is present.";
    }
    
    public void execute(){
        super.execute();
    }
    
    public boolean visit(Visitor aVisitor) throws Exception{
        return aVisitor.visitAndExpression(this);
    }

}
