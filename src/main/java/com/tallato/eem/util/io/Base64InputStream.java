/*
 * Turns line-oriented text from a wrapped stream into bytes. Each line is passed to Base64.decode,
 * and read() hands out the returned bytes one at a time, fetching the next line only when the
 * current array is used up. Empty lines are skipped, and the end of the text ends the stream. main
 * reads a named file through this stream and then prints the result or writes it to a second file.
 */
package com.tallato.eem.util.io;

import com.tallato.eem.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class Base64InputStream extends InputStream {
    private int BUFFER_LENGTH = 1536;
    private LineNumberReader _inStream;
    private byte[] _buffer = new byte[BUFFER_LENGTH];
    private byte[] _decodedBuffer = null;
    private int _decodedIndex = 0;

    public Base64InputStream(final InputStream input) throws IOException {
        _inStream = new LineNumberReader(new BufferedReader(new InputStreamReader(input)));
    }

    public int read() throws IOException {
        // Refill when nothing has been fetched yet, or when the index has reached the array
        // length; for example, a 3-byte array serves indexes 0, 1 and 2, and the fourth call reads
        // a new line.
        if ((_decodedBuffer == null) || (_decodedIndex == _decodedBuffer.length)) {
            // read in from the base 64 stream
            final String text = _inStream.readLine();
            if (text == null) {
                // signal EOF
                return -1;
            }
            // Retrying through read() lets blank lines between encoded lines yield no bytes.
            if (text.length() == 0) {
                // bypass 0 length buffers
                return read();
            }
            final byte[] buffer = text.getBytes();
            _decodedBuffer = Base64.decode(buffer);
            _decodedIndex = 0;
        }

        // Masking gives 0 to 255, so a stored byte of -1 comes back as 255 and is not taken as end
        // of stream.
        return 0xFF & _decodedBuffer[_decodedIndex++];
    }

    public void close() throws IOException {
        _inStream.close();
    }

    public static void main(final String[] args) {
        try {
            String inputFile = "";
            if (args.length < 1) {
                System.out.println("need a file");
                System.exit(1);
            } else {
                inputFile = args[0];
            }
            InputStream inStream = new Base64InputStream(new FileInputStream(inputFile));
            // A bulk read here reaches this class's read() through InputStream's default
            // byte-by-byte loop.
            final DataInputStream in = new DataInputStream(inStream);
            int j;
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[1024];
            j = in.read(buffer);
            while (j >= 0) {
                out.write(buffer, 0, j);
                j = in.read(buffer);
            }
            in.close();
            // With one argument the bytes are printed as text; with two they go to the file named
            // by the second.
            if (args.length == 1) {
                final String s = new String(out.toByteArray());
                System.out.print(s);
            } else {
                final FileOutputStream fout = new FileOutputStream(args[1]);
                fout.write(out.toByteArray());
                fout.close();
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }

    }
}
