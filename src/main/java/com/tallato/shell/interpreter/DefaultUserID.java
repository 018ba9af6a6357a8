/*
 * Reports every user as a superuser, taking the name from the JVM's user.name system property.
 */
package com.tallato.shell.interpreter;

import com.tallato.shell.ShellUserID;

public class DefaultUserID implements ShellUserID {

    public DefaultUserID() {
    }

    public boolean isSuper() {
	return true;
    }

    public String getUserName() {
	return System.getProperty("user.name");
    }
}
