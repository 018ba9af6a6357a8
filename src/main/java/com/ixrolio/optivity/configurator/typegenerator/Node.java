package com.ixrolio.optivity.configurator.typegenerator;

import javax.swing.tree.TreeNode;

public abstract class Node {
	private String _lineNumber;
	private String _filename;
	private TreeNode _parent = null;

	/**
	 * Constructor
	 */
	public Node() {
	}

	public Node(TreeNode parent) {
		_parent = parent;
	}

	/**
	 * Sets the line number where this node was defined.
	 * 
	 * @param lineNumber - numeric string denoting the line number.
	 */
	public void setLineNumber(String lineNumber) {
		_lineNumber = lineNumber;
	}

	/**
	 * Returns the line number in the template definition file for this node.
	 * 
	 * @return numeric string denoting the line number.
	 */
	public String getLineNumber() {
		return _lineNumber;
	}

	/**
	 * Sets the filename of the file where this node was defined.
	 * 
	 * @param filename - name of the defining file.
	 */
	public void setFileName(String filename) {
		_filename = filename;
	}

	/**
	 * Returns the filename of the template definition file for this node.
	 * 
	 * @return name of the defining file.
	 */
	public String getFileName() {
		return _filename;
	}

	public TreeNode getParent() {
		return _parent;
	}
}
