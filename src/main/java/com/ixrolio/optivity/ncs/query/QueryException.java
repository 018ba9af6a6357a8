package com.ixrolio.optivity.ncs.query;

/**
 * QueryException is thrown when a devices query is performed 
 * improperly.
 * 
 */
public class QueryException extends Exception {

    /**
     * Constructs a QueryException with no detailed
     * message.
     */
    public QueryException() { }

    /**
     * Constructs a QueryException with a detailed
     * message.
     */
    public QueryException(String msg) {
        super(msg);
    }
}
