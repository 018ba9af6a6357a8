/*
 * Stand-in for IBM's FTP bean (com.ibm.network.ftp.event), which no registry serves.
 */
package com.ibm.network.ftp.event;

import java.util.EventListener;

public interface RemoteFileListListener extends EventListener {
	public void remoteFileListReceived(RemoteFileListEvent event);
}
