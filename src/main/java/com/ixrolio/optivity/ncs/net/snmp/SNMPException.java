package com.ixrolio.optivity.ncs.net.snmp;

import com.ixrolio.optivity.ncs.io.DriverIOException;

/**
 * An exception that represents problems with SNMP objects.
 */
public class SNMPException extends DriverIOException {
	public SNMPException(String error) {
		super(error);
	}
}
