/*
 * Base for nodes with two operands, stored as left and right parse-tree nodes. Callers fill them
 * in through the setters and subclasses read them through the getters.
 */
package com.tallato.shell.interpreter.node;


public abstract class BinaryExpression extends Expression {
    
    public static final int LEFT_SIDE_INDEX = 0;
    public static final int RIGHT_SIDE_INDEX = 1;
    
    private ParseTreeNode leftHandSideNode;
    private ParseTreeNode rightHandSideNode;
    
    
    public BinaryExpression() {
    }
    
    
    public ParseTreeNode getLeftHandSideNode() {
        return leftHandSideNode;
    }
    
    public void setLeftHandSideNode(ParseTreeNode aNode) {
        leftHandSideNode = aNode;
    }

    public ParseTreeNode getRightHandSideNode() {
        return rightHandSideNode;
    }
    
    public void setRightHandSideNode(ParseTreeNode aNode) {
        rightHandSideNode = aNode;
    }
    
    /**
     * Returns null unless both sides are set; otherwise it joins the two texts with a colon, so
     * left a and right b give "a:b".
     */
    public String toString() {
        String aString = null;
        
        if((getLeftHandSideNode() != null) && (getRightHandSideNode() != null)) 
            aString = getLeftHandSideNode().toString()+ ":" +
                          getRightHandSideNode().toString();
            
        return aString;
    }

}
