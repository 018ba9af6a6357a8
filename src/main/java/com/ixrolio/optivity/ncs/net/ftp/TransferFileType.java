package com.ixrolio.optivity.ncs.net.ftp;

/**
 * A data type class used to represent possible FTP transfer modes.
 */
public final class TransferFileType {

	private String _type;

	public TransferFileType (String type) {
		_type = type;
	}

	String getType() {
		return _type;
	}
    
	public String getTypeName() {
		return _type;
	}

	public void setTypeName(String _type) {
		this._type = _type;
	}
}
