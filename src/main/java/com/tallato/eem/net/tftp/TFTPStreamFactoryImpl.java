package com.tallato.eem.net.tftp;

import com.ixrolio.optivity.ncs.net.tftp.TFTPStreamFactory;
import com.tallato.eem.util.LocalAddressRetriever;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;

import org.apache.commons.net.tftp.TFTP;

/**
 * Streams to and from TFTP servers.
 * <p>
 * The local TFTP server serves the folder named by the system property
 * <code>tftp.directory</code> (default ./tftpboot): its streams are the files
 * of that folder. Devices reach it at <code>tftp.server.address</code>
 * (default: this host's first address).<br>
 * A remote server is written by a TFTPWriter when the output stream is closed,
 * and read whole (by commons-net's TFTP client) when the input stream is opened.
 *
 */
public class TFTPStreamFactoryImpl implements TFTPStreamFactory {

	private static final int TFTP_PORT = 69;

	public String getTFTPServerAddress() {
		String address = System.getProperty("tftp.server.address");
		if (address == null)
			address = (String) new LocalAddressRetriever().getList().elementAt(0);
		return address;
	}

	public OutputStream openTFTPOutputStream(String filename) throws IOException {
		File dir = getTFTPDirectory();
		dir.mkdirs();
		return new FileOutputStream(new File(dir, filename));
	}

	public InputStream openTFTPInputStream(String filename) throws IOException {
		return new FileInputStream(new File(getTFTPDirectory(), filename));
	}

	public OutputStream openTFTPOutputStream(InetAddress serverAddress, String filename) throws IOException {
		return openTFTPOutputStream(serverAddress, TFTP_PORT, filename);
	}

	public OutputStream openTFTPOutputStream(final InetAddress serverAddress, final int tftpPort, final String filename) throws IOException {
		return new ByteArrayOutputStream() {
			public void close() throws IOException {
				Object listener = new Object();
				TFTPWriter writer = new TFTPWriter(listener, serverAddress.getHostAddress(), tftpPort, filename, toByteArray());
				synchronized (listener) {
					writer.start();
					try {
						while (!writer.isDone())
							listener.wait();
					} catch (InterruptedException e) {
						throw new InterruptedIOException(e.getMessage());
					}
				}
				if (writer.getErrors() != null)
					throw new IOException("TFTP write of " + filename + " failed: " + writer.getErrors().getMessage(), writer.getErrors());
			}
		};
	}

	public InputStream openTFTPInputStream(InetAddress serverAddress, String filename) throws IOException {
		return openTFTPInputStream(serverAddress, TFTP_PORT, filename);
	}

	public InputStream openTFTPInputStream(InetAddress serverAddress, int tftpPort, String filename) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		org.apache.commons.net.tftp.TFTPClient client = new org.apache.commons.net.tftp.TFTPClient();
		client.open();
		try {
			client.receiveFile(filename, TFTP.BINARY_MODE, bytes, serverAddress, tftpPort);
		} finally {
			client.close();
		}
		return new ByteArrayInputStream(bytes.toByteArray());
	}

	private File getTFTPDirectory() {
		return new File(System.getProperty("tftp.directory", "." + File.separator + "tftpboot"));
	}
}
