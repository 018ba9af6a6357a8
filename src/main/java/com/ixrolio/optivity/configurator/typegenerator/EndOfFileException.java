package com.ixrolio.optivity.configurator.typegenerator;

/**
 * when we get this exception that means we were expecting there to be
 * more text in the input stream and there wasn't.  This exception
 * should be caught and errors thrown.
 */
public class EndOfFileException extends Exception {
}
