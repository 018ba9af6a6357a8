package com.ixrolio.optivity.ncs.events;

/**
 * Prunes the events a listener receives
 */
public interface EventFilter {
/**
 * Applies this filter to an event
 *
 * @return <i>true</i> if the listener is to receive the event
 */
public boolean accepts(NCSEvent event);
/**
 * Compares this EventFilter to another EventFilter
 *
 * @return <i>true</i> if they are equivalent
 */
public boolean equals(EventFilter filter);
}
