package com.tallato.eem.net.tftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * A client thread that sends a block of bytes or a file from local disk
 * to a remote TFTP server.
 * <p>
 * The listener is notified when the write operation completes.<br>
 *
 */
public class TFTPWriter extends TFTPClient {

	private static final int BYTES = 0;
	private static final int FILE = 1;
	
	private String filename;
	private byte[] bytes;
	private File file;
	private int mode;

	/**
	 * Creates a new TFTPWriter to send the specified bytes to the
	 * destination host and destination port.
	 *
	 * @param listener Listener for receiving a result when the write completes.
	 * @param destinationHost IP address of remote TFTP host in which to send
	 * data (string or number format).
	 * @param port UDP port of destinationHost which is to receive
	 * the data.
	 * @param filename Name of the file on the remote TFTP host.
	 * @param bytes Block of bytes to send to remote TFTP host.
	 *
	 * @exception SocketException Thrown if unable to create socket data
	 */
	public TFTPWriter(Object listener,
			String destinationHost,
			int port,
			String filename,
			byte[] bytes) throws UnknownHostException, SocketException {

		super(listener, destinationHost, port);

		mode = BYTES;
		this.filename = filename;
		this.bytes = bytes;
	}

	/**
	 * Creates a new TFTPWriter to send the specified file to the
	 * destination port of the specified host.
	 *
	 * @param listener Listener for receiving a result when the write completes.
	 * @param destinationHost IP address of remote TFTP host in which to send
	 * data (string or number format).
	 * @param port UDP port of destinationHost which is to receive
	 * the data.
	 * @param filename Name of the file on the remote TFTP host.
	 * @param file File to send to remote TFTP host.
	 *
	 * @exception SocketException Thrown if unable to create socket data
	 */
	public TFTPWriter(Object listener,
			String destinationHost,
			int port,
			String filename,
			File file) throws UnknownHostException, SocketException {

		super(listener, destinationHost, port);

		mode = FILE;
		this.filename = filename;
		this.file = file;
	}

	private void put() throws IOException, TFTPException {

		// Send initial WRQ
		tftpSocket.sendWRQ(filename);

		// Fragment bytes
		byte[][] packetArray = TFTPProtocol.fragment(bytes);

		DatagramPacket responsePacket = tftpSocket.waitForAck(0);

		// Use the port the server answered from as destination
		// for the remainder of this transaction
		tftpSocket.setDestination( getDestinationHost(), responsePacket.getPort() );

		// Send packet (s)
		tftpSocket.sendDataPackets(packetArray);
	}
	
	@Override
	public void run() {
		try {
			if( mode == BYTES ) {
				put();
			} else {
	            FileInputStream fis = new  FileInputStream(file);
	            bytes =  new byte[(int) file.length()];
	            fis.read(bytes);
	            fis.close();
				put();
			}
		} catch(TFTPException te) {
			if( te.getErrorCode() != 0 ) // 0 = already halted
				setErrors(te);
		} catch(Throwable t) {
			System.err.println(t.toString());
			t.printStackTrace();
			setErrors(t);			
		} finally {
			done();
		}
	}
}
