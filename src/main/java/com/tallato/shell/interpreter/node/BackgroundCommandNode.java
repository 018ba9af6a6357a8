/*
 * Wraps one command node marked to run in the background, renders it with a trailing "&", and
 * sends visitors to visitBackgroundCommandNode.
 */
package com.tallato.shell.interpreter.node;

public class BackgroundCommandNode extends UnaryExpression {

    public String toString() {
        if(getArgument() != null) {
            return (getArgument()).toString() + " &";
        } else {
            return "&";
        }
    }  

    public boolean visit(Visitor visitor) throws Exception {
        return visitor.visitBackgroundCommandNode(this);
    }
    
}
