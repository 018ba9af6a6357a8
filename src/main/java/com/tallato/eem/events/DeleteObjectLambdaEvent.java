package com.tallato.eem.events;

/**
 * Event raised by plugins when they detect that a top level item has been deleted.
 * 
 *          
 */

public interface DeleteObjectLambdaEvent extends LambdaEvent
{

}
