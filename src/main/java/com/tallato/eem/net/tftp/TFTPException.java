package com.tallato.eem.net.tftp;

/**
 * A TFTP transfer ended by an error. The error code is the one of the
 * TFTP error packet (RFC 1350); 0 means the transfer was already halted.
 *
 */
public class TFTPException extends Exception {

	private int errorCode;

	/**
	 * @param errorCode TFTP error code
	 * @param message error message
	 */
	public TFTPException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	/**
	 * @return the TFTP error code
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
