package com.ixrolio.optivity.ncs.net;

import com.ixrolio.optivity.ncs.net.ftp.FTPSessionFactory;
import com.ixrolio.optivity.ncs.net.serial.SerialConsoleFactory;
import com.ixrolio.optivity.ncs.net.snmp.SNMPSessionFactory;
import com.ixrolio.optivity.ncs.net.telnet.TelnetSessionFactory;
import com.ixrolio.optivity.ncs.net.tftp.TFTPStreamFactory;

/**
 * Defines a factory for the object classes used for network i/o.
 */
public interface NetworkServices {

	/**
	 * Gets the instance of the SNMP session factory.
	 * @return the sessionFactory for SNMP communications.
	 */
	SNMPSessionFactory getSNMPSessionFactory();

	/**
	 * Gets the instance of the TFTP stream factory.
	 * @return the streamFactory for TFTP I/O.
	 */
	TFTPStreamFactory getTFTPStreamFactory();

	/**
	 * Get the Telnet Session factory used to create telnet connections.
	 * @return the factory class.
	 */
	TelnetSessionFactory getTelnetSessionFactory();

	/**
	 * Get the serial console factory for serial connections.
	 * @return the factory class.
	 */
	SerialConsoleFactory getSerialConsoleFactory();
	/**
	 * Get the FTP session factory used to create ftp sessions.
	 * @return the factory class.
	 */
	FTPSessionFactory getFTPSessionFactory();
}
