package com.ixrolio.optivity.ncs.events;

import com.ixrolio.optivity.ncs.Progress;

/**
 * An event fired during an Optivity NCS operation and sent to the
 * listeners registered with the EventMonitor.
 */
public interface NCSEvent {
/**
 * Returns the Progress of the operation that fired the event
 *
 * @return the Progress of the operation, or null
 */
public Progress getProgress();
/**
 * Tells if the user may be asked questions while the event is handled
 *
 * @return <i>true</i> if the event is interactive
 */
public boolean isInteractive();
}
