/*
 * Dispatches a paste-indexed-attribute event to a single listener entry and returns that
 * listener's result. The call is timed with the inherited start and end calls, and end also
 * receives the listener interface and handler method name. Failures inside the handler are logged
 * rather than rethrown, and the default OK result is returned in that case.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.Log;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.NCSEvent;
import com.ixrolio.optivity.ncs.events.PasteIndexedAttributeEvent;
import com.ixrolio.optivity.ncs.events.PasteIndexedAttributeEventListener;

/**
 * PasteIndexedAttributeEventListenerGroup is used to invoke registered 
 * PasteIndexedAttributeEventListener objects with a PasteIndexedAttributeEvent.
 */
public class PasteIndexedAttributeEventListenerGroup extends ListenerGroup
{
	public PasteIndexedAttributeEventListenerGroup(ListenerClassFilter listenerClassFilter)
	{
		super(listenerClassFilter);
	}

	public ListenerResult handleEvent(NCSEvent event, ListenerEntry entry)
	{
        ListenerResult result = EventListener.OK;
		// The cast sits outside the try, so a wrong listener type escapes as ClassCastException,
		// whereas a wrong event type is caught and logged below.
		PasteIndexedAttributeEventListener listener = (PasteIndexedAttributeEventListener)entry._listener;
    	try
    	{
			long time = start(listener, event);
        	result = listener.handlePasteIndexedAttributeEvent((PasteIndexedAttributeEvent)event);
			end(PasteIndexedAttributeEventListener.class, "handlePasteIndexedAttributeEvent", listener, event, time);
    	}
   		catch (Throwable aThrowable)
    	{
			Log.logThrowable(aThrowable);
    	}
        return result;
	}
}
