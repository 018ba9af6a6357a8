package com.ixrolio.optivity.ncs.net.snmp;

import java.net.InetAddress;

/**
 * A factory to get snmp sessions.
 */
public abstract class SNMPSessionFactory {
    /**
     * The SNMP versions a session can use.
     */
    public static final Version V1 = new Version("v1");
    public static final Version V2C = new Version("v2c");
    public static final Version V3 = new Version("v3");

    /**
     * Creates a new SNMP session object for the remote IP address, community string
     * and SNMP version.
     * 
     * @param ip the IP address that this object will send packets towards.
     * @param remoteCommunity the community string to use when sending packets to the managed device.
     * @param version the version of SNMP to use: V1, V2C or V3.
     */
    public abstract SNMPSession createSNMPSession(InetAddress ip,String remoteCommunity,Version version);

    /**
     * Creates a new SNMP session object for the remote IP address, community string
     * and SNMP version.
     * @param ip the IP address that this object will send packets towards.
     * @param remoteCommunity the community string to use when sending packets to the managed device.
     * @param version the version of SNMP to use: V1, V2C or V3.
     * @param timeout the number of milliseconds to wait for a response. if it reaches this value, then the timeout exception will occur.
     * @param retries the number of time to attempt to contact the device.
     */
    public abstract SNMPSession createSNMPSession(InetAddress ip,String remoteCommunity,Version version,int secLevel,int timeout,int retries);

    /**
     * A method used in the creation of Object instances of a class ObjectIdentifier 
     * @param oidName the string representation of the object identifier.
     * @param type the SNMPType representation of what type of data the object yields.
     */
    protected abstract ObjectIdentifier createObjectIdentifier(String oidName,SNMPType type);

    /**
     * Creates an instance of a variable binding of a given object identifier and value.
     * @param oid the ObjectIdentifier of the binding.
     * @param value the value that will be stored in the variable binding slot.
     */
    protected abstract VariableBinding createVariableBinding(ObjectIdentifier oid,String value);


}
