/*
 * Stand-in for IBM's FTP bean (com.ibm.network.ftp.event), which no registry serves:
 * the server's last reply, or the reason a command could not be sent.
 */
package com.ibm.network.ftp.event;

import java.util.EventObject;

public class StatusEvent extends EventObject {
	private String message;

	public StatusEvent(Object source, String message) {
		super(source);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
