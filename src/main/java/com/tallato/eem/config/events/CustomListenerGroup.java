/*
 * Routes a custom event to one registered custom listener, surrounding the listener call with the
 * inherited start and end hooks and passing the listener's answer back to the caller.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.Log;
import com.ixrolio.optivity.ncs.events.CustomEvent;
import com.ixrolio.optivity.ncs.events.CustomListener;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.NCSEvent;

class CustomListenerGroup extends ListenerGroup {

    public CustomListenerGroup(ListenerClassFilter listenerFilter) {
        super(listenerFilter);
    }

    public ListenerResult handleEvent(NCSEvent event, ListenerEntry le) {
        ListenerResult result = EventListener.OK;

        CustomListener listener = (CustomListener) le._listener;
        try {
            long stime = start(listener, event);
            result = listener.handleEvent((CustomEvent)event);
            end(CustomListener.class, "handleEvent", listener, event, stime);
        } catch(Throwable t) {
            Log.logThrowable(t);
        }

        return result;
    }

}
