package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.events.EventListener;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Provides a mechanism for determining if a EventListener
 * should be invoked to process a NCSEvent. EventListeners can be enabled
 * or disabled for processing events on a per Thread basis. A Thread is able to
 * enable and disable the processing of listeners for its Thread by Class type.
 * In the default case all of the EventListener's will always be invoked. 
 */
class ListenerClassFilter
{
	/**
	 * Private class to handle the aggregation of enabled/disabled listeners for a Thread
	 */
	private class ListenerThreadGroup
	{	
		Thread _group;
		Hashtable _listeners;

		/**
		 * Creates a Thread based group.
		 *
		 * @param group java.lang.Thread to keep track of disabled listeners.
		 */
		public ListenerThreadGroup(Thread group)
		{
			_listeners = new Hashtable();
			_group = group;
		}

		/**
		 * Add a Class to the set of disabled listener classes.
		 *
		 * @param listenerClass Class object to disable for processing.
		 */
		public void addListener(Object listenerClass)
		{
			_listeners.put(listenerClass, listenerClass);			
		}

		/**
		 * Remove a listener class object from the set of disabled classes.
		 *
		 * @param listenerClass Class to be removed from the distabled classes.
		 */
		public void deleteListener(Object listenerClass)
		{
			_listeners.remove(listenerClass);
		}

		public Thread getThread()
		{
			return _group;
		}

		/**
		 * Get an Enumeration of the Class objects that are disabled.
		 *
		 * @return Enumeration of disabled Class objects.
		 */
		public Enumeration getListeners()
		{
			return _listeners.elements();
		}

		/**
		 * Test if the thread has any disabled listeners.
		 *
		 * @return boolean Stating if there are disabled listeners.
		 */
		public boolean isEmpty()
		{
			return (_listeners.size() == 0);	
		}
	}


	private Hashtable _disabledListeners;

	/**
	 * Default constructor. Initialize the ListenerClassFilter with
	 * no disabled listeners.
	 *
	 * <code>ListenerClassFilter filter = new ListenerClassFilter();</code>
	 */
	public ListenerClassFilter()
	{
		_disabledListeners = new Hashtable();
	}

	/**
	 * Disable the processing of EventListener objects of type listenerClass
	 * for the given thread.
	 */
	public void disableListenerOnThread(Class listenerClass, Thread thread)
	{
		disableOnThread(listenerClass, thread);
	}

	public void disableListenerOnThread(EventListener listener, Thread thread)
	{
		disableOnThread(listener, thread);
	}

	/**
	 * Disable the listener for the thread.
	 *
	 */
	private void disableOnThread(Object listenerClass, Thread thread)
	{
		//Clean up the thread groups by removing all expired threads.
		for (Enumeration elements = _disabledListeners.elements(); elements.hasMoreElements(); )
		{
			ListenerThreadGroup group = (ListenerThreadGroup)elements.nextElement();
			Thread groupThread = group.getThread();
			if ((groupThread != null) && (!groupThread.isAlive()))
				_disabledListeners.remove(groupThread);
		}

		//Now add our listener.
		ListenerThreadGroup group = (ListenerThreadGroup)_disabledListeners.get(thread);
		if (group == null)
		{
			group = new ListenerThreadGroup(thread);
			_disabledListeners.put(thread, group);
		}
		group.addListener(listenerClass);

	}

	/**
	 * Enable a EventListener Class on the given Thread.
	 *
	 * @param listenerClass Class to remove from disabled listeners.
	 */
	public void enableListenerOnThread(Class listenerClass, Thread thread)
	{
		enableOnThread(listenerClass, thread);
	}

	public void enableListenerOnThread(EventListener listener, Thread thread)
	{
		enableOnThread(listener, thread);
	}

	/**
	 * Enable Listener on the Thread.
	 *
	 */
	private void enableOnThread(Object listenerClass, Thread thread)
	{
		ListenerThreadGroup group = (ListenerThreadGroup)_disabledListeners.get(thread);
		if (group != null)
		{
			group.deleteListener(listenerClass);
			if (group.isEmpty() == true)
				_disabledListeners.remove(thread);
		}
	}

	/**
	 * Return an Enumeration of disabled listeners for the Thread. The objects will either be Class objects or EventListener objects that are disabled from processing
	 * events on the specified thread.
	 *
	 * @return Enumeration of disabled Classes for the Thread.
	 */
	public Enumeration getDisabledListeners(Thread thread)
	{
		Enumeration result = null;
		ListenerThreadGroup group = (ListenerThreadGroup)_disabledListeners.get(thread);
		if (group != null)
		{
			result = group.getListeners();
		}
		return result;
	}

	/**
	 * Test if EventListener is enabled. If the listenerClass is a subclass of the
	 * class found on the disabled list, it should be disabled.
	 *
	 * @param listenerClass The Class schedule to be invoked.
	 * @param dlistenerClass The Class of the disabled listener.
	 * @return true if the listenerClass should be invoked.
	 */
	private boolean listenerIsEnabled(Class listenerClass, Class dlistenerClass)
	{
		return !dlistenerClass.isAssignableFrom(listenerClass);
	}

	private boolean listenerIsEnabled(Class listenerClass)
	{
		//Intended to pass down the listener class so interface relationships can be evaluated.
		Enumeration disabledListeners = getDisabledListeners(Thread.currentThread());
		
		if (disabledListeners != null)
		{
			while (disabledListeners.hasMoreElements())
			{
				Object dlistener = disabledListeners.nextElement();
				if (dlistener instanceof Class)
				{
					if (listenerIsEnabled(listenerClass, (Class)dlistener) == false)
						return false;
				}
				//Note: EventListeners would be filtered at a finer granularity
				//		since the direct instance check (class) would be false...
				//		However, interfaces positioned in the class hierarchy might	
				//		suggest one or more listeners should also be disabled.
			}
		}
		return true;
	}

	private boolean listenerIsEnabled(EventListener listener)
	{
		//Intended to pass down the listener so comparison patterns can be 
		//evaluated.
		Enumeration disabledListeners = getDisabledListeners(Thread.currentThread());
		
		if (disabledListeners != null)
		{
			while (disabledListeners.hasMoreElements())
			{
				Object dlistener = disabledListeners.nextElement();
				if (listener.equals(dlistener))
					return false;
			}
		}
		return true;
	}

	/**
	 * Test if EventListener should be invoked
	 */
	public boolean accepts(EventListener listener)
	{
		return ((listenerIsEnabled(listener.getClass()) == false) ? false : (listenerIsEnabled(listener)));
	}
													
}
