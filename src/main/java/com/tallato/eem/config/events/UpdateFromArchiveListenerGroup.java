/*
 * Passes an update-from-archive event to one registered archive-operation listener, timing the
 * call with the inherited start and end hooks. Any throwable from the listener is logged and not
 * rethrown, so one failing listener does not stop the caller.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.Log;
import com.ixrolio.optivity.ncs.events.ArchiveOperationListener;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.LifecycleListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.NCSEvent;
import com.ixrolio.optivity.ncs.events.UpdateFromArchiveEvent;

/**
 * Wrapper class that sets up callbacks for the updateFromArchive event of ArchiveOperationListener
 */
class UpdateFromArchiveListenerGroup extends ListenerGroup
	{
	public UpdateFromArchiveListenerGroup(ListenerClassFilter listenerClassFilter)
		{
		super(listenerClassFilter);
		}

	public ListenerResult handleEvent(NCSEvent event, ListenerGroup.ListenerEntry entry)
		{
		// If the handler throws, this OK default is what gets returned, and end is not reached for
		// that call.
		ListenerResult result=EventListener.OK;

		ArchiveOperationListener listener=(ArchiveOperationListener)entry._listener;

		try
			{
			long time=start(listener,event);
			result=listener.handleUpdateFromArchiveEvent((UpdateFromArchiveEvent)event);
			end(LifecycleListener.class,"handleUpdateFromArchiveEvent",listener,event,time);
			}
		catch(Throwable e)
			{
			Log.logThrowable(e);
			}

		return result;
		}
	}
