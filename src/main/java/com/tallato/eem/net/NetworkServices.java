package com.tallato.eem.net;

import com.ixrolio.optivity.ncs.net.ftp.FTPSessionFactory;
import com.ixrolio.optivity.ncs.net.serial.SerialConsoleFactory;
import com.ixrolio.optivity.ncs.net.snmp.SNMPSessionFactory;
import com.ixrolio.optivity.ncs.net.telnet.TelnetSessionFactory;
import com.ixrolio.optivity.ncs.net.tftp.TFTPStreamFactory;
import com.tallato.eem.net.ftp.FTPSessionFactoryImpl;
import com.tallato.eem.net.snmp.SNMPSessionFactoryImpl;
import com.tallato.eem.net.tftp.TFTPStreamFactoryImpl;

public class NetworkServices implements com.ixrolio.optivity.ncs.net.NetworkServices {
    private static NetworkServices _singleton;
    private SNMPSessionFactory _snmpSessionFactory;
    private FTPSessionFactory _ftpSessionFactory;
    private TFTPStreamFactory _tftpStreamFactory;

    private NetworkServices() {
        _snmpSessionFactory = new SNMPSessionFactoryImpl();
        _ftpSessionFactory = new FTPSessionFactoryImpl();
        _tftpStreamFactory = new TFTPStreamFactoryImpl();
    }

    public static NetworkServices getNetworkServices() {
        if (_singleton == null)
            _singleton = new NetworkServices();
        return _singleton;
    }

    /**
     * Returns an SNMPSessionFactory that allows NCS to be free of any dependencies on a specific 
     * SNMP implementation.
     * @return SNMPSessionFactory
     */
    public SNMPSessionFactory getSNMPSessionFactory() {
        return _snmpSessionFactory;
    }

    /** 
     * Returns a TFTPStreamFactory that allows NCS to be free of any dependencies on the specific 
     * TFTP implementation.
     * @return TFTPStreamFactory
     */
    public TFTPStreamFactory getTFTPStreamFactory() {
        return _tftpStreamFactory;
    }

    /** 
     * Returns a TelnetSessionFactory that allow NCS to be free of any dependencies on a specific 
     * Telnet implementation.
     * Note that this factory will be null for NCS products until the factory implementation is provided.
     * @return TelnetSessionFactory
     */
    public TelnetSessionFactory getTelnetSessionFactory() {
        return null;
    }

    /**
     * Returns a SerialConsoleFactory that allows NCS to be free of any dependencies on a specific
     * Serial Console implementation in a particular Swing GUI platform.
     * Note that this factory will be null for NCS products until the factory implementation is provided.
     * @return SerialConsoleFactory
     */
    public SerialConsoleFactory getSerialConsoleFactory() {
        return null;
    }

    /**
     * Returns an FTPSessionFactory that allows NCS to be free of any dependencies on a specific
     * FTP implementation.
     * @return FTPSessionFactory
     */
    public FTPSessionFactory getFTPSessionFactory() {
        return _ftpSessionFactory;
    }
}
