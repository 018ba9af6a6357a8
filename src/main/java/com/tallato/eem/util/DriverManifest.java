package com.tallato.eem.util;

import java.util.Enumeration;

/**
 * The DriverManifest Interface
 */

public interface DriverManifest {

	/**
	 * This method returns an Enumeration that holds the names of drivers
	 * available for this manifest.
	 * 
	 * @return Enumeration of the names of the drivers in the manifest.
	 */
	public Enumeration getDrivers();
}
