package com.tallato.eem.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * LocalAddressRetriever gets the local host's list of addresses.
 */

public class LocalAddressRetriever {

	/** The vlist. */
	Vector vlist;

	/** The local host. */
	String localHost;

	/**
	 * Instantiates a new local address retriever.
	 */
	public LocalAddressRetriever() {
		populateList();
	}

	/**
	 * Find all the addresses for this host and place them as Strings in the
	 * Vector 'vlist'. If the address has the form host/address, only the
	 * part after the '/' is stored in the Vector.
	 */
	private void populateList() {

		try {
			this.vlist = new Vector();
			localHost = new String();

			localHost = InetAddress.getLocalHost().getHostName();

			final InetAddress[] allAddresses = InetAddress.getAllByName(localHost);
			final int len = allAddresses.length;

			for (int i = 0; i < len; i++) {
				String nextAddress = allAddresses[i].toString();

				if (nextAddress.indexOf("/") > 0) {
					nextAddress = nextAddress.substring(
							nextAddress.indexOf("/") + 1, nextAddress.length());
				}
				this.vlist.addElement(nextAddress);
			}
		} catch (final UnknownHostException ue) {
			// the list keeps whatever was collected so far
		}
	}

	/**
	 * Returns the list of local internet addresses for this host.
	 * 
	 * @return java.util.Vector A Java Vector object containing String
	 *         representations of each address on this host.
	 */
	public Vector getList() {
		return this.vlist;
	}
}
