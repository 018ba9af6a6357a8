package com.tallato.eem.cartridge;

/**
 * class DeviceCartridgeIF provides a representation of class DeviceCartridgeIF.  This class contains 
 * elements that are required for a DE Cartridge to run on the DE OPS console
 * 
 * For developmental purposes, this class contains abstract methods to insure that each cartridge
 * fully implements the required methods for deployment into a production enviornment.
 */
public interface DeviceCartridgeIF {
	public abstract String getDriverID();
}
