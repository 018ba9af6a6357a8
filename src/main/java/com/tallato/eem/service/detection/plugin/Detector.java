package com.tallato.eem.service.detection.plugin;

import com.tallato.eem.cartridge.DeviceDataAdaptorCouldNotConnectException;

import java.io.Serializable;
import java.util.Properties;

import javax.swing.ImageIcon;

/**
 * A detection plugin: it tells what device sits at an access point and connects to it.
 * Only what AccessPoint calls is here yet.
 */
public abstract class Detector implements Serializable
{
    public abstract Object openConnection(Properties detectParams) throws DeviceDataAdaptorCouldNotConnectException;

    public abstract String getCartridgeID(Properties detectParams) throws DeviceDataAdaptorCouldNotConnectException;

    /**
     * @return the image of a device that is not connected; none by default
     */
    public ImageIcon getUnconnectedDeviceImage()
    {
        return null;
    }
}
