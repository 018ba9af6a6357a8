/*
 * A device-level exception for a connection closed for inactivity, which also keeps the address
 * that was in use.
 */
package com.tallato.eem.cartridge;

public class DeviceDataAdaptorTimeoutException extends DeviceDataAdaptorException {
	private String addr = null;

	public DeviceDataAdaptorTimeoutException(String providerName, String adaptorName, String address) {
		super(DeviceLevel, "Connection was closed due to inactivity", providerName, adaptorName);
		this.addr = address;
	}

	public String getAddress() {
		return addr;
	}

}
