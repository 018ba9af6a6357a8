package com.tallato.shell.interpreter.node;

/**
 * <code>ConditionalStatement</code> class representation of a
 * ternary operator statement "?" (e.g. a ? b : c).
 **/
public class TernaryStatement extends ConditionalStatement {

    /**
     * condition to evaluate
     **/
    private boolean condition;

    /**
     * number of children of <code>TernaryStatement</code> objects
     **/
    private int childCount;

    /**
     * return the string representation of a TernaryStatement parse tree node
     * @return the string representation of a Ternary statement
     **/
    public String toString() {
        return "A TernaryStatement object is present.";
    }

    /**
     * return the condition of the statement
     * @return the condition of the ternary statemetn
     **/
    public boolean getCondition() {
        return this.condition;
    }

    /**
     * visitor method to visit of a ternary statement.
     * @param aVisitor the visitor doing the depth first traversal
     * @return true if the interpreter should continue, false otherwise
     **/
    public boolean visit(Visitor aVisitor) throws Exception {
        return aVisitor.visitTernaryStatement(this);
    }

}
