/*
 * Invokes one RenameListener with a rename event, bracketing the call with the inherited start and
 * end timing calls; any Throwable is logged and the OK default is returned.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.Log;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.NCSEvent;
import com.ixrolio.optivity.ncs.events.RenameEvent;
import com.ixrolio.optivity.ncs.events.RenameListener;

/**
 * RenameListenerGroup is used to invoke registered RenameListener objects
 * with a RenameEvent.
 */
class RenameListenerGroup extends ListenerGroup
{
	public RenameListenerGroup(ListenerClassFilter listenerClassFilter)
	{
		super(listenerClassFilter);
	}

	public ListenerResult handleEvent(NCSEvent event, ListenerEntry entry)
	{
		ListenerResult result = EventListener.OK;
		RenameListener renameListener  = (RenameListener)entry._listener;	
		try
		{
			long time = start(renameListener, event);
			result = renameListener.handleRenameEvent((RenameEvent)event);
			// Skipped when the handler throws, so only calls that return normally reach end with
			// the start time.
			end(RenameListener.class, "handleRenameEvent", renameListener, event, time);
		}
		catch (Throwable e)
		{
			Log.logThrowable(e);
		}
		return result;
	}
}
