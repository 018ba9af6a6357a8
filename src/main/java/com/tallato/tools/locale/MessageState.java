package com.tallato.tools.locale;

/***
 * MessageState keeps a message/boolean pair, used to keep track of
 * whether a specific message has been "used".
 *
 * MessageState is constructed for a message with its status set to FALSE.
 * Message status can be set to TRUE using the "setUsed" method.
 ***/

public class MessageState
{
	/***
	 * message contains the message being represented
	 ***/
	private String message = null;

	/***
	 * status of message: TRUE if the message was used,
	 * FALSE otherwise.
	 ***/
	private boolean state = false;

	/***
	 * Constructs a MessageState instance
	 * @param msg a String value containing the message
	 ***/
	public MessageState (String msg)
	{
		message = msg;
		state = false;
	}

	/***
	 * Returns whether the message has been marked as used
	 * @return a boolean value
	 ***/
	public boolean isUsed ()
	{
		return state;
	}

	/***
	 * Sets the status of this message to TRUE
	 ***/
	public void setUsed ()
	{
		state = true;
	}

	/***
	 * Retrieves this MessageState's message
	 * @return a String value containing message
	 ***/
	public String getMessage ()
	{
		return message;
	}
}
