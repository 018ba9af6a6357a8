/*
 * Stand-in for javax.wbem.cim.CIMException of the Sun WBEM Services API (no registry
 * serves it): the checked CIM error with the id and parameter the data engine and the BCM
 * detector read.
 */
package javax.wbem.cim;

public class CIMException extends Exception {

	public static final String CIM_ERR_FAILED = "CIM_ERR_FAILED";
	public static final String CIM_ERR_NOT_FOUND = "CIM_ERR_NOT_FOUND";
	public static final String CIM_ERR_ALREADY_EXISTS = "CIM_ERR_ALREADY_EXISTS";
	public static final String CIM_ERR_INVALID_CLASS = "CIM_ERR_INVALID_CLASS";
	public static final String CIM_ERR_ACCESS_DENIED = "CIM_ERR_ACCESS_DENIED";

	private String id;

	public CIMException(String id) {
		super(id);
		this.id = id;
	}

	public CIMException(String id, Object param) {
		super(id + ": " + param);
		this.id = id;
	}

	public String getID() {
		return id;
	}
}
