/*
 * Delivers a delete-from-archive event to one archive operation listener, bracketing the call with
 * the inherited start and end hooks and returning what the listener answers.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.Log;
import com.ixrolio.optivity.ncs.events.ArchiveOperationListener;
import com.ixrolio.optivity.ncs.events.DeleteFromArchiveEvent;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.LifecycleListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.NCSEvent;

class DeleteFromArchiveListenerGroup extends ListenerGroup {

	public DeleteFromArchiveListenerGroup(ListenerClassFilter listenerFilter) {
		super(listenerFilter);
	}

	public ListenerResult handleEvent(NCSEvent event, ListenerEntry le) {
		// Stays OK if start, the event cast or the listener call throws, because the assignment
		// below then never completes.
		ListenerResult result = EventListener.OK;

		ArchiveOperationListener listener = (ArchiveOperationListener) le._listener;
		try {
			long stime = start(listener, event);
			result = listener.handleDeleteFromArchiveEvent((DeleteFromArchiveEvent)event);
			end(LifecycleListener.class, "handleDeleteFromArchiveEvent",
					listener, event, stime);
		} catch (Throwable t) {
			Log.logThrowable(t);
		}

		return result;
	}

}
