package com.tallato.shell.interpreter.util;

/**
 * This Exception is thrown whenever a backtick is used with no matching closing backtick
 */
public class NoMatchingBacktickException extends Exception
{
	public NoMatchingBacktickException( String bodyString )
	{
		super( bodyString );
	}

	public NoMatchingBacktickException()
	{
		super();
	}
}
