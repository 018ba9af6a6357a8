package com.ixrolio.fswitch.lib.jnm;

import java.io.Serializable;

/**
 * A set of ports as a device's MIB gives it (an OCTET STRING): bit n, counted from 1, is
 * the bit (0x80 >> ((n - 1) % 8)) of octet (n - 1) / 8, for the port of ifIndex n - 1.
 */
public class PortSet implements Serializable {

	byte[] _bits;

	public PortSet(byte[] bits) {
		_bits = bits;
	}

	public boolean getBit(int n) {
		int i = (n - 1) / 8;
		return i < _bits.length && (_bits[i] & (0x80 >> ((n - 1) % 8))) != 0;
	}

	/**
	 * @return the numbers of the bits set, comma separated
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int n = 1; n <= _bits.length * 8; n++) {
			if (getBit(n)) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(n);
			}
		}
		return sb.toString();
	}
}
