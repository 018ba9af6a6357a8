/*
 * Hands a delete-indexed-attribute event to one registered listener of that type, calling the
 * inherited start hook before and the end hook after the listener, and returning the listener's
 * result.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.Log;
import com.ixrolio.optivity.ncs.events.DeleteIndexedAttributeEvent;
import com.ixrolio.optivity.ncs.events.DeleteIndexedAttributeListener;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.NCSEvent;

/**
 * A listener group maintains the list of DirectoryListener and handles the
 * distribution of events to registered listeners.
 */
class DeleteIndexedAttributeListenerGroup extends ListenerGroup {		

	public DeleteIndexedAttributeListenerGroup(
			ListenerClassFilter listenerFilter) {
		super(listenerFilter);
	}

	
	public ListenerResult handleEvent(NCSEvent event, ListenerEntry le) {

		ListenerResult result = EventListener.OK;
		System.out.println("***********************in handleEvent inside DeleteIndexedAttributeListenerGroup");
		// This cast sits outside the try, so an entry holding a listener of another type throws
		// ClassCastException to the caller instead of being logged.
		DeleteIndexedAttributeListener listener = (DeleteIndexedAttributeListener) le._listener;
		try {
			long stime = start(listener, event);
			result = listener.handleDeleteIndexedAttributeEvent((DeleteIndexedAttributeEvent) event);
			end(DeleteIndexedAttributeListener.class,
					"handleDeleteIndexedAttributeEvent", listener, event, stime);
		} catch (Throwable t) {
			Log.logThrowable(t);
		}

		return result;
	}

	
}
