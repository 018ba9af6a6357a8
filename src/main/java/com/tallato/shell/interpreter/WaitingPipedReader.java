package com.tallato.shell.interpreter;

import java.io.IOException;
import java.io.Reader;

/**
 * 
 * Instead of throwing exceptions when the pipe buffer is full/empty it just block until space is available/data has arrived
 */
public class WaitingPipedReader extends Reader {

    /**
     * The default size of the input piped Buffer
     */
    private static int  BUFFER_SIZE     = 4096;

    /**
     * The input circular Buffer
     */
    private char        _buffer[]       = new char[BUFFER_SIZE];
    /**
     * The index of the last published character
     */
    private int         _in             = 0;
    /**
     * The index of the last consumed character
     */
    private int         _out            = 0;
    /**
     * true if the Writer has been closed
     */
    private boolean     _writerClosed   = false;
    /**
     * true if the Reader has been closed
     */
    private boolean     _readerClosed   = false;

    /**
     * Marks the reader as closed
     * @throws IOException
     */
    public void close() throws IOException {
        // we need to release any writer waiting for space...
        _readerClosed = true;
    }

    public void writerClosed() {
        _writerClosed = true;
    }

    public void mark(int readAheadLimit) {
    }

    public boolean markSupported() {
        return false;
    }

    /**
     * Read one character, blocking until data arrives or the writer is closed
     */
    public synchronized int read() throws IOException {
        int result = -1;
        // the writer terminated, it's the end of stream
        if (_writerClosed && _in == _out) {
            return -1;
        }

        // buffer empty or Writer not terminated : block
        while (_in == _out) {
            try {
                wait(100);
            } catch (InterruptedException ex) {
            }
            // the reader has been closed, we should close this stream
            if (_readerClosed) {
                throw new IOException("reader closed");
            }
            // the writer closed the stream while waiting
            if (_writerClosed && _in == _out) {
                return -1;
            }
        }

        _out = (_out + 1) % BUFFER_SIZE;
        result = _buffer[_out];
        notifyAll();
        // return the read byte
        return result;
    }

    public synchronized int read(char[] cbuf, int off, int len) throws IOException {
        int i = off;

        // the writer terminated, it's the end of stream
        if (_writerClosed && _in == _out) {
            return -1;
        }
        for (i = off; i < off + len; i++) {
            if (i != off && _in == _out) {
                break;
            }
            int c = read();
            if (c < 0) {
                break;
            }
            cbuf[i] = (char) c;
        }
        return i - off;
    }

    /**
     * Publish one character, block if the buffer is full until space become available
     * @param c
     * @throws IOException
     */
    private synchronized void receive(int c) throws IOException {

        int next = (_in + 1) % BUFFER_SIZE;

        // wait while the independent reader don't release space
        // block until slot free
        while (next == _out) {
            try {
                wait(100);
            } catch (InterruptedException ex) {
            }
            // the writer waake up the reader an may have detected that the reader has been
            // closed, we should throw an exception in consequence
            if (_readerClosed) {
                throw new IOException("reader closed");
            }
        }

        _buffer[next] = (char) c;
        _in = next;
        notifyAll();
    }

    /**
     * Publish a range of characters
     * @param buf
     * @param offset
     * @param length
     * @throws IOException
     */
    public synchronized void receive(char buf[], int offset, int length) throws IOException {
        for (int i = offset; i < offset + length; i++) {
            receive(buf[i]);
        }

    }
}
