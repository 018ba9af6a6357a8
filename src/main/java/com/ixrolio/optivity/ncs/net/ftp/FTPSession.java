/*
 * Declares the operations of an FTP client session for implementations to fulfil: opening a
 * connection, logging in, choosing a transfer type, working with remote directories and files, and
 * moving file content through Java streams. Most commands report success as a boolean, and
 * getReplyCode exposes an int reply code. Every method except getReplyCode, isConnected and the
 * two passive getters declares IOException.
 */
package com.ixrolio.optivity.ncs.net.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public interface FTPSession{

	/**
	 * Shared constants, one per transfer type, to be passed to setFileType. Each is its own
	 * instance built from its label.
	 */
	final static TransferFileType ASCII = new TransferFileType("ASCII");
	final static TransferFileType BINARY = new TransferFileType("BINARY");
    final static TransferFileType IMAGE = new TransferFileType("IMAGE");
    final static TransferFileType LOCAL = new TransferFileType("LOCAL");
	
	/**
	 * The four connect overloads take the server as a String or an InetAddress. Two of them also
	 * take a local address and port for the client side.
	 */
	void connect(String serverIP,int port) throws IOException;

	void connect(InetAddress serverIP,int port) throws IOException;

	void connect(InetAddress serverIP,int port,InetAddress localAddress,int localPort) throws IOException;

	void connect(String serverIP, int port, InetAddress localAddress, int localPort) throws IOException;

	int getReplyCode();


	boolean login(String username,String password) throws IOException;

	boolean logout() throws IOException;

	void setFileType(TransferFileType fileTransferType) throws IOException;

	boolean makeDirectory(String pathname) throws IOException;

	String printWorkingDirectory() throws IOException;

	boolean changeWorkingDirectory(String pathname) throws IOException;

	boolean changeToParentDirectory() throws IOException;

	boolean removeDirectory(String pathname) throws IOException;

	String[] listFiles(String pathname) throws IOException;

	boolean rename(String from, String to) throws IOException;

	boolean deleteFile(String pathname) throws IOException;

	void disconnect() throws IOException;

	boolean isConnected();

	String getPassiveHost();

	String getPassivePort();

	/**
	 * Unlike storeFile and appendFile, these return an OutputStream for the caller to write into,
	 * rather than reading from a supplied InputStream.
	 */
	OutputStream storeFileStream(String filename) throws IOException;
	OutputStream appendFileStream(String filename) throws IOException;

	boolean retrieveFile(String filename,OutputStream local) throws IOException;

	boolean storeFile(String filename,InputStream local) throws IOException;

	boolean appendFile(String filename,InputStream local) throws IOException;

	boolean remoteRetrieve(String filename) throws IOException;

	boolean remoteStore(String filename) throws IOException;

	boolean remoteAppend(String filename) throws IOException;

	boolean completePendingCommand() throws IOException;
}
