/*
 * Default FileSystem in which no operation is supported. Each action method throws an IOException,
 * and each yes/no query returns false. A subclass overrides only the operations its storage can do
 * and inherits a refusal for the rest. The error message names either the requested file or the
 * concrete class that left the method unoverridden.
 */
package com.tallato.ncs.io;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.tallato.shell.ShellEnv;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;

public class FileSystemAdapter
  implements FileSystem
{
  /**
   * The message carries the requested name, so the error shows which lookup was refused.
   */
  public DirectoryEntry getDirectoryEntry(ShellEnv env, String name)
      throws IOException
  {
    throw new IOException("File system does not support object type: " + name);
  }

  public Reader getReader(ShellEnv env, String filename)
      throws IOException
  {
    throw new IOException("File system does not support file read: " + filename);
  }

  public RandomAccessFile getRandomAccessFile(ShellEnv env, String filename, String mode)
      throws IOException
  {
    throw new IOException("File system does not support this file access: " + filename);
  }

  public Writer getWriter(ShellEnv env, String filename)
      throws IOException
  {
    throw new IOException("File system does not support file write: " + filename);
  }

  /**
   * This reports lack of support by throwing, unlike the yes/no queries below that return false. A
   * caller can therefore tell "unsupported" apart from "file absent".
   */
  public boolean fileExists(ShellEnv env, String filename)
      throws IOException
  {
    throw new IOException("File system does not support operation on file: " + filename);
  }

  public void changeDirectory(ShellEnv env, String filename)
      throws IOException
  {
    throw new IOException("change directory not supported for: " + filename);
  }

  public void listDirectory(ShellEnv env, String filename, PrintWriter output, String[] flags)
      throws IOException
  {
    throw new IOException("list directory not supported for: " + filename);
  }

  /**
   * getClass() gives the runtime subclass, so the message names the concrete file system that
   * still needs this method.
   */
  public void setMountName(ShellEnv env, String name)
      throws IOException
  {
    throw new IOException("setMountName must be implemented in: " + getClass().toString());
  }

  public String getMountName(ShellEnv env)
      throws IOException
  {
    throw new IOException("getMountName must be implemented in: " + getClass().toString());
  }

  /**
   * These predicates declare no IOException and return false, so "unsupported" and "no" give the
   * same answer. A caller that must tell them apart needs a method that throws, such as
   * fileExists.
   */
  public boolean isDirectory(ShellEnv env, String directoryName)
  {
    return false;
  }

  public boolean isFolder(ShellEnv env, String directoryName)
  {
    return false;
  }

  public boolean canRead(ShellEnv env, String filename)
  {
    return false;
  }

  public boolean canWrite(ShellEnv env, String filename)
  {
    return false;
  }

  public boolean isRegularFile(ShellEnv env, String filename)
  {
    return false;
  }

  /**
   * From here on the messages name the class rather than the file argument, so a failure shows
   * which implementation lacks the operation, not which path was requested.
   */
  public void cat(ShellEnv env, String filename, PrintWriter out)
      throws IOException
  {
    throw new IOException("cat must be implemented in: " + getClass().toString());
  }

  public void makeDirectory(ShellEnv env, String filename)
      throws IOException
  {
    throw new IOException("makeDirectory must be implemented in: " + getClass().toString());
  }

  public String[] getDirectoryElementNames(ShellEnv env, String directoryName)
      throws IOException
  {
    throw new IOException("getDirectoryElementNames must be implemented in: " + getClass().toString());
  }
  
  public void copy(ShellEnv env, String sourceFilename, String destFilename)
      throws IOException
  {
    throw new IOException("copy must be implemented in: " + getClass().toString());
  }

  public void move(ShellEnv env, String sourceFile, String destFile)
      throws IOException
  {
    throw new IOException("move must be implemented in: " + getClass().toString());
  }

  public void remove(ShellEnv env, String filename, boolean recurse)
      throws IOException
  {
    throw new IOException("remove must be implemented in: " + getClass().toString());
  }

  /**
   * This differs from fileExists above: here an unsupported check gives false instead of an
   * exception.
   */
  public boolean exists(ShellEnv env, String fileName)
  {
    return false;
  }

  public void rename(ShellEnv env, String fullyQualifiedName, String newLabel)
      throws IOException
  {
    throw new IOException("rename must be implemented in: " + getClass().toString());
  }

  /**
   * Neither this message nor the one for chown names the file or the class; only the operation
   * name tells them apart.
   */
  public void chmod(ShellEnv env, String fullyQualifiedName, String newPermissions, boolean recurse)
      throws IOException
  {
    throw new IOException("chmod not implemented on this file system");
  }

  /**
   * The int result is never produced here; each call ends in the exception.
   */
  public int chown(ShellEnv env, String newOwner, String file, boolean recurse)
      throws IOException
  {
    throw new IOException("chown not implemented on this file system");
  }
}
