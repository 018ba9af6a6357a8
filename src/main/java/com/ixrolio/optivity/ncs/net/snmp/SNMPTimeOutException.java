package com.ixrolio.optivity.ncs.net.snmp;

/**
 * An exception that warns that the SNMP exchange timed out.
 */
public class SNMPTimeOutException extends SNMPException {
	public SNMPTimeOutException(String error) {
		super(error);
	}

}
