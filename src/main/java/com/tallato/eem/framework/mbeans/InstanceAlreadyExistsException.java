/*
 * Checked exception for registering an instance that already exists, with an optional message.
 */
package com.tallato.eem.framework.mbeans;

public class InstanceAlreadyExistsException
        extends Exception {

    /**
     * Pinned so that serialized forms stay compatible when the class is recompiled.
     */
    private static final long serialVersionUID =
            8893743928912733931L;


    public InstanceAlreadyExistsException() {
    }

    public InstanceAlreadyExistsException(String msg) {
        super(msg);
    }

}
