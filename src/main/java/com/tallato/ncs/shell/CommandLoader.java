/*
 * Loads shell command classes out of the zip archives a CommandManager has opened, defining each
 * class from the bytes of its archive entry. loadNewCommand turns a command identifier into a
 * ShellCommand instance. It looks first in its own identifier-to-Class table, then in the
 * manager's ClassCommandMap for that identifier, and gives the instance the environment and the
 * identifier as its name. loadClass, which the JVM also calls to resolve classes referenced by
 * commands this loader defined, searches system archives, then user archives, then the parent
 * loader. The manager's archive arrays stay null until it loads its lookup table, so no archive
 * lookup succeeds before that.
 */
package com.tallato.ncs.shell;

import com.tallato.shell.ShellCommand;
import com.tallato.shell.ShellEnv;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class CommandLoader extends ClassLoader
{
	public static final int READ_BLOCK_SIZE = 2048;
	public static final String CANNOT_LOAD_MESSAGE = "Command Not Found: ";
	public static final String CONSTRUCTOR_MESSAGE = "Command problem: the given constructor is not in Command: ";

	/**
	 * Identifier-to-Class cache filled by loadIdentifiedClass; as a Hashtable it rejects null keys
	 * and values.
	 */
	private Hashtable loadedClasses = new Hashtable();
	private ShellEnv environment;
	private CommandManager _commandManager;
	
	public CommandLoader(CommandManager commandManager)
		{
			// The parent is the manager's own loader, so the super.loadClass fallback below
			// delegates there.
			super(commandManager.getClass().getClassLoader());	
			_commandManager = commandManager;
		}
	
	public Class loadClass(String className) throws ClassNotFoundException
	{
		Class attemptedClass = findLoadedClass(className);
		if (attemptedClass != null)
			return attemptedClass;
		try 
			{
				// Archives are consulted before the parent; loadClassByName returns null when no
				// archive has the entry, and only then is the parent tried.
				attemptedClass = loadClassByName(className);
			}
		catch (CommandNotFoundException e)
			{
				// Raised when an archive holds the entry but reading or defining it fails; its
				// message is kept.
				throw new ClassNotFoundException(e.getMessage());
			}
		catch (IOException anIOE)
			{
				throw new ClassNotFoundException("Could not load class, class not found or other IO problem: " + className);
			}

		// look for the class to see if it is cached?
		if (attemptedClass == null)
			{
				try 
					{
						attemptedClass = super.loadClass(className);
					}
				catch (ClassNotFoundException anException)
					{
						throw new ClassNotFoundException(CommandLoader.CANNOT_LOAD_MESSAGE + className);
					}
			}
		return attemptedClass;
	}
	
	/* you will be unable to preload classes since you will not have
	 * an archive file from which to read.  The class map objects hold
	 * onto the archive (zip) file so you will have acces to the .class 
	 * files 
	 */
	public void setEnvironment(ShellEnv anEnv)
		{
			environment = anEnv;
		}
	
	public Enumeration getLoadedClasses()
		{
			return loadedClasses.elements();
		}
	
	public void add(String identifier, Class aClass)
		{
			loadedClasses.put(identifier, aClass);
		}
	
	public Class get(String anIdentifier)
		{
			return (Class )loadedClasses.get(anIdentifier);
		}
	
	//TODO -- use the ClassCommandMap instead?????
	void setLoadedClasses(Hashtable aHashtable)
		{
			loadedClasses = aHashtable;
		}
	
	public ShellCommand loadNewCommand(String anIdentifier, ShellEnv env)
		throws Exception
	{
		String commandNameString = anIdentifier;
		
		setEnvironment(env);
		// A class cached under this identifier is reused, so later instances of the same command
		// skip the archive read.
		Class aClass = get(anIdentifier);

		if (aClass == null)
			aClass = loadIdentifiedClass(anIdentifier);
		if (aClass == null)
			throw new CommandNotFoundException("Command Not Found: " + commandNameString);
		
		// Needs an accessible no-argument constructor; a class that does not implement
		// ShellCommand fails here with ClassCastException.
		ShellCommand aCommand = (ShellCommand )aClass.newInstance();
		aCommand.setEnvironment(env);
		aCommand.setName(anIdentifier);		
		return aCommand;
	}
		
	/**
	 * Retrieves enumeration of loaded classes
	 * @return classes in Enumeration of Classes
	 */
	public Enumeration getClasses()
		{
			return getLoadedClasses();
		}

	/* load a cached Command
	 * allso places it into the cached classes
	 */
	private Class loadIdentifiedClass(String anIdentifier)
	throws Exception
	{
		Class newClass = null;
		ZipFile archiveFile;
		int archiveEntrySize = 0;
		byte[] byteCode = null;
		ClassCommandMap aMap = _commandManager.getCommandMap(anIdentifier);
		if (aMap != null)
		{
			archiveFile = aMap.getArchiveFile();			
			String packageName = aMap.getPackageName();
			// Checks by class name, so a class already defined through loadClass is returned
			// without being defined a second time, which would throw LinkageError.
			newClass = findLoadedClass(aMap.getPackageName());
			// already cached
			if (newClass != null)
				return newClass;
			
			//Load class from file.
			newClass = loadClassFromFile(archiveFile, packageName);
			
			if (newClass == null)
				throw new CommandNotFoundException(" Cannot open or find class " + packageName 
												   + ". It is possible that the command is not properly " 
												   + " located with its manifest mapping.");	
			// Only newly defined classes reach this line; the early return above leaves the
			// identifier table unchanged.
			add(anIdentifier, newClass);			
		}	
		return newClass;
	}

	private Class loadClassByName(String aName)
			throws CommandNotFoundException, IOException
	{
		// you do not have an identifier so you need to 
		// sort through each of the files of archives 
		Class newLoadedClass = null;
		// System archives are scanned before user archives, and the first archive containing the
		// entry supplies the class.
		ZipFile[] sbinArchives = _commandManager.getSysCommandArchives();
		ZipFile[] binArchives = _commandManager.getUsrCommandArchives();
		// step through files and get the class
		int i;
		if (sbinArchives != null)
			for (i=0; i<sbinArchives.length; i++)
			{
					newLoadedClass = loadClassFromFile(sbinArchives[i], aName); 
					if (newLoadedClass != null)
						return newLoadedClass;
			}
		if (binArchives != null)
			for (i = 0; i<binArchives.length; i++)
			{
					newLoadedClass = loadClassFromFile(binArchives[i], aName); 
					if (newLoadedClass != null)
						return newLoadedClass;
			}							
		return null;				
	}
	
	private Class loadClassFromFile(
			ZipFile aZipFile,  
			String aClassName)			
			throws CommandNotFoundException, IOException
	{
		Class newClass = null;		
		int entrySize; 		
		ZipInputStream aZipInputStream = null; // sequential access
		
		// For example "a.b.Cmd" becomes "a/b/Cmd.class".
		String translatedName = CommandManagerUtils.translateClassnameToFilename(aClassName);
		int numberOfFiles = aZipFile.size();
				
		// The ZipFile lookup only tests whether the entry exists; its bytes are then read by
		// reopening the same file by path as a sequential stream.
		ZipEntry targetEntry = aZipFile.getEntry(translatedName);
		if (targetEntry != null)
		{
			try
			{
				aZipInputStream = new ZipInputStream(new FileInputStream(aZipFile.getName()));
				int i = 0;
				// Bounded by the archive's entry count; each getNextEntry call moves the stream on
				// by one entry.
				while(i < numberOfFiles)
					{
						// !! getNextEntry also advances the entry pointer
						ZipEntry nextComparisonEntry = aZipInputStream.getNextEntry();
						if (targetEntry.getName().equals(nextComparisonEntry.getName()))
							{
								// byteCode should be this size 
								entrySize = (int )targetEntry.getSize();
								byte[] byteCode = new byte[READ_BLOCK_SIZE];  // read chunks of the larger image
								ByteArrayOutputStream aBAOStream = new ByteArrayOutputStream();														
								// read returns -1 at the end of the current entry, so the loop
								// gathers the whole entry in 2048-byte chunks whatever its size.
								int numberBytesRead = aZipInputStream.read(byteCode, 0, READ_BLOCK_SIZE);
								while (numberBytesRead > 0)
									{
										aBAOStream.write(byteCode, 0, numberBytesRead);
										numberBytesRead = aZipInputStream.read(byteCode, 0, CommandLoader.READ_BLOCK_SIZE);
									}																			
								aZipInputStream.closeEntry();
								byteCode = aBAOStream.toByteArray(); // expensive
								try {
									// The bytes must define exactly aClassName; a name mismatch or
									// an unresolvable superclass raises NoClassDefFoundError,
									// which is reported as a missing command.
									newClass = defineClass(aClassName, byteCode, 0, byteCode.length);									
									aBAOStream = null;
									break;
								}
								catch (NoClassDefFoundError anNCDFE)
									{
										String messageString = "Class name: " + aClassName + " can not be loaded because " +
										"it cannot find a required class or '" + aClassName + "' does not exist. ";
										throw new CommandNotFoundException(messageString);
									}
							}
						i++;
					}
				// The entry was listed in the archive directory but never met while scanning the
				// stream.
				if (newClass == null)
					throw new CommandNotFoundException("class name: " + aClassName + " is not accessible or does not exist. ");
			}
			finally
			{			
				aZipInputStream.close();
			}
		}
		return newClass;
	}	
}
