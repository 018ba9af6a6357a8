/*
 * Stand-in for org.wbemservices.wbem.cimom.ServerSecurity of the WBEM Services CIMOM: the
 * security context of a CIMOM call. The data engine runs in-process and passes none
 * (null); DataEngineSecurity extends it.
 */
package org.wbemservices.wbem.cimom;

public class ServerSecurity {

	public ServerSecurity() {
	}
}
