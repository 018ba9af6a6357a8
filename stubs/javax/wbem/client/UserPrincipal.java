/*
 * Stand-in for javax.wbem.client.UserPrincipal of the Sun WBEM Services API: the user a CIM
 * client logs in as.
 */
package javax.wbem.client;

public class UserPrincipal {

	private String userName;

	public UserPrincipal(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}
}
