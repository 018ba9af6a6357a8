/*
 * Stand-in for javax.wbem.cim.CIMNameSpaceException of the Sun WBEM Services API: a CIMException
 * about a namespace.
 */
package javax.wbem.cim;

public class CIMNameSpaceException extends CIMException {

	public CIMNameSpaceException(String id, Object param) {
		super(id, param);
	}
}
