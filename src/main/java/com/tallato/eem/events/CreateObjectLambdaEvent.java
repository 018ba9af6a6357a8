package com.tallato.eem.events;

/**
 * Event raised by plugins when they detect that a new top level item has been added, for instance a new device.
 * 
 */

public interface CreateObjectLambdaEvent extends LambdaEvent
{

}
