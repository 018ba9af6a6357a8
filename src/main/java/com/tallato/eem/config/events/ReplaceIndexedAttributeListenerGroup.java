/*
 * Hands a replace-indexed-attribute event to a single registered listener and returns its result.
 * The call is timed by pairing start, whose returned value is passed on, with end, which also gets
 * the listener interface and handler method name. A Throwable from the handler is logged and
 * leaves the result at OK.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.Log;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.NCSEvent;
import com.ixrolio.optivity.ncs.events.ReplaceIndexedAttributeEvent;
import com.ixrolio.optivity.ncs.events.ReplaceIndexedAttributeListener;

/**
 * ReplaceIndexedAttributeListenerGroup is used to invoke registered 
 * ReplaceIndexedAttributeListener objects with a ReplaceIndexedAttributeEvent.
 */
public class ReplaceIndexedAttributeListenerGroup extends ListenerGroup
{
	public ReplaceIndexedAttributeListenerGroup(ListenerClassFilter listenerClassFilter)
	{
		super(listenerClassFilter);
	}

	public ListenerResult handleEvent(NCSEvent event, ListenerEntry entry)
	{
        // Default returned when the handler throws before assigning a result.
        ListenerResult result = EventListener.OK;
		ReplaceIndexedAttributeListener listener = (ReplaceIndexedAttributeListener)entry._listener;
    	try
    	{
			long time = start(listener, event);
        	result = listener.handleReplaceIndexedAttributeEvent((ReplaceIndexedAttributeEvent)event);
			end(ReplaceIndexedAttributeListener.class, "handleReplaceIndexedAttributeEvent", listener, event, time);
    	}
   		catch (Throwable aThrowable)
    	{
			Log.logThrowable(aThrowable);
    	}
        return result;
	}
}
