/*
 * Enumerates SNMP value types as fixed shared instances, each wrapping a lowercase label. The
 * package-private constructor keeps new values inside this package. Since equals is not
 * overridden, two types match only when they are the same instance.
 */
package com.ixrolio.optivity.ncs.net.snmp;

public final class SNMPType{
    private String _type;

    public static final SNMPType Bits = new SNMPType("bits");
    public static final SNMPType Counter32 = new SNMPType("counter32");
    public static final SNMPType Counter64 = new SNMPType("counter64");
    public static final SNMPType Gauge32 = new SNMPType("gauge32");
    public static final SNMPType Integer = new SNMPType("integer");
    public static final SNMPType IpAddress = new SNMPType("ipaddress");
    public static final SNMPType ObjectID  = new SNMPType("objectid");
    public static final SNMPType OctetString= new SNMPType("octetstring");
    public static final SNMPType Opaque = new SNMPType("opaque");
    public static final SNMPType DisplayString = new SNMPType("displaystring") ;
    public static final SNMPType TimeTicks = new SNMPType("timesticks");
    public static final SNMPType NetworkAddress = new SNMPType("networkaddress");
    public static final SNMPType Unsigned32 = new SNMPType("unsigned32");


    SNMPType (String type) {
	_type = type;
    }

    /**
     * Package-internal accessor that returns the same label as toString, for example "counter32"
     * for Counter32.
     */
    String getSNMPType() {
	return _type;
    }

    public String toString() {
	return _type;
    }

}
