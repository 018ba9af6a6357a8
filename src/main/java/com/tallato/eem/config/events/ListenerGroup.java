package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.events.DirectoryEntryEvent;
import com.ixrolio.optivity.ncs.events.EventFilter;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.NCSEvent;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.util.Vector;

/**  
 * ListenerGroup is the abstract class of the ListenerGroup's in the 
 * simple multicasting mechanism.
 * These classes have methods for registering listeners (of their type)
 * or with a filter, removing listeners, and notifying the aggregation
 * of their listeners with an event of their type.
 */
abstract class ListenerGroup
{
	protected Vector _listeners;
	protected ListenerClassFilter _listenerClassFilter;
	protected static EEMLoggerI log = null;

	protected class ListenerEntry
	{
		public EventListener _listener;
		public EventFilter _filter;

		public boolean equals(ListenerEntry otherListenerEntry)
		{
			// Listeners match only by reference, filters by equals; two null filters count as
			// equal.
			return ((_listener == otherListenerEntry._listener)
				&& (_filter == null ? otherListenerEntry._filter == null : _filter.equals(otherListenerEntry._filter)));
		}

		public ListenerEntry(EventListener listener, EventFilter filter)
		{
			_listener = listener;
			_filter = filter;
		}

		public boolean satisfiesFilter(NCSEvent event)
		{
			if (_filter == null) return true;
			return _filter.accepts(event);
		}
	}

	/**
	 * start/end methods should be used to intercept the start/end of listener execution 
	 * in the instrumentation of the handleEvent method.
	 */
	long start(EventListener listener, NCSEvent event)
	{
		long time = 0;
		return time;
	}

	void end(Class listenerClass, String methodName, EventListener listener, NCSEvent event, long time)
	{
	}

	public ListenerResult notifyListeners(NCSEvent event)
	{
		ListenerResult result = EventListener.OK;
		if (event instanceof DirectoryEntryEvent)
		{
			DirectoryEntry target = ((DirectoryEntryEvent)event).getTarget();
			// Such an event with no target reaches no listener and yields OK.
			if (target == null)
			{
				// no target to deliver the event for
				return result;
			}
		}
		for (int i = 0; i < _listeners.size(); ++i)
		{
			ListenerEntry entry = (ListenerEntry) _listeners.elementAt(i);
			if ((entry.satisfiesFilter(event) == true) &&
				((_listenerClassFilter == null) || (_listenerClassFilter.accepts(entry._listener) == true)))
			{
				result = handleEvent(event, entry);
				// A veto ends delivery at once, so later listeners never see the event.
				if (result.equals(EventListener.VETO))
				{
					log.trace("Event " + event.getClass().getName() + " was vetoed by " + entry._listener.getClass().getName());
					return result;
				}
			}
		}
		// The result comes from the last listener that handled the event, or OK if none matched or
		// the group is empty.
		return result;
	}

	public abstract ListenerResult handleEvent(NCSEvent event, ListenerEntry entry);

	public Vector getListeners()
	{
		// Returns a new Vector of bare listeners; filters are left out and duplicates kept.
		Vector listeners = new Vector();
		for (int i = 0; i < _listeners.size(); i++)
			listeners.addElement(((ListenerEntry)_listeners.elementAt(i))._listener);
		return listeners;
	}

	public ListenerGroup(ListenerClassFilter listenerClassFilter)
	{
		_listeners = new Vector();
		_listenerClassFilter = listenerClassFilter;
		initializeLogging();
	}
	private void initializeLogging() 
	{
		// The logger is static and shared by all subclasses, so the first group built names it.
		if (log == null)
		{
			log = LogService.getCurrentService().getEEMLogger(getClass().getName());
		}
		
	}
	/**
	 * Adds a listener to the event set with the associated filter. Subclasses choose
	 * to support filtered event handlers by overloading with the unfiltered variants.
	 * Store the listener in a ListenerEntry holder class.
	 *
	 * @param listener The listener being added to the group
	 * @param filter EventFilter used to prune the events the listener will receive.
	 */
	public void addListener(EventListener listener, EventFilter filter)
	{
		// There is no duplicate check, so a pair added twice is notified twice.
		_listeners.addElement(new ListenerEntry(listener, filter));
	}

	/**
	 * Removes the entries registered with the given listener and filter.
	 */
	public void removeListener(EventListener listener, EventFilter filter)
	{
		// Iterate the listener list to find a match.
		ListenerEntry temp = new ListenerEntry(listener, filter);
		for (int i = 0; i < _listeners.size(); i++)
		{
			ListenerEntry next = (ListenerEntry) _listeners.elementAt(i);
			// Step back after a removal so the entry shifted into slot i is checked too; every
			// matching duplicate is removed, not just the first.
			if (next.equals(temp))
				_listeners.removeElementAt(i--);
		}
	}
}
