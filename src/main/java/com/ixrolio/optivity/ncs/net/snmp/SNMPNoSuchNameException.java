package com.ixrolio.optivity.ncs.net.snmp;

/**
 * An exception that tells that the name was not found in the MIB
 */
public class SNMPNoSuchNameException extends SNMPException {
	public SNMPNoSuchNameException(String error) {
		super(error);
	}

}
