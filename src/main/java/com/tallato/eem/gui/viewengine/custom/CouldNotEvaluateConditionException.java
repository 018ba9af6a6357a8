package com.tallato.eem.gui.viewengine.custom;

/**
 * This exception is thrown when the custom condition could not be evaluated 
 * for some reason by the developer.
 */
public class CouldNotEvaluateConditionException extends Exception {
	
	/**
	 * Constructor for CouldNotEvaluateConditionException.
	 * 
	 * @param s Description of the error.
	 * @param t The throwable that caused this error.
	 */
	public CouldNotEvaluateConditionException(String s, Throwable t) {
		super(s, t);
	}
	
	/**
	 * Constructor for CouldNotEvaluateConditionException.
	 * 
	 * @param s Description of the error.
	 */
	public CouldNotEvaluateConditionException(String s) {
		super(s);
	}

}
