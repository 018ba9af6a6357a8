package com.ixrolio.optivity.ncs.events;

/**
 * A listener for the CustomEvent subclass it is registered for
 */
public interface CustomListener extends EventListener {
public ListenerResult handleEvent(CustomEvent event);
}
