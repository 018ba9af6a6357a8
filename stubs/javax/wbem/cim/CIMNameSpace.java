/*
 * Stand-in for javax.wbem.cim.CIMNameSpace of the Sun WBEM Services API: a host and a
 * namespace on it.
 */
package javax.wbem.cim;

import java.io.Serializable;

public class CIMNameSpace implements Serializable {

	private String host = "";
	private String nameSpace = "";

	public CIMNameSpace() {
	}

	public CIMNameSpace(String host) {
		this.host = host;
	}

	public CIMNameSpace(String host, String nameSpace) {
		this.host = host;
		this.nameSpace = nameSpace;
	}

	public String getNameSpace() {
		return nameSpace;
	}

	public String getHost() {
		return host;
	}
}
