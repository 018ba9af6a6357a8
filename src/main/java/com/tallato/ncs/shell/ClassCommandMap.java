/*
 * Holds one command's registration as a HashMap with four entries under fixed string keys: package
 * name, user command ID, the ZipFile archive it comes from and a system flag. The constructor
 * stores all four, and each typed getter casts the stored value back.
 * NCSCommandManager.getAllCommands reads the command ID from these entries.
 */
package com.tallato.ncs.shell;

import java.util.HashMap;
import java.util.zip.ZipFile;

public class ClassCommandMap extends HashMap
{
	/* map keys */
	public static final String PACKAGE_NAME_KEY= "package name";
	public static final String USER_COMMAND_NAME_KEY = "user command name";
	/**
	 * Despite its text, this key holds the ZipFile object itself, not a file name.
	 */
	public static final String FILE_NAME_KEY = "file name key";
	public static final String SYSTEM_KEY = "system key";
	
	/**
	 * Fills every key, so each getter and isSystemMap finds a value afterward; the flag is stored
	 * boxed.
	 */
	public ClassCommandMap(String aString, String anIdentifier, ZipFile aFile, boolean isSystem)
	{
		putPackageName(aString);
		putCommandID(anIdentifier);
		putArchiveFile(aFile);
		putIsSystemMap(isSystem);
	}
	
	public String toString()
	{
		StringBuffer aBuffer = new StringBuffer();
		aBuffer.append("ClassCommandMap:: ");
		aBuffer.append("Package Name: ");
		aBuffer.append(getPackageName() + '\n');
		aBuffer.append(" Archive File: ");
		// Requires a non-null archive and command ID, since getName and toString are called on
		// them.
		aBuffer.append(getArchiveFile().getName() + '\n');
		aBuffer.append(" Command ID: ");
		aBuffer.append(getCommandID().toString() + '\n');
		aBuffer.append(" is system mapping: ");
		aBuffer.append(String.valueOf(isSystemMap()));
		return aBuffer.toString();
	}

	// is system classes
	public boolean isSystemMap()
		{
			Boolean isSystem = (Boolean)get(SYSTEM_KEY);
			return isSystem.booleanValue();
		}
	public void putIsSystemMap(boolean aBoolean)
		{
			put(SYSTEM_KEY, new Boolean(aBoolean));
		}

	
	//  package name
	public void putPackageName(String aString)
		{
			put(PACKAGE_NAME_KEY, aString);
		}
	public String getPackageName()
		{
			return (String)get(PACKAGE_NAME_KEY);
		}
	
	// identifier (token)
	public void putCommandID(String aString)
		{
			put(USER_COMMAND_NAME_KEY, aString);
		}
	public String getCommandID()
		{
			return (String)get(USER_COMMAND_NAME_KEY);
		}
	
	// archive file
	public void putArchiveFile(ZipFile aFile)
		{
			put(FILE_NAME_KEY, aFile);
		}
	public ZipFile getArchiveFile()
		{
			return (ZipFile )get(FILE_NAME_KEY);
		}
}
