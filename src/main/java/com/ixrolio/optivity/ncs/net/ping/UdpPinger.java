package com.ixrolio.optivity.ncs.net.ping;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A class to implement ping using UDP packets. It sends a one-byte UDP packet to each of
 * several well-known UDP ports in turn and waits for a reply carrying the same byte.
 * This type of ping will work only for IP hosts.
 */
public class UdpPinger implements Runnable {
	private DatagramSocket socket = null;
	private InetAddress fromIP = null;

	private long sendTime = -1;
	private long timeMeasured = -1;
	private Thread pingListenThread = null;
	private byte packetNumber = 0;

	private static final int maxPingTime = 3000;
	private static final int echoPort = 7;		// Echo port
	private static final int pingPollInterval = 100;	// 100 milliseconds

	/**
	 * Constructor for the class.
	 * @param pingee the InetAddress that is being ping'd
	 */
	public UdpPinger (InetAddress pingee) {
		fromIP = pingee;
	}

	/**
	 * Sends a ping to the specified address.
	 * @return the time in milliseconds it took to send the ping and receive the reply.
	 * If the value returned is -1, the response to the
	 * ping timed out (no response). If the socket could not be created, 0 is returned.
	 */
	public long doPing() {
		byte[] msg = new byte[1];

		// The byte wraps from 127 to -128. The listener waits for a reply carrying this number, so
		// a late reply to an earlier ping is ignored.
		msg[0] = ++packetNumber;
		// Cleared so a result from the previous ping cannot end this one's port loop.
		timeMeasured = -1;

		if (socket == null) {
			try {
				socket = new DatagramSocket();
			} catch (Exception e) {
				return 0;
			}
		}

		// The listener clears this field after a match or a receive failure, so each new ping
		// starts a fresh listener.
		if (pingListenThread == null) {
			pingListenThread = new Thread(this);
			pingListenThread.start();
		}

		// Ping UDP ports until a reply arrives and calculate a round-trip time.
		int[] tryPorts = {7, 53, 69, 80, 138, 161, 162, 369 };
		int portArrayIndex = 0;
		int thePort = 50;
		while (timeMeasured < 0 && portArrayIndex < tryPorts.length) {
			thePort = tryPorts[portArrayIndex];
			portArrayIndex++;

			DatagramPacket packet = new DatagramPacket(msg, msg.length, fromIP, thePort);

			sendTime = System.currentTimeMillis();
			// Each port gets up to 3000 ms, so eight silent ports take about 24 seconds before -1
			// is returned.
			long timeLimit = sendTime + maxPingTime;

			try {
				socket.send(packet);
				while (System.currentTimeMillis() < timeLimit) {
					// Polling only controls how soon the result is seen; the listener measures the
					// time itself.
					Thread.sleep(pingPollInterval);
					if (timeMeasured != -1) {
						return timeMeasured;
					}
				}
			} catch (Exception e) {
				// Try the next port.
			}
		}

		return timeMeasured;
	}

	/**
	 * Executed by the thread that waits for the reply.
	 * We call socket.receive() until a packet carrying the
	 * current packet number comes in.
	 */
	public void run () {
		byte[] repBuf = new byte[1];
		DatagramPacket reply = new DatagramPacket(repBuf, repBuf.length);

		try {
			do {
				socket.receive(reply);
			} while (repBuf[0] != packetNumber);

			// Measured from the latest send, even when the reply answers a packet sent to an
			// earlier port.
			timeMeasured = System.currentTimeMillis() - sendTime;
			pingListenThread = null;
		} catch (Exception e) {
			pingListenThread = null;
		}
	}

	/**
	 * Stops this UdpPinger instance from doing anything.
	 */
	public void stop() {
		if (pingListenThread != null) {
			pingListenThread.interrupt();
			pingListenThread = null;
		}
		// Closing the socket makes a blocked receive() in the listener throw, which ends its
		// thread.
		socket.close();
		socket = null;
	}

	/**
 	* Pings each host given on the command line and prints the latency.
 	*/
	public static void main (String[] args) {
		for (int i = 0; i < args.length; i++) {
			try {
				UdpPinger ping = new UdpPinger(InetAddress.getByName(args[i]));

				long echoTime = ping.doPing();
				if (echoTime == -1) {
					System.out.println(args[i] + " timed out.");
				} else {
					System.out.println("Latency to " + args[i] + ": " + Long.toString(echoTime) + " ms.");
				}
				ping.stop();
			} catch (UnknownHostException e) {
				System.err.println(e.getClass().getName() + " caught in UdpPinger::main() with " + args[i] + " " + e.getMessage());
			}
		}
		System.exit(0);
	}
}
