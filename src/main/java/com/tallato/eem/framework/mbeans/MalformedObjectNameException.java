/*
 * Checked exception for a badly formed object name, with an optional message.
 */
package com.tallato.eem.framework.mbeans;

public class MalformedObjectNameException extends Exception {

    /**
     * Pinned so that serialized forms stay compatible when the class is recompiled.
     */
    private static final long serialVersionUID =
            -572689714442915824L;


    public MalformedObjectNameException() {
    }

    public MalformedObjectNameException(String msg) {
        super(msg);
    }

}
