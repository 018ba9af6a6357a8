/*
 * Parse-tree node for a variable assignment. The left slot names the variable and the right slot
 * supplies its value. execute writes the pair into the shell environment's session variables.
 */
package com.tallato.shell.interpreter.node;

import com.tallato.shell.ShellEnv;
import com.tallato.shell.interpreter.util.InterpreterLog;
import com.tallato.shell.interpreter.util.MalformedBourneSyntaxExpression;

public class AssignExpression extends BinaryExpression {



    public AssignExpression(){
    }
    /**
     * Renders as "assign expression::left = right", with "Null" in place of a missing side; for
     * example, left x and right 5 give "assign expression::x = 5".
     */
    public String toString() {
        String leftString = null;
        String rightString = null;
        Object leftObject = this.getLeftHandSideNode();
        Object rightObject = this.getRightHandSideNode();
        
        if (leftObject != null) {
            leftString = leftObject.toString();
        } else {
            leftString = "Null";
        }
        
        if (rightObject != null) {
            rightString = rightObject.toString();
        } else {
            rightString = "Null";
        }
        
        
        return "assign expression::" + leftString + " = " + rightString;
        
        
    } 

    public boolean visit(Visitor aVisitor) throws Exception {
        return aVisitor.visitAssignExpression(this);
    }

    /**
     * The checks run in a fixed order: a left side that is not an Identifier is rejected first,
     * then a missing right side. The value stored is the right node's text, not an evaluated
     * result.
     */
    public void execute (ShellEnv anEnvironment) throws MalformedBourneSyntaxExpression {
        Object leftObject = this.getLeftHandSideNode();
        Object rightObject = this.getRightHandSideNode();
        
        if (leftObject != null) {
            if (!(leftObject instanceof Identifier)) {
                throw new MalformedBourneSyntaxExpression("An assignment was attempted " +
                    " to an object that is not an Identifier.");
            }
            
            if (rightObject == null) {
                throw new MalformedBourneSyntaxExpression("An assignment was attempted " +
                    " with no right side argument.");
            }
            
            anEnvironment.setSessionVariable(leftObject.toString(), rightObject.toString());
        } else {
            InterpreterLog.sendErrorMessage("An AssignExpression was built without a left side.");
        }
    }


}
