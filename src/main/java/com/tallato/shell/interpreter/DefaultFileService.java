package com.tallato.shell.interpreter;

import com.tallato.shell.ShellEnv;
import com.tallato.shell.ShellFileService;
import com.tallato.shell.ShellFileSystem;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;

public class DefaultFileService implements ShellFileService {

    char _pathSeparatorChar = '/';
    String _pathSeparator = "/";

    /**
     * Returns a reader for the object named by <code>fileName</code>.
     */
    public Reader getReader(ShellEnv env, String filename) throws IOException {

	char delimiterChar = env.getDirectorySeparatorChar();
	filename = filename.replace(delimiterChar, _pathSeparatorChar);
	return new FileReader(filename);
    }

    /**
     * Returns a writer for the object named by <code>filename</code>.  This
     * can only be used for "real" files, not the file system of directories.
     */
    public Writer getWriter(ShellEnv env, String filename) throws IOException {

	char delimiterChar = env.getDirectorySeparatorChar();
	filename = filename.replace(delimiterChar, _pathSeparatorChar);
	return new FileWriter(filename);
    }

    /**
     * Returns a RandomAccessFile for the object named by <code>filename</code>.
     */
    public RandomAccessFile getRandomAccessFile(ShellEnv env, String filename, String mode) throws IOException {

	char delimiterChar = env.getDirectorySeparatorChar();
	filename = filename.replace(delimiterChar, _pathSeparatorChar);
	return new RandomAccessFile(filename, mode);
    }

    /**
     * Returns true if the object named by <code>filename</code>
     * exists.  Returns false otherwise.
     */
    public boolean fileExists(ShellEnv env, String filename) throws IOException {
	char delimiterChar = env.getDirectorySeparatorChar();
	filename = filename.replace(delimiterChar, _pathSeparatorChar);
	File file = new File(filename);
	return file.exists();
    }

    /**
     * Returns true if the user has permission to read the object named
     * by <code>filename</code>.  Returns false otherwise.
     */
    public boolean canRead(ShellEnv env, String filename) throws IOException {
	char delimiterChar = env.getDirectorySeparatorChar();
	filename = filename.replace(delimiterChar, _pathSeparatorChar);
	File file = new File(filename);
	return (file.exists() & file.canRead());
    }
    
    /**
     * Returns true if the user has permission to write to the object named
     * by <code>filename</code>.  Returns false otherwise.
     */
    public boolean canWrite(ShellEnv env, String filename) throws IOException {
	char delimiterChar = env.getDirectorySeparatorChar();
	filename = filename.replace(delimiterChar, _pathSeparatorChar);
	File file = new File(filename);
	return (file.exists() & file.canWrite());
    }

    /**
     * Returns true if the object named <code>filename</code> is a regular file.
     * Returns false otherwise.
     */
    public boolean isRegularFile(ShellEnv env, String filename) throws IOException {

	char delimiterChar = env.getDirectorySeparatorChar();
	filename = filename.replace(delimiterChar, _pathSeparatorChar);
	File file = new File(filename);
	return (file.exists() & ! file.isDirectory());
    }

    /**
     * Returns an array containing filenames of all the elements in the 
     * directory named by <code>directoryName </code>.  
     */
    public String[] getDirectoryElementNames(ShellEnv env, String directoryName) throws IOException {

	String[] result = new String[0];
	char delimiterChar = env.getDirectorySeparatorChar();
	String filename = directoryName.replace(delimiterChar, _pathSeparatorChar);
	File file = new File(filename);
	if (file.exists() && file.isDirectory()) {
	    result = file.list();
	}
	else {
	    throw new IOException("could not open directory: "+directoryName);
	}
	return result;
    }

    /**
     * Given the name of a file, directory or path, will return a canonical
     * path to the file.  For example, ".." will give the parent to the
     * current directory, and "textfile.txt" will give "<current directory>/textfile.txt"
     */
    public String getCanonicalPath(ShellEnv env, String filename) throws IOException {

	String result = filename;
	String delimiter = env.getDirectorySeparator();
	if (filename.equals(".")) {
	    result = env.getCurrentDirectory();
	}
	else if (filename.equals("..")) {
	    result = getParentDirectory(env, env.getCurrentDirectory());
	}
	else if (!filename.startsWith(delimiter)) {
	    if (env.getCurrentDirectory().endsWith(delimiter)) {
		result = env.getCurrentDirectory()+filename;
	    }
	    else {
		result = env.getCurrentDirectory()+delimiter+filename;
	    }
	}
	return result;
    }

    /**
     * Returns true if the <code>directoryName</code> points to a directory.
     * Returns false otherwise.
     */
    public boolean isDirectory(ShellEnv env, String directoryName) {

	boolean result = false;

	char delimiterChar = env.getDirectorySeparatorChar();
	directoryName = directoryName.replace(delimiterChar, _pathSeparatorChar);
	File file = new File(directoryName);
	if (file.isDirectory()) {
	    result = true;
	}
	return result;
    }

    /**
     * Changing file ownership is not supported; always throws an IOException.
     */
    public int chown(ShellEnv env, String newOwner, String filename, boolean recursive) throws IOException {

	// not implemented in standard java classes.

	throw new IOException("chown: not implemented");
    }

    /**
     * Returns the parent of the directory denoted by <code>dirName</code>.
     */
    private String getParentDirectory(ShellEnv env, String dirName) throws IOException {

	String result = null;
	String delimiter = env.getDirectorySeparator();
	char delimiterChar = env.getDirectorySeparatorChar();
	if (dirName.length() > 1) {
	    for (int i = dirName.length() - 1; i >= 0; i--) {
	    	if (dirName.charAt(i) == delimiterChar) {
		    if (i == 0) {
			result = delimiter;
			break;
		    }
		    String subString = dirName.substring(0, i);
		    if (isDirectory(env, subString)) {
		    	result = dirName.substring(0, i);
		    }
		    break;
		}
	    }
	}
	if (result == null) {
	    throw new IOException("invalid directory: ..");
	}
	return result;
    }

    /**
     * Moving is not supported; always throws an IOException.
     */
    public void move(ShellEnv env, String sourceFile, String destFile)  throws  IOException {

	// not implemented as standard java call.

	throw new IOException("move not implemented");
    }

    public void listDirectory(ShellEnv env, String directoryName, PrintWriter output, String[] flags) throws IOException {

	String delimiter = env.getDirectorySeparator();
	if (directoryName.startsWith(delimiter)) {
	    ShellFileSystem fs = getFileSystem(env, directoryName);
	    if (fs == null) {
		throw new IOException("Invalid directory: "+directoryName);
	    }
	    fs.listDirectory(env, directoryName, output, flags);
	}
	else {
	    throw new IOException("Invalid directory: "+directoryName);
	}
    }

    /**
     * Returns a specific file system.  A null value means that the requested
     * file system does not exist.
     */
    public ShellFileSystem getFileSystem(ShellEnv env, String directoryEntryName) {
	return null;
    }
}
