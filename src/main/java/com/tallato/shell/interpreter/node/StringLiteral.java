/*
 * Holds a fixed string in the parse tree, gives it back from toString, and passes itself to a
 * visitor.
 */
package com.tallato.shell.interpreter.node;

/**
 * Simple string object
 */
public class StringLiteral extends ParseTreeNode {
    String _value = "";

    public StringLiteral(String value) {
        super();
        this._value = value;
    }

    public String toString() {
        return _value;
    }

    /**
     * Returns whatever the visitor's string-literal handler returns, and lets its exceptions
     * propagate.
     */
    public boolean visit(Visitor aVisitor) throws Exception {
        return aVisitor.visitStringLiteral(this);
    }
}
