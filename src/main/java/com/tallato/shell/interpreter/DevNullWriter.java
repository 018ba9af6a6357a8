package com.tallato.shell.interpreter;

import java.io.Writer;

/**
 * A Writer that drops everything written to it (/dev/null).
 */
public class DevNullWriter extends Writer {

    public void write(char[] cbuf, int off, int len) {
    }

    public void flush() {
    }

    public void close() {
    }
}
