/*
 * Pairs an object identifier string with its SNMPType, both required and fixed at construction.
 * Instances come from createObjectIdentifier, which delegates to a static factory that
 * setSNMPSessionFactory must install first.
 */
package com.ixrolio.optivity.ncs.net.snmp;

public abstract class ObjectIdentifier {
    private SNMPType _type;
    private String _name;
    private static SNMPSessionFactory _snmpSessionFactory;

    protected ObjectIdentifier(String oid,SNMPType type) {
	if(oid == null) {
	    throw new NullPointerException("Null object identifier string constructing ObjectIdentifier java object.");
	}
	if(type == null) {
	    throw new NullPointerException("Null snmp object type constructing object identifier.");
	}
	_name = oid;
	_type = type;
    }
    /**
     * Returns the string representation of the Object Identifier
     */
    public String getName() {
	return _name;
    }

    public String toString() {
	return _name + ": " + _type;
    }
    
    public SNMPType getType() {
	return _type;
    }

    /**
     * The first non-null factory sticks, and later calls are ignored while one is set.
     */
    public static final void setSNMPSessionFactory(SNMPSessionFactory snmpSessionFactory) {
	if(_snmpSessionFactory == null ) {
	    _snmpSessionFactory = snmpSessionFactory;
	}
    }

    /**
     * Throws NullPointerException if no factory has been installed.
     */
    public static final ObjectIdentifier createObjectIdentifier(String oidName,SNMPType type) {
	return _snmpSessionFactory.createObjectIdentifier(oidName,type);
    }

}
