/*
 * Stand-in for javax.wbem.cim.CIMClassException of the Sun WBEM Services API: a CIMException
 * about a class.
 */
package javax.wbem.cim;

public class CIMClassException extends CIMException {

	public CIMClassException(String id, Object param) {
		super(id, param);
	}
}
