/*
 * Declares a file service in which every operation takes the shell environment and a name. It
 * opens readers, writers and random-access files, checks existence, type and permissions, changes
 * owners, lists and moves entries, and resolves canonical paths. getFileSystem returns the
 * ShellFileSystem for a given name, and that interface declares the same kinds of operations.
 */
package com.tallato.shell;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;

public interface ShellFileService {

    // Opens the file and returns a reader
    public Reader getReader(ShellEnv env, String fullyQualifiedName)
            throws IOException;

    public Writer getWriter(ShellEnv env, String fullyQualifiedName)
            throws IOException;

    /**
     * mode is a RandomAccessFile mode string such as r or rw.
     */
    public RandomAccessFile getRandomAccessFile(ShellEnv env,
            String fullyQualifiedName, String mode) throws IOException;

    public boolean fileExists(ShellEnv env, String fullyQualifiedName)
            throws IOException;

    public boolean isRegularFile(ShellEnv env, String fullyQualifiedName)
            throws IOException;

    public boolean canRead(ShellEnv env, String fullyQualifiedName)
            throws IOException;

    public boolean canWrite(ShellEnv env, String fullyQualifiedName)
            throws IOException;

    /**
     * Declares no IOException, so implementations must deal with I/O failures inside the method
     * and cannot throw them as checked exceptions.
     */
    public boolean isDirectory(ShellEnv env, String fullyQualifiedName);

    /**
     * The flag is unnamed here, but the matching ShellFileSystem.chown parameter is called
     * recursive.
     */
    public int chown(ShellEnv env, String newOwner, String fullyQualifiedName,
            boolean b) throws IOException;

    public String[] getDirectoryElementNames(ShellEnv env,
            String fullyQualifiedName) throws IOException;

    public String getCanonicalPath(ShellEnv env, String fileName)
            throws IOException;

    // Lists the contents of the directory to the PrintWriter
    public void listDirectory(ShellEnv env, String fullyQualifiedName,
            PrintWriter writer, String[] flags) throws IOException;

    // Methods to manage mount points
    public ShellFileSystem getFileSystem(ShellEnv env,
            String fullyQualifiedName) throws IOException;

    public void move(ShellEnv env, String sourceFileName, String destFileName)
            throws IOException;

}
