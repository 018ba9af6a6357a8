package com.ixrolio.fswitch.lib.snmp;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * IP addresses as SNMP carries them: four numbers 0..255.
 */
public class SnmpIpAddress {

	/**
	 * @param s a dotted address, e.g. 10.0.0.1
	 * @throws UnknownHostException when s is not one
	 */
	public static InetAddress parse(String s) throws UnknownHostException {
		String[] parts = s.trim().split("\\.", -1);
		if (parts.length != 4) {
			throw new UnknownHostException(" Invalid IP address " + s);
		}
		byte[] addr = new byte[4];
		for (int i = 0; i < 4; i++) {
			int n;
			try {
				n = Integer.parseInt(parts[i]);
			}
			catch (NumberFormatException ex) {
				n = -1;
			}
			if (n < 0 || n > 255) {
				throw new UnknownHostException(" Invalid IP address " + s);
			}
			addr[i] = (byte) n;
		}
		return InetAddress.getByAddress(addr);
	}
}
