package com.ixrolio.optivity.ncs.net.serial;

import java.util.List;

import javax.comm.NoSuchPortException;

/**
 * A factory to get a serial console session.
 */
public interface SerialConsoleFactory {
	/**
	 * Returns a list of Strings for ports to be used by the serial session factory of port name
	 * that are supported on this device.
	 * @return List of Strings for valid port names.
	 */
	public List getPortList();

	/**
	 * Gets and opens a serial port, returning the opened session.
	 * @param portName the name of the port to be used.
	 * @return an open serial session
	 * @throws NoSuchPortException if the port doesn't exist.
	 */
	public SerialConsoleSession openSerialConsole(String portName) throws NoSuchPortException;
}
