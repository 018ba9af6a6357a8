/*
 * Checked exception for a lookup that finds no instance, with an optional message.
 */
package com.tallato.eem.framework.mbeans;

public class InstanceNotFoundException extends Exception {

    /**
     * Pinned so that serialized forms stay compatible when the class is recompiled.
     */
    private static final long serialVersionUID
            = -882579438394773049L;

    public InstanceNotFoundException() {
        // empty body
    }

    public InstanceNotFoundException(String msg) {
        super(msg);
    }

}
