package com.tallato.eem.util.editmask;

/**
 * A logical OR in a regular expression.
 */
public class OR
{
	/**
	 * Standard constructor
	 */
	public OR() {

	}

	public String toString()
	{
		return "|";
	}
}
