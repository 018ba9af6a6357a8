package com.tallato.shell.interpreter;

/**
 * The <code>EndOfFileException</code> class indicates that the end of an
 * input stream has been reached.
 */
public class EndOfFileException extends Exception {
}
