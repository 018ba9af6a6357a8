/*
 * Extends the shell's file-system contract with a per-environment lookup that turns a name into a
 * DirectoryEntry.
 */
package com.tallato.ncs.io;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.tallato.shell.ShellEnv;
import com.tallato.shell.ShellFileSystem;

import java.io.IOException;

public interface FileSystem
  extends ShellFileSystem
{
  public abstract DirectoryEntry getDirectoryEntry(ShellEnv env, String name)
    throws IOException;
}
