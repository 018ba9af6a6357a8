/*
 * Binary node for an equality test over its left and right sides; execute does nothing and
 * toString returns a fixed message.
 */
package com.tallato.shell.interpreter.node;


public class EqualExpression extends BinaryExpression{

    public EqualExpression(){
    }
    
    public boolean visit(Visitor aVisitor) throws Exception {
        return aVisitor.visitEqualExpression(this);
    }
    
    public String toString(){
        return "A EqualExpression object is present.";
    }
    
    public void execute(){     
    }
    

}
