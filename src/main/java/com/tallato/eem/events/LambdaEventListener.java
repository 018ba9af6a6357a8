package com.tallato.eem.events;

import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;

/**
 * Interface for event listeners. This interface is almost identical to the NCS interface,
 * the only difference is that the events have to be of type LambdaEvent, instead
 * of NCSEvent.
 * 
 *          
 *
 */

public interface LambdaEventListener extends EventListener
{
    public ListenerResult handleLambdaEvent (LambdaEvent anEvent);
}
