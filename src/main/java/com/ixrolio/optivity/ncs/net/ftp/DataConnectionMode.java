package com.ixrolio.optivity.ncs.net.ftp;

/**
 * A data type class used to represent the network connection mode.
 */
public final class DataConnectionMode {
	private String _mode;

	DataConnectionMode (String mode) {
		_mode = mode;
	}

	String getMode() {
		return _mode;
	}

}
