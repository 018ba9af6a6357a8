/*
 * Checked exception holding the offending syntax text; since the constructor calls no message
 * constructor, getMessage returns null.
 */
package com.tallato.shell.interpreter;

public class MalformedSyntaxException extends Exception {
    
    private String syntaxString;
    
    /**
     * Creates a new instance of MalformedSyntaxException
     */
    public MalformedSyntaxException( String aString) {
        syntaxString = aString;
    }
    public String getSyntaxString() {
        return syntaxString;
    }
    void setSyntaxString(String aString) {
        syntaxString = aString;
    }    
}
