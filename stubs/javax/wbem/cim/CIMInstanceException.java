/*
 * Stand-in for javax.wbem.cim.CIMInstanceException of the Sun WBEM Services API: a CIMException
 * about an instance.
 */
package javax.wbem.cim;

public class CIMInstanceException extends CIMException {

	public CIMInstanceException(String id, Object param) {
		super(id, param);
	}
}
