package com.tallato.eem.net.tftp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPAckPacket;
import org.apache.commons.net.tftp.TFTPDataPacket;
import org.apache.commons.net.tftp.TFTPErrorPacket;
import org.apache.commons.net.tftp.TFTPPacket;
import org.apache.commons.net.tftp.TFTPPacketException;
import org.apache.commons.net.tftp.TFTPWriteRequestPacket;

/**
 * The TFTP socket of a client (RFC 1350, octet mode): it sends requests and
 * data blocks to the destination and waits for their acknowledgements,
 * sending the last packet again when none comes in time.
 * <p>
 * commons-net encodes and decodes the packets.<br>
 *
 */
public class TFTPProtocol {

	/** Bytes of data in a full block */
	public static final int BLOCK_SIZE = 512;

	private static final int TIMEOUT = 5000;
	private static final int RETRIES = 3;

	private TFTP tftp;
	private InetAddress host;
	private int port;
	private TFTPPacket lastPacket;

	/**
	 * Opens a socket on a free local port for packets to the destination.
	 *
	 * @exception SocketException Thrown if unable to create socket
	 */
	public TFTPProtocol(InetAddress host, int port) throws SocketException {
		tftp = new TFTP();
		tftp.setDefaultTimeout(TIMEOUT);
		tftp.open();
		setDestination(host, port);
	}

	/**
	 * Sets the host and port the next packets go to.
	 */
	public void setDestination(InetAddress host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * Sends a write request for the file.
	 */
	public void sendWRQ(String filename) throws IOException {
		send(new TFTPWriteRequestPacket(host, port, filename, TFTP.BINARY_MODE));
	}

	/**
	 * Waits for the acknowledgement of a block (0 for the write request).
	 *
	 * @return the acknowledgement, sent from the server's port for the transfer
	 * @exception TFTPException if the server answers with an error
	 * @exception SocketTimeoutException if no acknowledgement comes
	 */
	public DatagramPacket waitForAck(int block) throws IOException, TFTPException {
		int timeouts = 0;
		while (true) {
			TFTPPacket packet;
			try {
				packet = tftp.receive();
			} catch (SocketTimeoutException e) {
				if (++timeouts > RETRIES)
					throw e;
				tftp.send(lastPacket);
				continue;
			} catch (TFTPPacketException e) {
				throw new TFTPException(TFTPErrorPacket.ILLEGAL_OPERATION, e.getMessage());
			}
			if (packet instanceof TFTPErrorPacket)
				throw new TFTPException(((TFTPErrorPacket) packet).getError(), ((TFTPErrorPacket) packet).getMessage());
			if (packet instanceof TFTPAckPacket && ((TFTPAckPacket) packet).getBlockNumber() == (block & 0xffff))
				return packet.newDatagram();
		}
	}

	/**
	 * Sends the blocks one by one, each after the last was acknowledged.
	 */
	public void sendDataPackets(byte[][] packets) throws IOException, TFTPException {
		for (int i = 0; i < packets.length; i++) {
			send(new TFTPDataPacket(host, port, (i + 1) & 0xffff, packets[i]));
			waitForAck(i + 1);
		}
	}

	/**
	 * Closes the socket.
	 */
	public void close() {
		tftp.close();
	}

	private void send(TFTPPacket packet) throws IOException {
		lastPacket = packet;
		tftp.send(packet);
	}

	/**
	 * Splits bytes into data blocks; the last block is shorter than a full
	 * one (empty if need be), which ends the transfer.
	 */
	public static byte[][] fragment(byte[] bytes) {
		byte[][] blocks = new byte[bytes.length / BLOCK_SIZE + 1][];
		for (int i = 0; i < blocks.length; i++) {
			blocks[i] = Arrays.copyOfRange(bytes, i * BLOCK_SIZE, Math.min(bytes.length, (i + 1) * BLOCK_SIZE));
		}
		return blocks;
	}
}
