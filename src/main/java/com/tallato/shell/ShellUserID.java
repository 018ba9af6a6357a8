/*
 * Identifies a shell user by name and whether they have super rights.
 */
package com.tallato.shell;

public interface ShellUserID {

	public boolean isSuper();

	public String getUserName();
}
