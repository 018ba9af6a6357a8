package com.ixrolio.optivity.ncs.events;

import com.ixrolio.optivity.ncs.Requester;

/**
 * Base interface of the listeners registered with the EventMonitor
 */
public interface EventListener extends Requester {
/** The listener lets the operation go on */
public static final ListenerResult OK = new ListenerResult("OK");
/** The listener refuses the operation; no further listener is called */
public static final ListenerResult VETO = new ListenerResult("VETO");
}
