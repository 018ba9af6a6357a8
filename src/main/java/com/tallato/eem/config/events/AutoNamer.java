package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryClass;
import com.ixrolio.optivity.ncs.Log;
import com.ixrolio.optivity.ncs.events.ChangeAttributeEvent;
import com.ixrolio.optivity.ncs.events.ChangeAttributeListener;
import com.ixrolio.optivity.ncs.events.CopyEvent;
import com.ixrolio.optivity.ncs.events.CreateEvent;
import com.ixrolio.optivity.ncs.events.CreateReferenceEvent;
import com.ixrolio.optivity.ncs.events.DeleteEvent;
import com.ixrolio.optivity.ncs.events.DeleteReferenceEvent;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.LifecycleListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.MoveEvent;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class listens for property field changes. When these are made the specified
 * object names are changed.
 */
public class AutoNamer implements LifecycleListener, ChangeAttributeListener
{
	private static final boolean VERBATUM = false;
	private static final String INTER_DELIM = "%";		// delims between text and variable
	private static final String INTRA_DELIM = ":";		// delims within variable (table & col).
	private static final String FIELD_DELIM = "__";		// delims between property and field in an attribute ID

	/**
	 * @see LifecycleListener#handleDeleteEvent(DeleteEvent)
	 */
	@Override
	public ListenerResult handleDeleteEvent(DeleteEvent event)
	{
		return OK;
	}

	/**
	 * @see LifecycleListener#handleCreateReferenceEvent(CreateReferenceEvent)
	 */
	@Override
	public ListenerResult handleCreateReferenceEvent(CreateReferenceEvent event)
	{
		return OK;
	}

	/**
	 * @see LifecycleListener#handleDeleteReferenceEvent(DeleteReferenceEvent)
	 */
	@Override
	public ListenerResult handleDeleteReferenceEvent(DeleteReferenceEvent event)
	{
		return OK;
	}

	/**
	 * @see LifecycleListener#handleMoveEvent(MoveEvent)
	 */
	@Override
	public ListenerResult handleMoveEvent(MoveEvent event)
	{
		return OK;
	}

	/**
	 * @see LifecycleListener#handleCopyEvent(CopyEvent)
	 */
	@Override
	public ListenerResult handleCopyEvent(CopyEvent event)
	{
		return OK;
	}

	/**
	 * @see LifecycleListener#handleCreateEvent(CreateEvent)
	 */
	@Override
	public ListenerResult handleCreateEvent(CreateEvent event)
	{
		// Object was just created, need to set the name
		setName(event.getTarget());
		return OK;
	}

	/**
	 * @see ChangeAttributeListener#handleChangeAttributeEvent(ChangeAttributeEvent)
	 */
	@Override
	public ListenerResult handleChangeAttributeEvent(ChangeAttributeEvent event)
	{
		// Determine if the changed field is used in the name.
		boolean isAutoNameEvent = false;
		Vector propAndField = getPropAndFieldName(event.getTarget().getAutoName());
		
		String[] rowAndCol = getRowAndColName(event.getAttributeID().toString());
		
		// See if the event is handled.
		for( int i = 0; i < propAndField.size(); i++) 
		{
			String[] nextPair = (String[])propAndField.elementAt(i);
			if ( (nextPair[0].equals(rowAndCol[0])) && (nextPair[1].equals(rowAndCol[1])) ) 
			{
				isAutoNameEvent = true;
				break;
			} 
		}
	
		// The changed field is part of the auto-name, so rebuild the name
		if (isAutoNameEvent) 
		{
			setName(event.getTarget().dereference());
		}
 		
 		return EventListener.OK;
	}

	/**
	 * @see EventListener#getTargetClasses()
	 */
	@Override
	public DirectoryEntryClass[] getTargetClasses()
	{
		return null;
	}
	
	/*************************************************************************
	 * Private Helpers
	 *************************************************************************/
	/**
	 * Builds the entry's name from its auto-name pattern, replacing each
	 * %table:column% field with the matching attribute value.
	 * 
	 * @param entry
	 */
	private void setName(DirectoryEntry entry)
	{
		String newName = "";

		// property name
		String autoname = entry.getAutoName();
		if (autoname == null)
			return;

		// set the name
		boolean mode = false;
		StringTokenizer tokenizer = new StringTokenizer(autoname, INTER_DELIM, true);
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();
			if (token.equals(INTER_DELIM))
			{
				mode = !mode;
				continue;
			}

			if (VERBATUM || mode == false)
			{
				newName += token;
			}
			else
			{
				newName += replace(entry, token);
			}
		}

		// set it (no need for progress since we are in an event)
		newName = newName.trim();
		if (newName.length() > 0)
			entry.setName(newName);

	}

	private String replace(DirectoryEntry entry, String token)
	{
		StringTokenizer tokenizer = new StringTokenizer(token, INTRA_DELIM, false);
		String newText = "";
		try
		{
			String table = (String) tokenizer.nextToken();
			String column = (String) tokenizer.nextToken();
			newText = entry.getAttributeValue(table + "." + column);
		}
		catch (NoSuchElementException e)
		{
			Log.logError("Invalid auto-text format: " + token);
			return "";
		}

		return newText;
	}
	
	/**
	 * Get the property rowName and field name for the properties composing the
	 * auto-name.
	 * 
	 * @param autoName
	 * @return a Vector of {property, field} String pairs
	 */
	private Vector getPropAndFieldName(String autoName) 
	{
		Vector answerVector = new Vector();
		if (autoName != null)
		{
			int currentDelimPosition = 0;
			int startPosition = -1;
			int nextPosition = -1;
			
			// Get all %%'s
			Vector keyStrings = new Vector();
			while (currentDelimPosition > -1) 
			{
				currentDelimPosition = autoName.indexOf(INTER_DELIM, startPosition);
				if (currentDelimPosition != -1) 
				{
					nextPosition = autoName.indexOf(INTER_DELIM, currentDelimPosition +1);
					if (nextPosition > currentDelimPosition) 
					{
						nextPosition += 1; // move past the text delim
						String nextString = autoName.substring(currentDelimPosition, nextPosition);
						keyStrings.addElement(nextString);
					}
					else
					{
						// unmatched delimiter, no more fields
						break;
					}
					startPosition = nextPosition;
				} 
			}
			
			for( int i = 0; i < keyStrings.size(); i++) 
			{
				String nextString = (String)keyStrings.elementAt(i);
				StringTokenizer keyStringTokenizer = new StringTokenizer(nextString, INTRA_DELIM, false);
				if ( keyStringTokenizer.countTokens() == 2 ) 
				{
					String[] nextPair = new String[2];
					nextPair[0] = keyStringTokenizer.nextToken().replaceAll(INTER_DELIM,"");
					nextPair[1] = keyStringTokenizer.nextToken().replaceAll(INTER_DELIM,"");
					answerVector.addElement(nextPair);
				} 
			}
		}
		
  		return answerVector;
	}
	
	/**
	 * For an event attribute ID, return the prop name and field name.
	 * @param eventAttrID
	 * @return a {property, field} pair, or "2~" placeholders if the ID can't be split
	 */
	private String[] getRowAndColName(String eventAttrID) 
	{		
		String[] answer = new String[2];
		
		if (eventAttrID != null) {
			String[] stringSplitter = eventAttrID.split(FIELD_DELIM);
			if( stringSplitter.length == 2) 
			{
				answer[0] = stringSplitter[0];
				answer[1] = stringSplitter[1];
			} else {
				answer[0] = "2~";
				answer[1] = "2~";
			}
		} else {
			answer[0] = "2~";
			answer[1] = "2~";
		}
		
		return answer;
	}
}
