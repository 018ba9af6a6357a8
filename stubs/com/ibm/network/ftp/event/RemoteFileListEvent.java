/*
 * Stand-in for IBM's FTP bean (com.ibm.network.ftp.event), which no registry serves:
 * sent when a listing of the server's current folder has been received.
 */
package com.ibm.network.ftp.event;

import java.util.EventObject;
import java.util.Vector;

public class RemoteFileListEvent extends EventObject {
	private Vector remoteFileInfo;

	public RemoteFileListEvent(Object source, Vector remoteFileInfo) {
		super(source);
		this.remoteFileInfo = remoteFileInfo;
	}

	/**
	 * @return the FileInfo of each entry of the listing
	 */
	public Vector getRemoteFileInfo() {
		return remoteFileInfo;
	}
}
