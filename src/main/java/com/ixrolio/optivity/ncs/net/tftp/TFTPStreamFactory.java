package com.ixrolio.optivity.ncs.net.tftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * A factory class which returns InputStream and OutputStream
 * objects for the purpose of transferring files to/from a local 
 * or remote TFTP server. 
 *
 */
public interface TFTPStreamFactory {
    
    /**
     * Returns a string containing the IP address of the
     * local TFTP server. This address can be used as the target
     * of a tftpc command on a device in order to transfer a file
     * to the local server (where this output stream is used).
     * @return a string containing the IPv4 address of the local
     * TFTP server.
     */
    public String getTFTPServerAddress();

    /**
     * Opens an output stream to write a file to the local
     * TFTP server.
     * @param filename the name of the TFTP file to write.
     * @return an OutputStream used to transfer the data to
     * a file on the local TFTP server.
     */
    public OutputStream openTFTPOutputStream(String filename) throws IOException;

    /**
     * Opens an input stream to read a file from the local
     * TFTP server.
     * @param filename the name of the TFTP file to read.
     * @return an InputStream to read the data from a file
     * on the local TFTP server.
     */
    public InputStream openTFTPInputStream(String filename) throws IOException;

    /**
     * Opens an output stream to write a file to the given
     * TFTP server.
     * @param serverAddress the address to connect to in order
     * to write a TFTP file.
     * @param filename the name of the TFTP file to write.
     * @return an OutputStream to write data to a file on the
     * TFTP server.
     */
    public OutputStream openTFTPOutputStream(InetAddress serverAddress, String filename) throws IOException;

    /**
     * Opens an output stream to write a file to the given
     * TFTP server.
     * @param serverAddress the address to connect to in order
     * to write a TFTP file.
     * @param tftpPort the port on the server to use for the 
     * TFTP connection. This must be a valid TFTP port on which
     * file writes can occur.
     * @param filename the name of the TFTP file to write.
     * @return an OutputStream to write data to a file on the
     * TFTP server.
     * @see java.io.OutputStream
     */
    public OutputStream openTFTPOutputStream(InetAddress serverAddress, int tftpPort, String filename) throws IOException;

	/**
	 * Opens an input stream to read a file from the given
	 * TFTP server.
	 * 
	 * @param serverAddress the address to connect to in order
	 * to read a TFTP file.
	 * @param filename the name of the TFTP file to read.
	 * @return an InputStream to read data from a file on the
	 * TFTP server.
	 * @see java.io.InputStream
	 */
	public InputStream openTFTPInputStream(InetAddress serverAddress, String filename) throws IOException;

	/**
	 * Opens an input stream to read a file from the given
	 * TFTP server.
	 * 
	 * @param serverAddress the address to connect to in order
	 * to read a TFTP file.
	 * @param tftpPort the port on the server to use for the TFTP 
	 * connection. This must be a valid TFTP port on which file 
	 * reads can occur.
	 * @param filename the name of the TFTP file to read.
	 * @return an InputStream to read data from a file on the
	 * TFTP server.
	 * @see java.io.InputStream
	 */
	public InputStream openTFTPInputStream(InetAddress serverAddress, int tftpPort, String filename) throws IOException;

}
