package com.tallato.eem.events;

/**
 * DeviceTimeoutLambdaEvent to be sent when it is detected that a device is not responding.
 * 
 *          
 */
public class DeviceTimeoutLambdaEvent extends LambdaEventImpl implements LambdaEvent
{
    public DeviceTimeoutLambdaEvent (String dataSourceID, String aMessage)
    {
        super(dataSourceID, aMessage);
    }
}
