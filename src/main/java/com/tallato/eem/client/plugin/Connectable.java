package com.tallato.eem.client.plugin;

/**
 * A plugin context that holds sessions to devices: the address of the device
 * selected in it, and the credentials it connected to a device with.
 */
public interface Connectable {

	/**
	 * @return the address of the device whose session is selected, null when none is
	 */
	public String getSelectedSessionAddress();

	/**
	 * @return the user the device at the address was connected with
	 */
	public String getRegisteredUser(String host);

	/**
	 * @return the password the device at the address was connected with
	 */
	public String getRegisteredPassword(String host);
}
