/*
 * Stand-in for the BCM cartridge (com.tallato.lps.bcm.BCMCartridge), outside code that the
 * program loads from bcm.zip in registry/cartridges and StandalonePlugin from the class path:
 * the driver BCMDriver with its root view model (bcm40.vml at the class-path root), its schema
 * beans (com.tallato.lps.bcm.mof, root BCM_ManagedElement), its message catalog and one device
 * data adaptor, BCMDataAdaptor, which stands in for the device itself.
 */
package com.tallato.lps.bcm;

import com.ixrolio.optivity.ncs.Support;
import com.ixrolio.optivity.ncs.Version;
import com.tallato.eem.cartridge.DeviceCartridge;
import com.tallato.eem.cartridge.DeviceDataAdaptor;
import com.tallato.eem.service.dataengine.impl.DataEntryObjectFactoryHandle;

import java.util.Properties;

public class BCMCartridge extends DeviceCartridge {

	public String getName() {
		return "BCMDriver";
	}

	public Version getVersion() {
		return new Version(4, 0, 0);
	}

	public Support getSupport() {
		return new Support("Tallato", "", "", null);
	}

	public String getDriverID() {
		return getName();
	}

	public String getRootViewModel() {
		return "bcm40";
	}

	public String getRootDataModel() {
		return "BCM_ManagedElement";
	}

	public String getDataModelPath() {
		return "com.tallato.lps.bcm.mof";
	}

	public String getLocalizationResource() {
		return "com.tallato.lps.bcm.MessageCatalog";
	}

	public String getCartridgeUpdateSupport() {
		return null;
	}

	// the properties a connection to a BCM takes, to be filled in
	public Properties getConnectionProperties() {
		Properties properties = new Properties();
		properties.setProperty(DeviceDataAdaptor.PropKeyIpAddress, "");
		properties.setProperty(DeviceDataAdaptor.PropKeySnmpCommunity, "");
		properties.setProperty(DeviceDataAdaptor.PropKeyUserID, "");
		properties.setProperty(DeviceDataAdaptor.PropKeyPassword, "");
		return properties;
	}

	public DeviceDataAdaptor[] createDeviceDataAdaptor(DataEntryObjectFactoryHandle handle) {
		return new DeviceDataAdaptor[] { new BCMDataAdaptor(handle) };
	}
}
