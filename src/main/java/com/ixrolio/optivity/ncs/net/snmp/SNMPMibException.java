package com.ixrolio.optivity.ncs.net.snmp;

/**
 * An exception to tell that an error occurred in SNMP that dealt with the MIB.
 */
public class SNMPMibException extends SNMPException {

	public SNMPMibException(String error) {
		super(error);
	}

}
