package com.tallato.eem.util.tar;

import java.io.IOException;

/**
 * Signals an invalid tar entry header.
 */
public class InvalidHeaderException extends IOException
{
	/**
	 * Constructor for InvalidHeaderException
	 *
	 */
	public InvalidHeaderException()
	{
		super();
	}
	
	/**
	 * Constructor for InvalidHeaderException
	 *
	 * @param msg java.lang.String
	 */
	public InvalidHeaderException(String msg)
	{
		super(msg);
	}
}
