package com.ixrolio.optivity.ncs.net.telnet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Models a simple telnet session.
 */
public interface TelnetSession {
    
    /**
     * Returns an InputStream object backed by the 
     * open telnet session.
     */
    public InputStream getInputStream() throws IOException;
    
    /**
     * Returns an OutputStream object tied to the open
     * telnet session.
     */
    public OutputStream getOutputStream() throws IOException;  

    /**
     * Closes the telnet session.
     */
    public void close() throws IOException;
}
