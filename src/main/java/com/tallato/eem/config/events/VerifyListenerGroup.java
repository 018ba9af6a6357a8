/*
 * Passes a verify event to one registered verify listener, timing the handler call with the
 * inherited start and end hooks and logging any throwable instead of rethrowing it.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.Log;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.NCSEvent;
import com.ixrolio.optivity.ncs.events.VerifyEvent;
import com.ixrolio.optivity.ncs.events.VerifyListener;

/**
 * Wrapper class that sets up callbacks for the verify event of VerifyListener
 */
class VerifyListenerGroup extends ListenerGroup
	{

	public VerifyListenerGroup(ListenerClassFilter listenerClassFilter)
		{
		super(listenerClassFilter);
		}

	public ListenerResult handleEvent(NCSEvent event, ListenerGroup.ListenerEntry entry)
		{
		// This OK default is returned when the handler throws, and end is then skipped for that
		// call.
		ListenerResult result=EventListener.OK;
		VerifyListener listener=(VerifyListener)entry._listener;
		try
			{
			long time=start(listener,event);
			result=listener.handleVerifyEvent((VerifyEvent)event);
			end(VerifyListener.class,"handleVerifyEvent",listener,event,time);
			}
		catch(Throwable e)
			{
			Log.logThrowable(e);
			}
		return result;
		}
	}
