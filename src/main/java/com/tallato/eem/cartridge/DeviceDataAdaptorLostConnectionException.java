/*
 * A device-level exception for a connection that dropped, which also keeps the address of the lost
 * peer.
 */
package com.tallato.eem.cartridge;

public class DeviceDataAdaptorLostConnectionException extends DeviceDataAdaptorException {
	private String addr = null;

	public DeviceDataAdaptorLostConnectionException(String providerName, String adaptorName, String address) {
		super(DeviceLevel, "Connection was lost", providerName, adaptorName);
		this.addr = address;
	}

	public String getAddress() {
		return addr;
	}
}
