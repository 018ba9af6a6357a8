/*
 * Dispatches a create-reference event to one registered lifecycle listener, wrapping the call
 * between the inherited start and end hooks and returning the listener's result.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.Log;
import com.ixrolio.optivity.ncs.events.CreateReferenceEvent;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.LifecycleListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.NCSEvent;

class CreateReferenceListenerGroup
        extends ListenerGroup {

    public CreateReferenceListenerGroup(ListenerClassFilter listenerFilter) {
        super(listenerFilter);
    }

    public ListenerResult handleEvent(NCSEvent event, ListenerEntry le) {
        // OK is what the caller gets if start, the event cast or the listener call throws, because
        // the assignment below then never completes.
        ListenerResult result = EventListener.OK;

        LifecycleListener listener = (LifecycleListener) le._listener;
        try {
            long stime = start(listener, event);
            result = listener.handleCreateReferenceEvent((CreateReferenceEvent) event);
            end(LifecycleListener.class, "handleCreateReferenceEvent", listener, event, stime);
        } catch (Throwable t) {
            Log.logThrowable(t);
        }

        return result;
    }

}
