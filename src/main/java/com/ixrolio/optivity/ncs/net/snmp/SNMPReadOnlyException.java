package com.ixrolio.optivity.ncs.net.snmp;

/**
 * An exception to tell the user that that data is not writable.
 */
public class SNMPReadOnlyException extends SNMPException {
	public SNMPReadOnlyException(String error) {
		super(error);
	}

}
