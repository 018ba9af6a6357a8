package com.ixrolio.optivity.ncs.net.snmp;

/**
 * An exception to tell you that the PDU being sent was too big.
 */
public class SNMPPduTooBigException extends SNMPException {

	public SNMPPduTooBigException(String error) {
		super(error);
	}

}
