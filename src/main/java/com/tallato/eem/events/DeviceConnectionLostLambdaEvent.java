package com.tallato.eem.events;

/**
 * DeviceConnectionLostLambdaEvent to be sent when it is detected that a device is no longer accessible.
 * 
 *          
 */
public class DeviceConnectionLostLambdaEvent extends LambdaEventImpl implements LambdaEvent
{
    public DeviceConnectionLostLambdaEvent (String dataSourceID, String aMessage)
    {
        super(dataSourceID, aMessage);
    }
}
