package com.ixrolio.optivity.ncs.net.telnet;

import java.io.IOException;
import java.net.InetAddress;

/**
 * A factory class used to create TelnetSession objects from within
 * the NCS subsystem.
 */
public interface TelnetSessionFactory {
    /**
     * Opens a telnet session on port "23" to the given inet address, and
     * returns an open TelnetSession object.
     * @param targetAddress the address of the device to attach the telnet 
     * session to.
     * @return a TelnetSession for communicating with the target device.
     */
    public TelnetSession openTelnetSession(InetAddress targetAddress) throws IOException;
    
    /**
     * Opens a telnet session on the given telnet port to the given inet 
     * address, and
     * returns an open TelnetSession object.
     * @param targetAddress the address of the device to attach the telnet 
     * session to.
     * @param telnetPort the port number to attach to for the telnet session.
     * @return a TelnetSession for communicating with the target device.
     */
    public TelnetSession openTelnetSession(InetAddress targetAddress, int telnetPort) throws IOException;
    
}
