/*
 * Stand-in for javax.wbem.cim.CIMArgument of the Sun WBEM Services API: only the type, named
 * in the invokeMethod signatures of the data engine's CIMOM handles.
 */
package javax.wbem.cim;

import java.io.Serializable;

public class CIMArgument implements Serializable {
}
