package com.tallato.ncs.io;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.tallato.shell.ShellDiskFileSystem;
import com.tallato.shell.ShellEnv;

import java.io.IOException;

/**
 @file
 Implementation of a NCS file system.

 This file system is of type <code>DiskFileSystem</code>. It does not
 support <code>DirectoryEntry</code> objects.

 @see       FileSystem
*/
public class DiskFileSystem extends ShellDiskFileSystem implements FileSystem
{
/**
 * Constructs a new DiskFileSystem with the given FleSystem 
 * root directory.
 * 
 * @param env the environment to report errors.
 * @param root the directory to use as the root for the file system.
 * @throws IOException
 */
	public DiskFileSystem(ShellEnv env, String root) throws IOException
	{
		super(env, root);
	}

/* (non-Javadoc)
 * @see com.tallato.ncs.io.FileSystem#getDirectoryEntry(com.tallato.shell.ShellEnv, java.lang.String)
 */
	public DirectoryEntry getDirectoryEntry(ShellEnv env, String name) throws IOException
	{
		throw new IOException("File system does not support object type: " + name);
	}
}
