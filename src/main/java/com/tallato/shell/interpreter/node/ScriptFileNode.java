package com.tallato.shell.interpreter.node;

/**
 * The top of a script tree.
 */
public class ScriptFileNode extends ParseTreeNode {
    public void execute() {
    }
    public boolean visit(Visitor aVisitor) throws Exception {
	return aVisitor.visitScriptFileNode(this);
    }
}
