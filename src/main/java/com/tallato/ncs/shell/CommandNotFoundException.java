/*
 * Signals that a command name could not be resolved. The message also serves as the command
 * string, which classes in this package may later replace.
 */
package com.tallato.ncs.shell;

import com.tallato.shell.ShellCommandException;

public class CommandNotFoundException extends ShellCommandException
{
	private String commandString;
	public CommandNotFoundException(String messageString)
		{
			super(messageString);
			commandString = messageString;		
		}
	
	public String getCommandString()
		{
			return commandString;
		}
	
	void setCommandString(String aString)
		{
			commandString = aString;
		}
}
