/*
 * An event naming a record for GUI code to refresh. It keeps the entry key, the class name read
 * from that key, and an effect string alongside the inherited id and message.
 */
package com.tallato.eem.events;

import com.tallato.eem.data.pub.DataEntryKey;
import com.tallato.eem.gui.datasource.RecordHandle;

/**
 * Events to tell GUI components to update.
 * 
 *          
 *
 */

public class RefreshViewLambdaEvent extends LambdaEventImpl implements LambdaEvent
{
    private String className = null;
    private DataEntryKey instanceKey = null;
    private String effect = null;

    public RefreshViewLambdaEvent (String dataSourceID, DataEntryKey key, String effect, String message)
    {
        super(dataSourceID, message);
        instanceKey = key;
        // A null key leaves className null, so getEffectClass then returns null.
        if ( key != null)
        	className = key.getClassName();
        this.effect = effect;
    }

    public RecordHandle getInstance ()
    {
    	if( instanceKey != null )
    	{
    		// Each call builds a new handle from the stored key.
    		return ( new RecordHandle( instanceKey, className, instanceKey.getElementnName()) );
    	}
        else
        	return null;
    }

    public String getEffectClass ()
    {
        return(className);
    }

    public String getEffect ()
    {
        return(effect);
    }
}
