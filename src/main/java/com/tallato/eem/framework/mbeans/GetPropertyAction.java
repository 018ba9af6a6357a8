/*
 * Reads a system property as a PrivilegedAction, for AccessController.doPrivileged; returns null
 * if unset.
 */
package com.tallato.eem.framework.mbeans;

import java.security.PrivilegedAction;

public class GetPropertyAction implements PrivilegedAction {
    private final String key;

    public GetPropertyAction(String key) {
        this.key = key;
    }

    public Object run() {
        return System.getProperty(this.key);
    }
}
