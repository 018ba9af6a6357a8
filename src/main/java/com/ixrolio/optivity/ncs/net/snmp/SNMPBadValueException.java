package com.ixrolio.optivity.ncs.net.snmp;

/**
 * An exception to tell that the value is bad
 */
public class SNMPBadValueException extends SNMPException {
	public SNMPBadValueException(String error) {
		super(error);
	}

}
