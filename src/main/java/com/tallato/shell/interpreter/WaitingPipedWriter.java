package com.tallato.shell.interpreter;

import java.io.IOException;
import java.io.Writer;

/**
 * The writing end of a WaitingPipedReader: the characters written are published
 * to the reader, blocking while its buffer is full.
 */
public class WaitingPipedWriter extends Writer {

    /**
     * The reader receiving the characters
     */
    private WaitingPipedReader _reader;

    public WaitingPipedWriter(WaitingPipedReader reader) {
        _reader = reader;
    }

    public void write(char[] cbuf, int off, int len) throws IOException {
        _reader.receive(cbuf, off, len);
    }

    public void flush() {
    }

    /**
     * Tells the reader that no more characters will come
     */
    public void close() {
        _reader.writerClosed();
    }
}
