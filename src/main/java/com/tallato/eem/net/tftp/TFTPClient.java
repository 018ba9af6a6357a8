package com.tallato.eem.net.tftp;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * A client thread of one TFTP transfer with a remote TFTP server.
 * <p>
 * When the transfer completes, the thread waiting on the listener is
 * notified (<code>listener.notifyAll()</code>); isDone() then answers true
 * and getErrors() what went wrong, if anything.<br>
 *
 */
public abstract class TFTPClient extends Thread {

	/** The socket of the transfer */
	protected TFTPProtocol tftpSocket;

	private Object listener;
	private InetAddress destinationHost;
	private Throwable errors;
	private boolean done;

	/**
	 * @param listener Object notified when the transfer completes.
	 * @param destinationHost IP address of the remote TFTP host
	 * (string or number format).
	 * @param port UDP port of destinationHost receiving the request.
	 *
	 * @exception SocketException Thrown if unable to create socket
	 */
	public TFTPClient(Object listener, String destinationHost, int port) throws UnknownHostException, SocketException {
		this.listener = listener;
		this.destinationHost = InetAddress.getByName(destinationHost);
		tftpSocket = new TFTPProtocol(this.destinationHost, port);
	}

	/**
	 * @return the remote TFTP host
	 */
	public InetAddress getDestinationHost() {
		return destinationHost;
	}

	/**
	 * Records what ended the transfer.
	 */
	protected void setErrors(Throwable errors) {
		this.errors = errors;
	}

	/**
	 * @return what ended the transfer, or null if it succeeded
	 */
	public Throwable getErrors() {
		return errors;
	}

	/**
	 * @return true once the transfer has completed
	 */
	public boolean isDone() {
		return done;
	}

	/**
	 * Closes the socket and notifies the listener.
	 */
	protected void done() {
		tftpSocket.close();
		synchronized (listener) {
			done = true;
			listener.notifyAll();
		}
	}
}
