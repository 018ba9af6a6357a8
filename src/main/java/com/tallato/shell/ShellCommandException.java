package com.tallato.shell;

/**
 * An exception class that is thrown as a result of
 * ShellCommand execution failures.
 */

public class ShellCommandException extends Exception
{

    public ShellCommandException( String message )
    {
        super( message );
    }

}
