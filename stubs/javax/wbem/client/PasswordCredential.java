/*
 * Stand-in for javax.wbem.client.PasswordCredential of the Sun WBEM Services API: the
 * password a CIM client logs in with.
 */
package javax.wbem.client;

public class PasswordCredential {

	private String password;

	public PasswordCredential(String password) {
		this.password = password;
	}

	public String getUserPassword() {
		return password;
	}
}
