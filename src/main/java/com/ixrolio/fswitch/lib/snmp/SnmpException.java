package com.ixrolio.fswitch.lib.snmp;

import java.util.Hashtable;

/**
 * An SNMP request that failed: no answer, an error status, or a refused SET
 * with the reason an Accelar gives in rcErrorReturnCode.
 */
public class SnmpException extends Exception {

	static Hashtable _Enum = new Hashtable(); // rcErrorReturnCode value (Integer) -> label

	int _errorStatus;

	/**
	 * @param enums the labels of rcErrorReturnCode by value (MibNode.getEnums())
	 */
	public static void setEnum(Hashtable enums) {
		_Enum = enums;
	}

	public SnmpException(String msg) {
		super(msg);
	}

	public SnmpException(String msg, int errorStatus) {
		super(msg);
		_errorStatus = errorStatus;
	}

	/**
	 * @param returnCode the device's rcErrorReturnCode after the failed request
	 */
	public SnmpException(String msg, int errorStatus, int returnCode) {
		super(msg + ": " + (_Enum.get(new Integer(returnCode)) != null ?
			_Enum.get(new Integer(returnCode)) : "error " + returnCode));
		_errorStatus = errorStatus;
	}

	/**
	 * @return the error status of the answer (0 when there was none)
	 */
	public int getErrorStatus() {
		return _errorStatus;
	}
}
