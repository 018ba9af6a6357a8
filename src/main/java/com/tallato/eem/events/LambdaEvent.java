package com.tallato.eem.events;

import com.ixrolio.optivity.ncs.events.NCSEvent;

/**
 * Event raised by one data source to the upper layers.
 * 
 *          
 */

public interface LambdaEvent extends NCSEvent
{
    /**
     * Return the ID of the data source that sent this event. This ID should come
     * from the NCSDataSourceId interface.
     */

    public String getDataSourceID ();
    
    public Object getContext ();
}
