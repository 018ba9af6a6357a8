package com.ixrolio.optivity.ncs.net.snmp;

/**
 * An exception to tell the user that a data type was invalid.
 */
public class SNMPInvalidDataTypeException extends SNMPException {
	public SNMPInvalidDataTypeException(String error) {
		super(error);
	}

}
