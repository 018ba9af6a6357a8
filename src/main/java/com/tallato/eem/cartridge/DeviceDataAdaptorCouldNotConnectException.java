/*
 * A device-level exception for a failed connection that also keeps the address that could not be
 * reached.
 */
package com.tallato.eem.cartridge;

public class DeviceDataAdaptorCouldNotConnectException extends DeviceDataAdaptorException {
	private String addr = null;

	public DeviceDataAdaptorCouldNotConnectException(String providerName, String adaptorName, String address) {
		super(DeviceLevel, "Could not connect", providerName, adaptorName);
		this.addr = address;
	}

	public String getAddress() {
		return addr;
	}

}
