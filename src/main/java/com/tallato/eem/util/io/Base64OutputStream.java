/*
 * Collects written bytes in a fixed buffer and, once the buffer is full and another byte arrives,
 * passes it whole to Base64.encode and writes the result to the wrapped stream. close() encodes
 * whatever is left, then flushes and closes the target, so the output is complete only after
 * close. main reads a whole file into memory and writes it through this stream to the same name
 * plus ".encoded".
 */
package com.tallato.eem.util.io;

import com.tallato.eem.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64OutputStream extends OutputStream {
    private int BUFFER_LENGTH = 1538;

    private byte[] _buffer = new byte[BUFFER_LENGTH];
    private int _bufferIndex = 0;
    private OutputStream _outStream;

    public Base64OutputStream(final OutputStream outStream) {
        _outStream = outStream;
    }

    public void write(final int b) throws IOException {
        // The check runs before storing, so a full buffer is encoded only when one more byte
        // arrives; after 1538 writes the index is 1538, and the 1539th write encodes all of them
        // and stores the new byte at 0.
        if (_bufferIndex == BUFFER_LENGTH) {
            final byte[] encoded = Base64.encode(_buffer, _bufferIndex);
            _outStream.write(encoded, 0, encoded.length);
            _bufferIndex = 0;
        }
        _buffer[_bufferIndex++] = (byte) b;
    }

    private void flushRemainder() throws IOException {
        // Only the first _bufferIndex bytes are encoded, so stale bytes from earlier rounds are
        // left out.
        final byte[] encoded = Base64.encode(_buffer, _bufferIndex);

        _outStream.write(encoded, 0, encoded.length);
        _bufferIndex = 0;
        _outStream.flush();
    }

    public void close() throws IOException {
        // The remainder must be written before the target is closed, or it is lost.
        flushRemainder();
        _outStream.close();
    }

    public static void main(final String[] args) {
        try {
            FileInputStream fis;
            String inputFile = "";
            if (args.length < 1) {
                System.out.println("need a file");
                System.exit(1);
            } else {
                inputFile = args[0];
            }

            fis = new FileInputStream(inputFile);

            final byte[] buffer = new byte[1024];
            int j = 0;
            final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            j = fis.read(buffer);
            while (j > 0) {
                byteStream.write(buffer, 0, j);
                j = fis.read(buffer);
            }

            fis.close();

            // DataOutputStream forwards the array to OutputStream's default write, which feeds
            // each byte to write(int); closing it closes this stream and so writes the remainder.
            final DataOutputStream out = new DataOutputStream(new Base64OutputStream(new FileOutputStream(inputFile
                    + ".encoded")));
            out.write(byteStream.toByteArray());
            out.close();

        } catch (final IOException e) {
            System.out.println(e.toString());
        }

    }
}
