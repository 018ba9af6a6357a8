/*
 * Declares the per-file-system operations, each taking the shell environment and a name. These
 * cover streams, queries, directory changes and listings, copy, move, remove, rename, chmod and
 * chown. Each file system also has a mount name, which is read and set through the environment.
 */
package com.tallato.shell;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;

public interface ShellFileSystem {

    public Reader getReader(ShellEnv env, String name) throws IOException;

    public Writer getWriter(ShellEnv env, String name) throws IOException;

    public RandomAccessFile getRandomAccessFile(ShellEnv env, String name,
            String mode) throws IOException;

    /**
     * Declares IOException, while exists below does not, so a caller that cannot handle the
     * checked exception can use exists instead.
     */
    public boolean fileExists(ShellEnv env, String name) throws IOException;

    /**
     * Declared to throw IOException, so a bad or unreachable directory can be reported to the
     * caller.
     */
    public void changeDirectory(ShellEnv env, String dirName) throws IOException;

    public void listDirectory(ShellEnv env, String dirName, PrintWriter pw,
    // define a flags class or set of static vars
            String[] flags) throws IOException;

    public void setMountName(ShellEnv env, String mountName) throws IOException;

    public String getMountName(ShellEnv env) throws IOException;

    public boolean isDirectory(ShellEnv env, String directoryName);

    // added for compatibility with ftp file systems, isDirectory is used for
    // performance
    public boolean isFolder(ShellEnv env, String directoryName);

    /**
     * These three checks declare no IOException, unlike their ShellFileService counterparts, which
     * do.
     */
    public boolean canRead(ShellEnv env, String fullyQualifiedName);

    public boolean canWrite(ShellEnv env, String fullyQualifiedName);

    public boolean isRegularFile(ShellEnv env, String fullyQualifiedName);

    public void cat(ShellEnv env, String fileName, PrintWriter out)
            throws IOException;

    public void makeDirectory(ShellEnv env, String dirName) throws IOException;

    public String[] getDirectoryElementNames(ShellEnv env, String directoryName)
            throws IOException;

    public void move(ShellEnv env, String sourceFileName, String destFileName)
            throws IOException;

    public void copy(ShellEnv env, String sourceFileName, String destFileName)
            throws IOException;

    /**
     * When recursive is true, the removal may go into the entries under a directory.
     */
    public void remove(ShellEnv env, String fileName, boolean recursive)
            throws IOException;

    public boolean exists(ShellEnv env, String fileName);

    /**
     * Takes only a new label rather than a destination name, unlike move.
     */
    public void rename(ShellEnv env, String fullyQualifiedName, String newLabel)
            throws IOException;

    /**
     * Permissions are passed as a string, and recursive has the same role as in remove.
     */
    public void chmod(ShellEnv env, String fullyQualifiedName,
            String newPermissions, boolean recursive) throws IOException;

    public int chown(ShellEnv env, String newOwner, String fileName,
            boolean recursive) throws IOException;
}
