package com.tallato.eem.util;

/**
 * A exception to be thrown if an session is invalidated for any reason.
 */
public class InvalidSessionException extends Exception {

	/**
	 * Construct an <code>InvalidSessionException</code> with the specified
	 * message.
	 * 
	 * @param msg
	 *            the detail message
	 */
	public InvalidSessionException(String msg) {
		super(msg);
	}
}
