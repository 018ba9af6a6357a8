package com.tallato.eem.events;

/**
 * DeviceAddressChangeLambdaEvent to be sent when it is detected that a device has changed its ip address.
 * Data Sources should not decide if they may attempt re-connection or not, they should inform all their listeners
 * and the listeners will take care of re-discovering the device or not.
 * 
 *          
 */
public class DeviceAddressChangeLambdaEvent extends LambdaEventImpl implements LambdaEvent
{
    public DeviceAddressChangeLambdaEvent (String dataSourceID)
    {
        super(dataSourceID, "The connection to the device has been lost because its address has changed.");
    }
}
