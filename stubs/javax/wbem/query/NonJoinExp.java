/*
 * Stand-in for javax.wbem.query.NonJoinExp of the Sun WBEM Services API: the from clause of
 * a WQL select on one class.
 */
package javax.wbem.query;

public class NonJoinExp {

	private String className;

	NonJoinExp(String className) {
		this.className = className;
	}
}
