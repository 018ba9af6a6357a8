package com.tallato.eem.events;

/**
 * Event raised by data sources when they detect from their device a change of content for a particular entry.
 * 
 *          
 */

public interface UpdateLambdaEvent extends LambdaEvent
{
    public String getTableID ();
    public String getFieldID ();
}
