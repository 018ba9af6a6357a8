/*
 * Runs as a thread that reads the input stream in 256-byte chunks until end of stream. Until
 * setMatch is given a non-null string, each chunk is forwarded to the output stream. After that,
 * chunks are collected in memory instead, so matches() can report whether that string has shown
 * up.
 */
package com.tallato.eem.gui.webbrowser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ReaderWriter extends Thread
{
   private InputStream in;
   private OutputStream out;
   private String _match = null;
   ByteArrayOutputStream _bos;
   
   public ReaderWriter(InputStream in, OutputStream out)
   {
      this.in = in;
      this.out = out;
   }
   
   public void setMatch(String match)
   {
      _match = match;
      // Each call starts an empty buffer, so matches() only sees bytes read after this call.
      _bos = new ByteArrayOutputStream();
   }
   
   public boolean matches()
   {
      if (_bos == null || _match == null)
         return false;
      // toString decodes the collected bytes with the platform default charset before searching.
      return _bos.toString().indexOf(_match) > -1;
   }

   public void run()
   {
      byte[] b = new byte[256];
      BufferedInputStream in = new BufferedInputStream(this.in);
      int read = 0;
      try
      {
         while ((read = in.read(b, 0, b.length)) != -1)
         {
            if (_match == null)
            {
               if (out != null) {
                  out.write(b, 0, read);
               }
            }
            else if (_bos != null)
            {
               _bos.write(b, 0, read);
            }
         }
      }
      catch (IOException ioe)
      {
         ioe.printStackTrace();
      }
   }
}
