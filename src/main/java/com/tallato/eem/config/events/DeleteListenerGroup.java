/*
 * Passes a delete event to one lifecycle listener between the inherited start and end hooks and
 * returns the listener's result.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.Log;
import com.ixrolio.optivity.ncs.events.DeleteEvent;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.LifecycleListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.NCSEvent;

class DeleteListenerGroup
        extends ListenerGroup {

    public DeleteListenerGroup(ListenerClassFilter listenerFilter) {
        super(listenerFilter);
    }

    public ListenerResult handleEvent(NCSEvent event, ListenerEntry le) {
        ListenerResult result = EventListener.OK;

        LifecycleListener listener = (LifecycleListener) le._listener;
        try {
            // The value start returns is handed back to end together with the interface and method
            // name; if end throws, result already holds the listener's answer.
            long stime = start(listener, event);
            result = listener.handleDeleteEvent((DeleteEvent) event);
            end(LifecycleListener.class, "handleDeleteEvent", listener, event, stime);
        } catch (Throwable t) {
            Log.logThrowable(t);
        }

        return result;
    }

}
