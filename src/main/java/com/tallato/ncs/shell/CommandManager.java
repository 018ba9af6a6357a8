package com.tallato.ncs.shell;

import com.tallato.shell.ShellCommand;
import com.tallato.shell.ShellEnv;
import com.tallato.shell.interpreter.util.ArchiveFilenameFilter;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipFile;

public class CommandManager
{
	// constants
	public static final String MAPFILENAME = "mapmanifest";
	public static final String SBIN_NAME = "sbin";
	public static final String BIN_NAME = "bin";

    // cache: ID and ClassMap (to rebuild classes when needed)
	private Hashtable classLookupTable;
	private ZipFile[] sysCommandArchives = null;
	private ZipFile[] usrCommandArchives = null;
	private Hashtable systemManifestEntries = null;
	private Hashtable usrManifestEntries = null;
	private static String basePath = System.getProperty("install.directory") + File.separator + "plugins" + File.separator + "commands" + File.separator;
	private CommandLoader _commandLoader = null;
	
	public CommandManager()
		{
			_commandLoader = new CommandLoader(this);
		}
	
	public Enumeration getClassLookupTable(ShellEnv env)
		{
			if (classLookupTable == null)
				loadLookupTable(env);
			return classLookupTable.elements();
		}
	
	public ZipFile[] getSysCommandArchives()
		{
			return sysCommandArchives;
		}
	public ZipFile[] getUsrCommandArchives()
		{
			return usrCommandArchives;
		}
	
	public synchronized ShellCommand newCommandInstance(String anIdentifier, ShellEnv anEnvironment) 
		throws CommandNotFoundException, NoSuchMethodException, Exception
		{
			ShellCommand aCommand = _commandLoader.loadNewCommand(anIdentifier, anEnvironment);
			return aCommand;
		}
	
	// load the lookup table from a different base path
	public void loadLookupTable(ShellEnv env, String aBasePath) 
		{
			basePath = aBasePath;
			loadLookupTable(env);
		}
	
	public void loadLookupTable(ShellEnv env)
	{
		File sysCommandDir = null;
		File usrCommandDir = null;
		File[] sysCommandFiles = null;
		File[] usrCommandFiles = null;
		
		// TODO -- system properties later
		systemManifestEntries = new Hashtable();
		usrManifestEntries = new Hashtable();
		classLookupTable = new Hashtable();
		
		// set up local filter
		ArchiveFilenameFilter anArchiveFilter = new ArchiveFilenameFilter();
		// you will need system properties to get there and later again from there to other files
		sysCommandDir = new File(basePath + SBIN_NAME);
		usrCommandDir = new File(basePath + BIN_NAME);
		
		// get the files
		sysCommandFiles = sysCommandDir.listFiles(anArchiveFilter);
		usrCommandFiles = usrCommandDir.listFiles(anArchiveFilter);
								
		// enumerate through tokens 
		addMapsFromFiles(env, sysCommandDir, sysCommandFiles, true);
		addMapsFromFiles(env, usrCommandDir, usrCommandFiles, false);
		addDriverCommandMaps(env);
		if (env.getIsInDebugMode())
			outputHashTable(env.getOutStream(), systemManifestEntries);
	}
	
	//TODO -- this is a work around until the drivers are read in a manner similar
	//        to the rest of the command map.
	private void addDriverCommandMaps(ShellEnv env)
		{
		}
	
	private void outputHashTable(PrintWriter writer, Hashtable table)
	{
		Enumeration elements = table.elements();
		while (elements.hasMoreElements())
		{
			Object object = elements.nextElement();
			writer.println(object.toString());
		}		
	}
	
	public ClassCommandMap getCommandMap(String aString)
	{
		return (ClassCommandMap)classLookupTable.get(aString);
	}
	
	private void addMapsFromFiles(ShellEnv env, File aDirectory, File[] aFileList, boolean isSystem)
	{
		ZipFile[] archives = null;
		if (aFileList != null)
			{
				int numberOfFiles = aFileList.length;
				archives = new ZipFile[numberOfFiles];
				for (int i=0; i<numberOfFiles; i++)
					{
						try
						{
						archives[i] = new ZipFile(aFileList[i]);
						String mapString = CommandManagerUtils.getMapManifestEntries(archives[i]);
						if (mapString != null) 
							{
								Hashtable mappedTable = CommandManagerUtils.getHashFromTableString(mapString);
								Enumeration hashKeys = mappedTable.keys();
								while (hashKeys.hasMoreElements())
									{
										// to get into the hashtable of key::classfile
										String commandKey = hashKeys.nextElement().toString();
										String classNameString = mappedTable.get(commandKey).toString();
										if (isSystem)
											systemManifestEntries.put(commandKey, classNameString);
										else
											usrManifestEntries.put(commandKey, classNameString);
										ClassCommandMap aMap = 
											new ClassCommandMap(classNameString, commandKey, archives[i], isSystem);
										addMap(aMap);
										if (env.getIsInDebugMode())
											System.out.println(aMap.toString());
									}
							}						
						}
						catch (IOException anException)
							{
								env.getErrStream().println(anException.toString());
							}
						catch (MalformedSyntaxException aSyntaxFlub)
							{
								env.getErrStream().println(aSyntaxFlub.toString());
							}
					}
			}
		if (isSystem)
			sysCommandArchives = archives;
		else
			usrCommandArchives = archives;		
	}
	
	// no duplicates allowed!! system classes load first so they win
	// search in order if possible you should switch this behavior later!
	private void addMap(ClassCommandMap aMap)
		{
			String commandID = aMap.getCommandID();
			if (classLookupTable.get(commandID) == null)
				classLookupTable.put(commandID, aMap);
		}	
}
