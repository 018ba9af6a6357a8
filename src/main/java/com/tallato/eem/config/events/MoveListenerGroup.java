/*
 * Runs one registered LifecycleListener against a move event, wrapping the call in the start and
 * end timing calls inherited from ListenerGroup. Any Throwable from the handler is logged and
 * swallowed, so the group reports OK instead of propagating the failure.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.Log;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.LifecycleListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.MoveEvent;
import com.ixrolio.optivity.ncs.events.NCSEvent;

/**
 * MoveListenerGroup is used to invoke registered LifecycleListener objects
 * with a MoveEvent.
 */
class MoveListenerGroup extends ListenerGroup
{
	/**
	 * MoveListenerGroup constructor.
	 */
	public MoveListenerGroup(ListenerClassFilter listenerClassFilter)
	{
		super(listenerClassFilter);
	}

	public ListenerResult handleEvent(NCSEvent event, ListenerEntry entry)
	{
		// Stays OK if the handler throws, since the assignment below never runs.
		ListenerResult result = EventListener.OK;
		LifecycleListener lifecycleListener  = (LifecycleListener)entry._listener;	
		try
		{
			long time = start(lifecycleListener, event);
			result = lifecycleListener.handleMoveEvent((MoveEvent)event);
			end(LifecycleListener.class, "handleMoveEvent", lifecycleListener, event, time);
		}
		catch (Throwable e)
		{
			Log.logThrowable(e);
		}
		return result;
	}
}
