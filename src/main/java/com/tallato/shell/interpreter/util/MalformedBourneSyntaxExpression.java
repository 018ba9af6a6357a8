package com.tallato.shell.interpreter.util;

/**
 * This Exception is thrown when the parser encounters the Dollar symbol ( $ ) with no accompanied expression, or 
 * an improper use of the Dollar symbol.
 * 
 */
public class MalformedBourneSyntaxExpression extends Exception
{
	public MalformedBourneSyntaxExpression( String aMessage )
	{
		super( aMessage );
	}

	public MalformedBourneSyntaxExpression()
	{
		super();
	}
}
