package com.ixrolio.optivity.configurator.typegenerator;

public class ParserSyntaxError extends Exception {
    String _errorMsg = "";

    /**
     * Constructor.
     */

    public ParserSyntaxError (String error) {
        _errorMsg = error;
    }

    /**
     * Method to return the parser syntax error.
     * @return parser syntax error.
     */

    public String getError () {
        return _errorMsg;
    }
    
}
