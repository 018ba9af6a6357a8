package com.tallato.eem.tree;

/**
 * Exception class to be thrown to veto a change.
 * 
 */

public class VetoException extends Exception {
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for VetoException.
	 * 
	 * @param msg
	 *            the msg
	 */
	public VetoException(String msg) {
		super(msg);
	}
}
