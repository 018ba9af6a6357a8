package com.tallato.eem.cartridge;

import com.ixrolio.optivity.ncs.Driver;
import com.tallato.eem.service.dataengine.impl.DataEntryObjectFactoryHandle;

import java.util.Properties;

/**
 * class DeviceCartridge provides a representation of class DeviceCartridge.  This class contains 
 * elements that are required for a DE Cartridge to run on the DE OPS console
 * 
 * For developmental purposes, this class contains abstract methods to insure that each cartridge
 * fully implements the required methods for deployment into a production enviornment.
 */
public abstract class DeviceCartridge extends Driver implements DeviceCartridgeIF {
    /**
     The Root managed object that represents the device.
     */
    public String getRootViewModel() {
        return null;
    }

    /**
     The Root model object that represents the device.
     */
    public String getRootDataModel() {
        return null;
    }

    public abstract String getLocalizationResource();

    public DeviceDataAdaptor[] createDeviceDataAdaptor(DataEntryObjectFactoryHandle handle) {
        return null;
    }

    public Properties getConnectionProperties() throws DeviceDataAdaptorException {
        return null;
    }

    public String getDataModelPath() {
        return null;
    }

    public abstract String getCartridgeUpdateSupport();
}
