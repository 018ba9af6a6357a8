package com.ixrolio.optivity.ncs.net.ftp;

import java.io.IOException;
import java.net.InetAddress;

/**
 * A factory for the getting new classes that implements the FTPSession interface.
 */
public interface FTPSessionFactory {
	FTPSession createFTPSession(String remoteIP,int remotePort) throws IOException;

	FTPSession createFTPSession(InetAddress remoteIP,int remotePort) throws IOException;

	FTPSession createFTPSession(InetAddress remoteIP,int remotePort,InetAddress localAddr,int localPort) throws IOException;

	FTPSession createFTPSession(String remoteIP,int remotePort,InetAddress localAddr,int localPort) throws IOException;

}
