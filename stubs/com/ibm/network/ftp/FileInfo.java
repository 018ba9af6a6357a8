/*
 * Stand-in for IBM's FTP bean (com.ibm.network.ftp), which no registry serves:
 * one entry of a remote listing, as FTPProtocol.list reports it.
 */
package com.ibm.network.ftp;

public class FileInfo {
	private String name;
	private String reply;
	private String size;

	/**
	 * @param name  the file's name
	 * @param reply the line of the server's LIST answer for the file
	 * @param size  the size in bytes, or DIR for a folder
	 */
	public FileInfo(String name, String reply, String size) {
		this.name = name;
		this.reply = reply;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public String getReply() {
		return reply;
	}

	public String getSize() {
		return size;
	}
}
