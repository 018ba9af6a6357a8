package com.ixrolio.optivity.ncs.events;

/**
 * Base class of the events a driver defines for itself. A CustomListener
 * is registered for a subclass with EventMonitor.addCustomListener().
 */
public abstract class CustomEvent implements NCSEvent {
}
