/*
 * Base for statements guarded by a condition; it holds the condition node that subclasses such as
 * the elif node read through getConditionNode.
 */
package com.tallato.shell.interpreter.node;

public abstract class ConditionalStatement extends Statement {
	 
	 private boolean condition;
	 private ParseTreeNode conditionNode;
	 
	 
	 public ConditionalStatement() {
	 }
	  
	 public void setConditionNode(ParseTreeNode aNode) {
		 conditionNode = aNode;
	 }
	 
	 public ParseTreeNode getConditionNode() {
		 return conditionNode;
	 }
	 
	 public boolean getCondition() {
		 return condition;
	 }

}
