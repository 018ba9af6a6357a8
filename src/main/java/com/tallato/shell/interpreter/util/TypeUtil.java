package com.tallato.shell.interpreter.util;

import com.tallato.shell.ShellEnv;
import com.tallato.shell.interpreter.node.Identifier;

import javax.swing.tree.TreeNode;

/**
 * Type checks on parse tree nodes against the shell environment.
 */
public class TypeUtil
{
	public static final String NULL_STRING = "Null";

	/**
	 * @return Returns true if this node is an <code>Identifier</code> object and its environment has a variable 
	 *         associated with the node toString().
	 * @param nodeToTest TreeNode
	 * @param anEnvironment ShellEnv
	 */
	public boolean isAVariable( TreeNode nodeToTest, ShellEnv anEnvironment )
	{
		boolean returnResponse = false;
		
		if( nodeToTest instanceof Identifier && 
			nodeToTest != null && 
			anEnvironment.getSessionVariable( nodeToTest.toString() ) != null)
			returnResponse = true;
		
		return returnResponse;
	}
}
