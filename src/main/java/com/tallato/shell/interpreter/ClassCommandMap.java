/*
 * Stores the facts about one command class as entries of a raw HashMap under the four public key
 * constants. The facts are its package name, command ID, archive file and whether it is a system
 * mapping, and each has a typed put and get method.
 */
package com.tallato.shell.interpreter;

import java.util.HashMap;
import java.util.zip.ZipFile;

/**
 * This class extends HashMap
 */
public class ClassCommandMap extends HashMap
{
	public final static String PACKAGE_NAME_KEY = "package name";
	public final static String USER_COMMAND_NAME_KEY = "user command name";
	public final static String FILE_NAME_KEY = "file name key";
	
	public final static String SYSTEM_KEY = "system key";
	
	/**
	 * Fills all four entries, so each getter finds its value unless a caller removes the key or
	 * puts another type under it, which makes the getter's cast fail.
	 */
	public ClassCommandMap(String aString, String anIdentifier, ZipFile aFile, boolean isSystem)
	{
		super();
		putPackageName(aString);
		putCommandID(anIdentifier);
		putArchiveFile(aFile);
		putIsSystemMap(isSystem);
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer aBuffer = new StringBuffer();
		aBuffer.append("ClassCommandMap:: ");
		aBuffer.append("Package Name: ");
		aBuffer.append(getPackageName() + '\n');
		aBuffer.append(" Archive File: ");
		// Needs a non-null archive file and command ID, since a null in either throws
		// NullPointerException here.
		aBuffer.append(getArchiveFile().getName() + '\n');
		aBuffer.append(" Command ID: ");
		aBuffer.append(getCommandID().toString() + '\n');
		aBuffer.append(" is system mapping: ");
		aBuffer.append(String.valueOf(isSystemMap()));
		return aBuffer.toString();
	}
	
	public boolean isSystemMap()
	{
		// Unboxing throws if the key has been removed.
		Boolean isSystem = (Boolean)get(SYSTEM_KEY);
		return isSystem.booleanValue();
	}
	
	/**
	 * @param aBoolean
	 */
	public void putIsSystemMap(boolean aBoolean)
	{
		put(SYSTEM_KEY, new Boolean(aBoolean));
	}
	
	/**
	 * @param aString
	 */
	public void putPackageName(String aString)
	{
		put(PACKAGE_NAME_KEY, aString);
	}
	
	public String getPackageName()
	{
		return (String)get(PACKAGE_NAME_KEY);
	}
	
	/**
	 * @param aString
	 */
	public void putCommandID(String aString)
	{
		put(USER_COMMAND_NAME_KEY, aString);
	}
	
	public String getCommandID()
	{
		return (String) get(USER_COMMAND_NAME_KEY);
	}
	
	/**
	 * @param aFile
	 */
	public void putArchiveFile(ZipFile aFile)
	{
		// Stores the ZipFile object itself, not its name, despite the key's text.
		put(FILE_NAME_KEY, aFile);
	}
	
	public ZipFile getArchiveFile()
	{
		return (ZipFile) get(FILE_NAME_KEY);
	}

}
