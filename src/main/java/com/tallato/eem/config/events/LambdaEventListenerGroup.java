/*
 * Hands events to listeners in a group, passing only LambdaEvent instances on to each entry's
 * listener and timing each call with the parent group's start and end helpers.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.NCSEvent;
import com.tallato.eem.events.LambdaEvent;
import com.tallato.eem.events.LambdaEventListener;

public class LambdaEventListenerGroup extends ListenerGroup
{
	public LambdaEventListenerGroup(ListenerClassFilter listenerClassFilter)
	{
		super(listenerClassFilter);
	}

	@Override
	public ListenerResult handleEvent(NCSEvent event, ListenerGroup.ListenerEntry entry)
	{
		ListenerResult result = EventListener.OK;
		if (event instanceof LambdaEvent)
		{
			// A failed cast here lands in the catch below, like any other listener error.
			LambdaEventListener listener = (LambdaEventListener)entry._listener;
			try
			{
				long time = start(listener, event);
				result = listener.handleLambdaEvent((LambdaEvent)event);
				end(LambdaEventListener.class, "handleLambdaEvent", listener, event, time);
			}
			catch (Throwable e)
			{
				// Listener errors are logged and swallowed, so the result stays OK and end is
				// skipped for that call.
				log.error(e.getClass().getName() + ": " + e.getMessage(), e);
			}
		}
		return result;
	}

}
