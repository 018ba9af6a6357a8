package com.tallato.eem.framework;

import java.io.IOException;
import java.io.InputStream;

/**
 * Copies the output of a child process to this process's output.
 */
class ProcessStreamHandler extends Thread
{
    private InputStream in = null;

    ProcessStreamHandler (InputStream in)
    {
        this.in = in;
    }

    public void run ()
    {
        byte[] buf = new byte[1024];
        try
        {
            int count = in.read(buf, 0, buf.length);
            while (count >= 0)
            {
                System.out.write(buf, 0, count);
                System.out.flush();
                count = in.read(buf, 0, buf.length);
            }
        }
        catch (IOException e)
        {
            // the child has gone
        }
    }
}
