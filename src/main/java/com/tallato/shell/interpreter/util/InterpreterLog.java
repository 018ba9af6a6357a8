/*
 * Filters shell output through one static log level and sends it to two print writers. Either
 * writer and the level may be set at any time; if no writer has been set, each send method falls
 * back to an auto-flushing writer on the matching console stream.
 */
package com.tallato.shell.interpreter.util;

import java.io.PrintWriter;

public class InterpreterLog
{
	public final static String SILENT	= "silent";

	public final static String STANDARD	= "standard";

	public final static String VERBOSE	= "verbose";

	private static PrintWriter	standardOut;

	private static PrintWriter	errorOut;

	/**
	 * Null until set, and null counts as neither silent nor standard, so both kinds of message
	 * print.
	 */
	private static String		logLevel	= null;

	public static void setLogLevel( String aString )
	{
		logLevel = aString;
	}

	public static void setStandardOut( PrintWriter aPrintWriter )
	{
		standardOut = aPrintWriter;
	}

	public static void setErrorOut( PrintWriter aPrintWriter )
	{
		errorOut = aPrintWriter;
	}

	public static void sendMessage( Object anObject )
	{
		if( standardOut == null )
			standardOut = new PrintWriter( System.out, true );

		// Ordinary messages print only at verbose or at any other value, such as null or "debug".
		if( !SILENT.equals( logLevel ) && !STANDARD.equals( logLevel ) )
		{
			standardOut.println( anObject );
		}
	}

	public static void sendErrorMessage( Object anObject )
	{
		if( errorOut == null )
			errorOut = new PrintWriter( System.err, true );

		// Errors print at every level except silent.
		if( !SILENT.equals( logLevel ) )
			errorOut.println( anObject );
	}
}
