/*
 * Stand-in for javax.wbem.cim.CIMQualifierTypeException of the Sun WBEM Services API: a CIMException
 * about a qualifier type.
 */
package javax.wbem.cim;

public class CIMQualifierTypeException extends CIMException {

	public CIMQualifierTypeException(String id, Object param) {
		super(id, param);
	}
}
