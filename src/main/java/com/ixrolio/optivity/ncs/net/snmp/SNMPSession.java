package com.ixrolio.optivity.ncs.net.snmp;

import java.io.IOException;
import java.io.InputStream;

/**
 * A connection to an SNMP agent
 */
public interface SNMPSession {
    
    /**
     * Loads a mib into the SNMP session
     * @param mibFileStream the stream to the mib file
     * @param mibName the name of the mib
     * @throws IOException if something goes wrong reading
     * @throws SNMPException if the mib cannot be parsed.
     */
    void loadMib(InputStream mibFileStream,String mibName) throws IOException,SNMPException;

    /**
     * Sets the mib values on the device
     */
    void set(VariableBinding[] vbls) throws SNMPException;
    /**
     * Returns the values for an array of object identifiers.
     */
    String[] get(ObjectIdentifier oids[]) throws SNMPException;
    /**
     * Sets a single mib value on a device.
     */
    void set(ObjectIdentifier oid,String value) throws SNMPException;
    /**
     * Returns a single value for an object given its oid.
     */
    String get(ObjectIdentifier oid) throws SNMPException;
    /**
     * Sets the number of retries the session will do.
     */
    void setRetries(int retries);
    /**
     * Gets the number of retries for the session.
     */
    int getRetries();
    /**
     * Sets the time out value for the session in milliseconds.
     */
    void setTimeout(int timeout);
    /**
     * Gets the timeout value for the session.
     */
    int getTimeout();
    /**
     * Gets the next value for a table.
     */
    VariableBinding[] getNext(ObjectIdentifier[] oids) throws SNMPException;

}
