package com.tallato.eem.service.access.impl;

/**
 * The exception thrown by the AccessPointStorage implementations.
 *
 */
public class AccessPointException extends Exception {

	/**
	 * Constructs an AccessPointException with a message specified by the client
	 */
	public AccessPointException(String s) {
		super(s);
	}

}
