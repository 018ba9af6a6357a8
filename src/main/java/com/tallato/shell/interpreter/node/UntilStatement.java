package com.tallato.shell.interpreter.node;

/**
 * <code>ConditionalStatement</code> class representation of a
 * until statement.  A <code>UntilStatement</code> object
 * has a condition node and the body of the until statement
 **/
public class UntilStatement extends ConditionalStatement {

    /**
     * body of the until statement
     **/
    private ParseTreeNode _untilBody;

    /**
     * condition of the until statement
     **/
    private boolean condition;



    /**
     * return the string representation of an UntilStatement node
     * @return the string representation of a Until statement
     **/
    public String toString() {
        StringBuffer returnBuffer = new StringBuffer();

        if (this.getConditionNode() != null) {
            returnBuffer.append("until " + this.getConditionNode() + "\n");
            returnBuffer.append("do\n");
            if (this.getUntilBody() != null) {
                returnBuffer.append(this.getUntilBody().toString() + "\n");
            }
            returnBuffer.append("done\n");
        }
        return returnBuffer.toString();
    }

    public void setUntilBody(ParseTreeNode aStatement) {
        this._untilBody = aStatement;
    }

    public ParseTreeNode getUntilBody() {
        return this._untilBody;
    }

    /**
     * return the condition of the loop
     * @return the condition of this Until statement
     **/
    public boolean getCondition() {
        return this.condition;
    }

    /**
     * visit the until node in a depth first traversal and
     * perform meaningful work
     * @param aVisitor the visitor doing the depth first traversal
     * @return true if interpreter should continue, false otherwise
     */
    public boolean visit(Visitor aVisitor) throws Exception {
        return aVisitor.visitUntilStatement(this);
    }

}
