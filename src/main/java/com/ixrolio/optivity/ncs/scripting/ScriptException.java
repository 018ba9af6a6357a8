package com.ixrolio.optivity.ncs.scripting;

/**
 * ScriptException objects are thrown from the NCS
 * scripting engine.
 */
public class ScriptException extends Exception {
    
    private java.lang.Exception _nested;
    
    /**
     * Constructs a ScriptException wrapping the given
     * exception.
     */
    public ScriptException(java.lang.Exception nestedException) {
        _nested = nestedException;
    }    
    
    /**
     * Returns the nested exception, if one exists.
     */
    public java.lang.Exception getNestedException() {
        return _nested;
    }
}
