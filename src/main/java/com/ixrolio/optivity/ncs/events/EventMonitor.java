package com.ixrolio.optivity.ncs.events;

/**
 * Registers the event listeners and delivers the events sent to it.
 * NCS.getEventMonitor() returns the one named by the system property
 * event.monitor.class.
 */
public interface EventMonitor {
public void addListener(EventListener listener);
public void addListener(EventListener listener, EventFilter filter);
public EventListener[] getListenersForEvent(Class eventType);
public void removeListener(EventListener listener);
public void removeListener(EventListener listener, EventFilter filter);
public void addCustomListener(CustomListener listener, Class eventClass);
public void addCustomListener(CustomListener listener, Class eventClass, EventFilter filter);
public void disableListenerOnThread(Class listenerClass, Thread thread);
public void enableListenerOnThread(Class listenerClass, Thread thread);
public void disableListenerOnThread(EventListener listener, Thread thread);
public void enableListenerOnThread(EventListener listener, Thread thread);
/**
 * Sends an event to its listeners
 *
 * @return EventListener.VETO if a listener refused the operation, else EventListener.OK
 */
public ListenerResult sendEvent(NCSEvent event);
}
