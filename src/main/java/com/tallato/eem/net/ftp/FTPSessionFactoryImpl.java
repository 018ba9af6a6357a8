package com.tallato.eem.net.ftp;

import com.ixrolio.optivity.ncs.net.ftp.FTPSession;
import com.ixrolio.optivity.ncs.net.ftp.FTPSessionFactory;
import com.ixrolio.optivity.ncs.net.ftp.TransferFileType;

import java.io.IOException;
import java.net.InetAddress;

public class FTPSessionFactoryImpl implements FTPSessionFactory {
	InetAddress _IP_host;
	InetAddress _localaddr;
	String _hostname;
	int _port;
	int _localport;
	TransferFileType type;
	/**
	* Constructor for FTPSessionFactoryImpl
	*/
	public FTPSessionFactoryImpl() {
		super();
	}

	/**
	* Constructor for FTPSessionFactoryImpl
	* @param  hostname
	* @param  port
	*/
	public FTPSessionFactoryImpl(String hostname, int port) {
		_hostname = hostname;
		_port = port;
	}

	/**
	* Constructor for FTPSessionFactoryImpl
	* @param  IP_host
	* @param  port
	*/
	public FTPSessionFactoryImpl(InetAddress IP_host, int port) {
		_IP_host = IP_host;
		_port = port;
	}

	/**
	* Constructor for FTPSessionFactoryImpl
	* @param  IP_host
	* @param  port
	* @param  localAddr
	* @param  localPort
	*/
	public FTPSessionFactoryImpl(InetAddress IP_host, int port, InetAddress localAddr, int localPort) {
		_IP_host = IP_host;
		_port = port;
		_localaddr = localAddr;
		_localport = localPort;
	}

	/**
	* Constructor for FTPSessionFactoryImpl
	* @param  hostname
	* @param  port
	* @param  localAddr
	* @param  localPort
	*/
	public FTPSessionFactoryImpl(String hostname, int port, InetAddress localAddr, int localPort) {
		_hostname = hostname;
		_port = port;
		_localaddr = localAddr;
		_localport = localPort;
	}

	/**
	* Creates a new FTPSessionImpl object with hostname and port
	* @param  hostname
	* @param  port
	* @return        FTPSession
	* @exception IOException
	*/
	public FTPSession createFTPSession(String hostname, int port) throws IOException {
		FTPSession session = new FTPSessionImpl(hostname, port);
		return session;
	}

	/**
	* Creates a new FTPSessionImpl object with IP_host and port
	* @param  IP_host
	* @param  port
	* @return        FTPSession
	* @exception IOException
	*/
	public FTPSession createFTPSession(InetAddress IP_host, int port) throws IOException {
		FTPSession session = new FTPSessionImpl(IP_host, port);
		return session;
	}

	/**
	* Creates a FTPSessionImpl object with IP_host, port, localAddr, and localPort
	* @param  IP_host
	* @param  port
	* @param  localAddr
	* @param  localPort
	* @return        FTPSession
	* @exception IOException
	*/
	public FTPSession createFTPSession(InetAddress IP_host, int port, InetAddress localAddr, int localPort) throws IOException {
		FTPSession session = new FTPSessionImpl(IP_host, port, localAddr, localPort);
		return session;
	}

	/**
	* Creates a new FTPSessionImpl object with hostname, port, localAddr, and localPort
	* @param  hostname
	* @param  port
	* @param  localAddr
	* @param  localPort
	* @return        FTPSession
	* @exception IOException
	*/
	public FTPSession createFTPSession(String hostname, int port, InetAddress localAddr, int localPort) throws IOException {
		FTPSession session = new FTPSessionImpl(hostname, port, localAddr, localPort);
		return session;
	}

}
