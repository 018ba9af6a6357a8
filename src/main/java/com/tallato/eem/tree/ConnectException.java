package com.tallato.eem.tree;

/**
 * This exception is thrown when an event fails to connect successfully.
 * 
 */
public class ConnectException extends Exception {

    public ConnectException(String s) { 
        super(s);
    }
}
