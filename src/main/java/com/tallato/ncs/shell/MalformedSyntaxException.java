/*
 * Carries the offending syntax text in its own field and does not pass it to Exception as the
 * message.
 */
package com.tallato.ncs.shell;

public class MalformedSyntaxException extends Exception
{
	private String syntaxString;
	
	public MalformedSyntaxException(String aString)
		{
			syntaxString = aString;
		}
	
	public String getSyntaxString()
	{
		return syntaxString;
	}
	
	void setSyntaxString(String aString)
	{
		syntaxString = aString;
	}
}
