/*
 * An EventMonitor that accepts every registration, removal and per-thread enable or disable call
 * and discards it, keeping no state. Because nothing is stored, listener queries find nothing and
 * sent events reach no one, while callers still get a success result.
 */
package com.ixrolio.optivity.configurator.events;

import com.ixrolio.optivity.ncs.events.CustomListener;
import com.ixrolio.optivity.ncs.events.EventFilter;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.EventMonitor;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.NCSEvent;

public class NullEventMonitor
    implements EventMonitor
{
  public void addListener(EventListener listener) { /*do nothing*/ }
  public void addListener(EventListener listener, EventFilter filter) { /*do nothing*/  }
  /**
   * Returns a fresh zero-length array rather than null, so callers can loop over the result
   * without a null check.
   */
  public EventListener [] getListenersForEvent(Class eventType) { return new EventListener[0]; }
  public void removeListener(EventListener listener) { /*do nothing*/ }
  public void removeListener(EventListener listener, EventFilter filter) { /*do nothing*/ }
  public void addCustomListener(CustomListener listener, Class eventClass) { /*do nothing*/  }
  public void addCustomListener(CustomListener listener, Class eventClass, EventFilter filter) { /*do nothing*/  }
  public void disableListenerOnThread(Class listenerClass, Thread thread) { /*do nothing*/  }
  public void enableListenerOnThread(Class listenerClass, Thread thread) { /*do nothing*/  }
  public void disableListenerOnThread(EventListener listener, Thread thread) { /*do nothing*/ }
  public void enableListenerOnThread(EventListener listener, Thread thread) { /*do nothing*/ }
  /**
   * Reports EventListener.OK without delivering the event to anyone.
   */
  public ListenerResult sendEvent(NCSEvent ev) { return EventListener.OK; }
}
