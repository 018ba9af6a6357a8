package com.tallato.eem.events;

/**
 * Event raised by data sources when they detect from their device a new entry in a list, for instance a new ssid in a wap.
 * 
 */

public interface CreateRowLambdaEvent extends LambdaEvent
{
    public String getTableID ();
}
