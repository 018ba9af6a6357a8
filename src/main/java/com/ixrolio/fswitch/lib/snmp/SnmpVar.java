package com.ixrolio.fswitch.lib.snmp;

import java.net.InetAddress;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * A value an agent answered (with the OID of the object it belongs to),
 * or a value to set.
 */
public class SnmpVar {

	String _oid;
	Variable _value;

	SnmpVar(String oid, Variable value) {
		_oid = oid;
		_value = value;
	}

	public SnmpVar(int value) {
		_value = new Integer32(value);
	}

	public SnmpVar(String value) {
		_value = new OctetString(value);
	}

	/**
	 * @return the OID of the object instance the value was read from
	 */
	public String getOid() {
		return _oid;
	}

	public int toInt() {
		return _value.toInt();
	}

	public long toLong() {
		return _value.toLong();
	}

	/**
	 * @return the octets of an OCTET STRING
	 */
	public byte[] toBytes() {
		return ((OctetString) _value).getValue();
	}

	public InetAddress toInetAddress() {
		return ((IpAddress) _value).getInetAddress();
	}

	public String toString() {
		return _value.toString();
	}
}
