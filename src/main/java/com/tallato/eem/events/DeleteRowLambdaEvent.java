package com.tallato.eem.events;

/**
 * Event raised by data sources when they detect from their device a removed entry in a list.
 * 
 *          
 */

public interface DeleteRowLambdaEvent extends LambdaEvent
{
    public String getTableID ();
}
