package com.ixrolio.optivity.ncs.net.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.comm.NoSuchPortException;

/**
 * A connection to a serial port.
 */
public interface SerialConsoleSession {

	/**
	 * Opens and connects the serial console.
	 * @param portName the port to open.
	 * @throws NoSuchPortException if port doesn't exist.
	 */
	void connect(String portName) throws NoSuchPortException;

	/**
	 * Sends a string to the port.
	 * @param text the text to write
	 * @throws IOException if unable to write.
	 */
	void send(String text) throws IOException;

	/**
	 * Sends a byte to the serial port.
	 * @param b the byte to be sent.
	 * @throws IOException if unable to send.
	 */
	void send(byte b) throws IOException;

	/**
	 * Gets the serial port's input stream to read.
	 * @return the input stream.
	 * @throws IOException if something went wrong getting the stream.
	 */
	InputStream getInputStream() throws IOException;

	/**
	 * Gets the serial port's output stream to write.
	 * @return the output stream.
	 * @throws IOException if something went wrong getting the stream.
	 */
	OutputStream getOutputStream() throws IOException;

	/**
	 * Closes the serial port.
	 * @throws IOException if something odd happens when closing.
	 */
	void close() throws IOException;


}
