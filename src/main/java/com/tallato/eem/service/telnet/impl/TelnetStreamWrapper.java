package com.tallato.eem.service.telnet.impl;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps the streams of a telnet connection. The server offers to echo and to
 * suppress go-ahead, so the client sends each key as it is typed; the input
 * stream answers the client's option requests, echoes what is typed to the
 * output stream (unless echo is off, as for a password), erases on backspace
 * and hands out one line at a time. The output stream sends each line feed as
 * carriage return and line feed.
 */
public class TelnetStreamWrapper
{
    /**
     * Telnet command codes; a 255 in the data is sent as IAC IAC.
     */
    public static final int IAC = 255;
    public static final int DONT = 254;
    public static final int DO = 253;
    public static final int WONT = 252;
    public static final int WILL = 251;
    public static final int SB = 250;
    public static final int SE = 240;

    public static final int ECHO = 1;
    public static final int SUPPRESS_GO_AHEAD = 3;

    private InputStream rawIn = null;
    private OutputStream rawOut = null;
    private InputStream in = null;
    private OutputStream out = null;
    private boolean echo = true;

    public TelnetStreamWrapper(InputStream connectionIn, OutputStream connectionOut) throws IOException
    {
        // Buffered because the input is read one byte at a time.
        rawIn = new BufferedInputStream(connectionIn);
        rawOut = connectionOut;
        in = new TelnetInputStream();
        out = new TelnetOutputStream();
        // Both offers go out as soon as the wrapper is made, before any input is read.
        sendCommand(WILL, ECHO);
        sendCommand(WILL, SUPPRESS_GO_AHEAD);
    }

    public InputStream getInputStream()
    {
        return in;
    }

    public OutputStream getOutputStream()
    {
        return out;
    }

    /**
     * @param status true: what the client types is echoed to it, false: nothing is echoed
     */
    public void echoInputToOutputStream(boolean status)
    {
        echo = status;
    }

    private void sendCommand(int command, int option) throws IOException
    {
        // Locked on the raw stream, so the three bytes of a command never mix with text written by
        // another thread.
        synchronized (rawOut)
        {
            rawOut.write(new byte[] { (byte) IAC, (byte) command, (byte) option });
            rawOut.flush();
        }
    }

    private void echo(String text) throws IOException
    {
        if (echo)
        {
            // ISO-8859-1 maps chars 0 to 255 one to one onto bytes, the same mapping used to turn
            // input bytes into chars.
            out.write(text.getBytes("ISO-8859-1"));
            out.flush();
        }
    }

    /**
     * Answers a command the client sent after IAC: only echo and suppress
     * go-ahead are agreed to; a subnegotiation is skipped.
     */
    private void answer(int command) throws IOException
    {
        if (command == SB)
        {
            int c = rawIn.read();
            // The subnegotiation is skipped up to IAC SE, or up to the end of the stream.
            while (c != -1 && !(c == IAC && (c = rawIn.read()) == SE))
            {
                c = rawIn.read();
            }
        }
        else if (command == DO || command == DONT || command == WILL || command == WONT)
        {
            int option = rawIn.read();
            // DO ECHO and DO SUPPRESS_GO_AHEAD accept what the server already offered, so they
            // need no answer. DONT and WONT are ignored.
            if (command == DO && option != ECHO && option != SUPPRESS_GO_AHEAD)
            {
                sendCommand(WONT, option);
            }
            else if (command == WILL)
            {
                // Only the client's WILL SUPPRESS_GO_AHEAD is accepted; any other WILL is refused
                // with DONT.
                sendCommand(option == SUPPRESS_GO_AHEAD ? DO : DONT, option);
            }
        }
    }

    private class TelnetInputStream extends InputStream
    {
        private byte[] line = new byte[0];
        private int position = 0;
        private boolean afterReturn = false;

        /**
         * Reads what the client types up to the end of a line.
         * @return false at the end of the connection
         */
        private boolean readLine() throws IOException
        {
            StringBuffer buffer = new StringBuffer();
            int c = rawIn.read();
            while (c != -1)
            {
                // Set after a CR, so the LF or NUL that follows it does not end a second, empty
                // line.
                if (afterReturn && (c == '\n' || c == 0))
                {
                    // the rest of the client's CR LF or CR NUL
                    afterReturn = false;
                }
                else if (c == IAC && (c = rawIn.read()) != IAC)
                {
                    answer(c);
                }
                else if (c == '\r' || c == '\n')
                {
                    // CR and LF both end the line, and either is handed out as a single '\n'.
                    afterReturn = c == '\r';
                    buffer.append('\n');
                    echo("\n");
                    break;
                }
                else if (c == 3)
                {
                    // Ctrl-C goes on at once: the shell session interrupts its foreground process
                    buffer.setLength(0);
                    buffer.append((char) c);
                    break;
                }
                else if (c == 8 || c == 127)
                {
                    // Backspace and DEL remove the last char and erase it on the client's screen
                    // with "\b \b"; on an empty line they do nothing.
                    if (buffer.length() > 0)
                    {
                        buffer.setLength(buffer.length() - 1);
                        echo("\b \b");
                    }
                }
                else
                {
                    afterReturn = false;
                    buffer.append((char) c);
                    echo(String.valueOf((char) c));
                }
                // c is already -1 when the stream ended right after an IAC, and reading again is
                // skipped.
                if (c != -1)
                {
                    c = rawIn.read();
                }
            }
            line = buffer.toString().getBytes("ISO-8859-1");
            position = 0;
            // Every line holds at least its terminator or Ctrl-C, so it is empty only at the end
            // of the connection. A partial last line is still handed out.
            return line.length > 0;
        }

        public int read() throws IOException
        {
            // This blocks until the client finishes a line.
            if (position >= line.length && !readLine())
            {
                return -1;
            }
            return line[position++] & 0xff;
        }

        public int read(byte[] b, int off, int len) throws IOException
        {
            if (len == 0)
            {
                return 0;
            }
            if (position >= line.length && !readLine())
            {
                return -1;
            }
            // A read never goes past the end of the current line.
            int count = Math.min(len, line.length - position);
            System.arraycopy(line, position, b, off, count);
            position += count;
            return count;
        }

        public int available()
        {
            // This counts only the rest of the current line and never blocks.
            return line.length - position;
        }

        public void close() throws IOException
        {
            rawIn.close();
        }
    }

    private class TelnetOutputStream extends OutputStream
    {
        public void write(int b) throws IOException
        {
            write(new byte[] { (byte) b }, 0, 1);
        }

        public void write(byte[] b, int off, int len) throws IOException
        {
            // At worst every byte doubles, since '\n' becomes CR LF and 255 becomes IAC IAC. For
            // example, 3 bytes can grow to 6.
            byte[] converted = new byte[len * 2];
            int count = 0;
            for (int i = off; i < off + len; i++)
            {
                if (b[i] == '\n')
                {
                    converted[count++] = '\r';
                }
                else if ((b[i] & 0xff) == IAC)
                {
                    converted[count++] = (byte) IAC;
                }
                converted[count++] = b[i];
            }
            // Locked on the same object as sendCommand(), so commands and text never interleave.
            synchronized (rawOut)
            {
                rawOut.write(converted, 0, count);
            }
        }

        public void flush() throws IOException
        {
            synchronized (rawOut)
            {
                rawOut.flush();
            }
        }

        public void close() throws IOException
        {
            rawOut.close();
        }
    }
}
