/*
 * Exposes a tree of NCS directory entries as a shell file system. A path is split on the shell's
 * directory separator: its first segment must equal the root entry's name, and each later segment
 * selects a child by exact name. getDirectoryEntry is the shared resolver. Listing, cat, chmod,
 * copy, move, rename and remove each resolve their path through it and then act on the entry it
 * returns. The class keeps only the root's name and key, and reloads the root through the current
 * DataService on every resolution. A path that cannot be resolved surfaces to callers as an
 * IOException.
 */
package com.tallato.ncs.io;

import com.ixrolio.optivity.ncs.AttributeID;
import com.ixrolio.optivity.ncs.BooleanAttributeID;
import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryClass;
import com.ixrolio.optivity.ncs.DirectoryEntryEnumeration;
import com.ixrolio.optivity.ncs.DirectoryEntryKey;
import com.ixrolio.optivity.ncs.DriverInterruptedException;
import com.ixrolio.optivity.ncs.IndexedAttributeID;
import com.ixrolio.optivity.ncs.IndexedBooleanAttributeID;
import com.ixrolio.optivity.ncs.IndexedIntegralAttributeID;
import com.ixrolio.optivity.ncs.IndexedListAttributeID;
import com.ixrolio.optivity.ncs.IndexedRadioAttributeID;
import com.ixrolio.optivity.ncs.IndexedTextAttributeID;
import com.ixrolio.optivity.ncs.IntegralAttributeID;
import com.ixrolio.optivity.ncs.ListAttributeID;
import com.ixrolio.optivity.ncs.RadioAttributeID;
import com.ixrolio.optivity.ncs.RowID;
import com.ixrolio.optivity.ncs.TableID;
import com.ixrolio.optivity.ncs.TextAttributeID;
import com.tallato.eem.data.DataService;
import com.tallato.eem.util.UserContext;
import com.tallato.shell.ShellEnv;
import com.tallato.shell.ShellUserID;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 @file
 Implementation of a Directory Entry file system.

 This file system is of type <code>DirectoryEntryFileSystem</code>. It supports basic
 filesystem operations for <code>DirectoryEntry</code> objects within the
 NCS object model.

 @see       FileSystem
*/
public class DirectoryEntryFileSystem extends FileSystemAdapter
{
	/**
	 * Root name captured once at construction; the first path segment is compared against this
	 * string, so a later rename of the root entry is not reflected here.
	 */
	private String _rootName;
	/**
	 * Key that getRoot passes to the DataService to load a fresh root object for each path
	 * resolution.
	 */
	private DirectoryEntryKey _rootKey;
	private String _mountName;
	/**
	 * Platform line separator appended after every line that cat produces.
	 */
	private String _eol = System.getProperty("line.separator");

    /**
     * Copies only the root's name and key, so the root argument must be non-null and is not
     * retained.
     */
    public DirectoryEntryFileSystem(DirectoryEntry root)
    {
        _rootName = root.getName();
		_rootKey = root.getDirectoryEntryKey();
    }

    public void setMountName(ShellEnv env, String name)
    {
        _mountName = name;
    }

    public String getMountName(ShellEnv env)
    {
        return _mountName;
    }

	/**
	 * Loads the root through DataService.getCurrent(). Any exception is printed and null is
	 * returned, which getDirectoryEntry then reports as an invalid path.
	 */
	public DirectoryEntry getRoot(ShellEnv env)
	{
		DirectoryEntry result = null;
		try
		{
			result = DataService.getCurrent().load(_rootKey);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Walks the path one segment at a time from the root. Example with separator "/", root "Net"
	 * and path "/Net/Sites/A": the tokens are Net, Sites and A; Net matches the root, then the
	 * root's children are searched for "Sites", then that entry's children for "A".
	 * StringTokenizer drops empty tokens, so leading or doubled separators are ignored, and a path
	 * naming only the root returns the root. A wrong first segment or a missing child ends with an
	 * IOException instead of a null return.
	 */
	public DirectoryEntry getDirectoryEntry(ShellEnv env, String dirName) throws IOException
	{
		DirectoryEntry de = null;
		UserContext userContext = (UserContext)env.getAttribute("user_context");
		try
		{
			DirectoryEntry currentEntry = null;

			try
			{
				String delimiter = env.getDirectorySeparator();
				StringTokenizer tokenizer = new StringTokenizer(dirName,delimiter);
				if(tokenizer.hasMoreTokens())
				{
					String name = tokenizer.nextToken();
					if(name.equals(_rootName))
					{
						currentEntry = getRoot(env);
						// Stops early once a segment has failed to match, leaving currentEntry
						// null.
						while(tokenizer.hasMoreElements() && null != currentEntry)
						{
							name = tokenizer.nextToken();
							DirectoryEntryEnumeration dee = currentEntry.getChildren();
							// Cleared before the search so that, if no child matches, the walk
							// ends at null rather than at the parent.
							currentEntry = null;
							while(dee.hasMoreElements())
							{
								de = dee.nextElement();
								String entryName = de.getName();
								if(entryName.equals(name))
								{
									currentEntry = de;
									break;
								}
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				// Exceptions from loading or enumerating are printed but not rethrown; the result
				// is then whatever currentEntry held when the exception occurred.
				e.printStackTrace();
			}
			// Overwrites de, which may still hold the last non-matching child examined, with the
			// entry actually reached.
			de = currentEntry;
		}
		catch (Throwable e)
		{
			throw e;
		}

		if(null == de)
		{
			throw new IOException ("Invalid directory entry path: " + dirName);
		}

		return de;
	}

	/**
	 * Reports true for any path that resolves to an entry, whatever its type. A resolution failure
	 * is caught and becomes false.
	 */
	public boolean isDirectory(ShellEnv env, String fqDirectoryName)
	{
		boolean result = false;
		try
		{
			DirectoryEntry de = getDirectoryEntry(env,fqDirectoryName);
			if(de != null)
			{
				result = true;
			}
		}
		catch(IOException e)
		{
		}
		return result;
	}

	/**
	 * True only when the resolved entry isa one of the listed model classes. An unresolvable path
	 * yields false rather than an exception.
	 */
	public boolean isFolder(ShellEnv env, String fqDirectoryName)
	{
        boolean result = false;
        try
        {
            DirectoryEntry de = getDirectoryEntry(env,fqDirectoryName);
            if( null != de)
            {
                result = de.isa("com.ixrolio.optivity.ncs.drivers.core.model.io.DeviceFolder") ||
                                de.isa("com.ixrolio.optivity.ncs.drivers.core.model.Folder") ||
                                de.isa("com.ixrolio.optivity.ncs.drivers.core.model.FileManagementFolder") ||
                                de.isa("com.ixrolio.optivity.ncs.drivers.core.model.FileManagementSubFolder") ||
                                de.isa("com.ixrolio.optivity.ncs.drivers.core.model.ConfigurationFilesFolder") ||
                                de.isa("com.ixrolio.optivity.ncs.drivers.core.model.CommonFileManagementFolder") ||
                                de.isa("com.ixrolio.optivity.ncs.drivers.core.model.CommonFileSubFolder") ||
                                de.isa("com.ixrolio.optivity.ncs.drivers.core.model.ImageManagementFolder") ||
                                de.isa("com.ixrolio.optivity.ncs.drivers.core.model.ImageManagementSubFolder") ||
                                de.isa("com.ixrolio.optivity.ncs.drivers.core.model.ConfigurationDataFolder") ||
                                de.isa("com.ixrolio.optivity.ncs.drivers.core.model.AdministratorFolder");
            }
        }
        catch(IOException e)
        {
        }
        return result;
	}

	/**
	 * Only the "-l" flag is recognised, and it switches to the long format; other flags are
	 * ignored. The path must start with the separator, or an IOException is thrown. Each child is
	 * printed on its own line, either by name alone or as permissions, owner and name separated by
	 * tabs.
	 */
	public void listDirectory(ShellEnv env, String dirName, PrintWriter output, String[] flags) throws IOException
	{
		boolean verbose = false;
		String delimiter = env.getDirectorySeparator();
		for(int i=0; i<flags.length; i++)
		{
			if(flags[i].equals("-l"))
			{
				verbose = true;
			}
		}

		try
		{
			if(dirName.startsWith(delimiter))
			{
				DirectoryEntry de = getDirectoryEntry(env, dirName);
				// hasReadPermission returns true for every call, so every child is printed.
				if(hasReadPermission(env, de, env.getUserID()))
				{
					DirectoryEntryEnumeration dee = de.getChildren();
					while(dee.hasMoreElements())
					{
						DirectoryEntry entry = dee.nextElement();
						if(hasReadPermission(env, entry, env.getUserID()))
						{
							if(verbose)
							{
								// Builds the permission text from 12 bits, starting at mask 0x800
								// and shifting right, with ptypes cycling through "-", "r", "w",
								// "x". In each group of four bits, the top bit is skipped, the
								// next two print "r" or "w" when set, and the lowest always prints
								// "-". Example: access 0x640 gives "rw-" for bits 0x800..0x100,
								// "r--" for 0x80..0x10 and "---" for 0x8..0x1, so "rw-r-----".
								int permissions = entry.getAccess();
								String permissionString = "";
								String[] ptypes = { "-" , "r" , "w" , "x" };
								int i = 0x800;
								int j = 0;
								while(i > 0)
								{
									if(ptypes[j % 4].equals("-"))
									{
										// placeholder bit, not shown
									}
									else if(ptypes[j % 4].equals("x"))
									{
										permissionString += "-";
									}
									else
									{
										if((permissions & i) > 0)
										{
											permissionString += ptypes[j % 4];
										}
										else
										{
											permissionString += "-";
										}
									}
									i >>= 1;
									j++;
								}
								String owner = entry.getOwner();
								output.println(permissionString + "\t" + owner + "\t" + entry.getName());
							}
							else
							{
								output.println(entry.getName());
							}
						}
					}
				}
			}
			else
			{
				throw new IOException("Invalid directory entry path: " + dirName);
			}
		}
		catch (Throwable e)
		{
			throw e;
		}
	}

	private boolean hasReadPermission(ShellEnv env, DirectoryEntry de, ShellUserID user)
	{
		boolean result = false;
		// every user is currently granted read access
		result = true;
		return result;
	}

	/**
	 * Sizes the array from the enumeration's size() and fills it in enumeration order with each
	 * child's name.
	 */
	public String[] getDirectoryElementNames(ShellEnv env, String objectName) throws IOException
	{
		String[] result = new String[0];
		try
		{
			DirectoryEntry de = getDirectoryEntry(env,objectName);
			if(de == null)
			{
				throw new IOException("Directory entry does not exist: " + objectName);
			}
			DirectoryEntryEnumeration en = de.getChildren();
			result = new String[en.size()];
			int i = 0;
			while (en.hasMoreElements())
			{
				DirectoryEntry entry = en.nextElement();
				result[i] = entry.getName();
				i++;
			}
		}
		catch (Throwable e)
		{
			throw e;
		}
		return result;
	}

	/**
	 * Prints the text from the private cat unchanged; every line in it already ends with _eol.
	 */
	public void cat(ShellEnv env, String dirName, PrintWriter out) throws IOException
	{
		out.print(this.cat(env, dirName));
	}

	/**
	 * Stable insertion sort on the "table.column" key, using case-sensitive String.compareTo. An
	 * element is inserted before the first strictly greater key, so equal keys keep their input
	 * order. Example: B.x, A.y, B.a becomes [B.x], then [A.y, B.x], then [A.y, B.a, B.x]. Running
	 * time is quadratic in the number of attributes.
	 */
	private AttributeID[] sortAttributes(AttributeID[] in)
	{
		Vector list = new Vector();
		AttributeID test = null;
		AttributeID existing = null;
		for(int i=0; i<in.length; i++)
		{
			test = in[i];
			String testStr = test.getTable() + '.' + test.getColumn();
			boolean inserted = false;

			for(int k=0; k<list.size(); ++k)
			{
				existing = (AttributeID)list.elementAt(k);
				String existingStr = existing.getTable() + '.' + existing.getColumn();
				if(testStr.compareTo(existingStr) < 0)
				{
					inserted = true;
					list.insertElementAt(test,k);
					break;
				}
			}
			if(!inserted)
			{
				list.addElement(test);
			}
		}
		AttributeID [] out = new AttributeID[list.size()];
		for(int i=0; i<list.size(); ++i)
		{
			out[i] = (AttributeID)list.elementAt(i);
		}
		return out;
	}

	/**
	 * Formats every visible attribute as "flags table.column = value", sorted by table and column.
	 * Indexed attributes produce one line per row of their table. A null attribute list yields an
	 * empty string.
	 */
	private String cat(ShellEnv env, String dirName) throws IOException
	{
		StringBuffer result = new StringBuffer(4096);
		try
		{
			DirectoryEntry de = getDirectoryEntry(env, dirName);
			if (de == null)
			{
				throw new IOException("Invalid directory entry path: " + dirName);
			}
			else
			{
				AttributeID[] ids = de.getAttributeIDs();
				if(ids == null)
				{
					return "";
				}
				ids = sortAttributes(ids);
				for(int i=0; i<ids.length; i++)
				{
					String value = null;
					String prefix = "";
					String table = ids[i].getTable();
					String column = ids[i].getColumn();
					// For indexed attributes, the rows come from the attribute's table, and the
					// [k] shown in the output is the position in that row array, not the RowID
					// itself.
					if(ids[i] instanceof IndexedAttributeID)
					{
						RowID[] rows = de.getRowIDs(new TableID(table));
						if(rows.length > 0)
						{
							for(int k=0; k<rows.length; k++)
							{
								if(ids[i] instanceof IndexedBooleanAttributeID)
								{
									boolean val = de.getAttributeValue((IndexedBooleanAttributeID)ids[i],rows[k]);
									value = String.valueOf(val);
								}
								else if(ids[i] instanceof IndexedIntegralAttributeID)
								{
									long val = de.getAttributeValue((IndexedIntegralAttributeID)ids[i],rows[k]);
									value = String.valueOf(val);
								}
								else if(ids[i] instanceof IndexedListAttributeID)
								{
									value = de.getAttributeValue((IndexedListAttributeID)ids[i],rows[k]);
								}
								else if(ids[i] instanceof IndexedRadioAttributeID)
								{
									value = de.getAttributeValue((IndexedRadioAttributeID)ids[i],rows[k]);
								}
								else if(ids[i] instanceof IndexedTextAttributeID)
								{
									boolean isSecret = de.isAttributeSecret((IndexedAttributeID)ids[i],rows[k]);
									if(isSecret)
									{
										// A secret value is replaced by a fixed mask and never
										// read.
										value = "************";
									}
									else
									{
										value = de.getAttributeValue((IndexedTextAttributeID)ids[i],rows[k]);
									}
									// A TIME column is parsed as epoch milliseconds and shown in
									// the default locale's date-time format. A value that does not
									// parse as a long is kept as it is.
									if(column.equals("TIME"))
									{
										String new_value = new String(value);
										try
										{
											Date new_date = new Date(Long.parseLong(new_value));
											new_value = DateFormat.getDateTimeInstance().format(new_date);
											value = new_value;
										}
										catch(Exception e)
										{
											// not a timestamp; keep the raw value
										}
									}
								}
								String flags = de.isAttributeEnabled((IndexedAttributeID)ids[i],rows[k]) ? "-" : "D";
								flags += de.isAttributeRequired((IndexedAttributeID)ids[i],rows[k]) ? "R" : "-";
								flags += de.isAttributeSecret((IndexedAttributeID)ids[i],rows[k]) ? "S" : "-";
								flags += de.isAttributeValid((IndexedAttributeID)ids[i],rows[k]) ? "-" : "I";
								// Hidden rows are skipped but k still advances, so the printed
								// indexes can have gaps.
								if(de.isAttributeVisible((IndexedAttributeID)ids[i],rows[k]))
								{
									result.append(flags + " " + table + "." + column + "[" + k + "] = " + value + _eol);
								}
							}
						}
						else
						{
							// A table with no rows prints a single "[empty]" line, with no flags
							// and no visibility check.
							result.append(table + "." + column + " [empty]" + _eol);
						}
					}
					else
					{
						// Scalar attributes use the same value and flag logic without a row. A
						// type matching none of the branches leaves value null, which is printed
						// as "null".
						if(ids[i] instanceof BooleanAttributeID)
						{
							boolean val = de.getAttributeValue((BooleanAttributeID)ids[i]);
							value = String.valueOf(val);
						}
						else if(ids[i] instanceof IntegralAttributeID)
						{
							long val = de.getAttributeValue((IntegralAttributeID)ids[i]);
							value = String.valueOf(val);
						}
						else if(ids[i] instanceof ListAttributeID)
						{
							value = de.getAttributeValue((ListAttributeID)ids[i]);
						}
						else if(ids[i] instanceof RadioAttributeID)
						{
							value = de.getAttributeValue((RadioAttributeID)ids[i]);
						}
						else if(ids[i] instanceof TextAttributeID)
						{
							boolean isSecret = de.isAttributeSecret(ids[i]);
							if(isSecret)
							{
								value = "************";
							}
							else
							{
								value = de.getAttributeValue((TextAttributeID)ids[i]);
							}
						}
						String flags = de.isAttributeEnabled(ids[i]) ? "-" : "D";
						flags += de.isAttributeRequired(ids[i]) ? "R" : "-";
						flags += de.isAttributeSecret(ids[i]) ? "S" : "-";
						flags += de.isAttributeValid(ids[i]) ? "-" : "I";
						if(de.isAttributeVisible(ids[i]))
						{
							result.append(flags + " " + table + "." + column + " = " + value + _eol);
						}
					}
				}
			}
		}
		catch (Throwable e)
		{
			throw e;
		}

		return result.toString();
	}

	/**
	 * Resolves the path and passes it to the entry-based overload; an unresolvable path raises
	 * IOException from getDirectoryEntry.
	 */
	public void chmod(ShellEnv env, String fullyQualifiedName, String newPermissions, boolean recursive) throws IOException
	{
		try
		{
			DirectoryEntry de = getDirectoryEntry(env, fullyQualifiedName);
			if(de == null)
			{
				throw new IOException("Directory entry does not exist: " + fullyQualifiedName);
			}
			else
			{
				chmod(env, de, newPermissions, recursive);
			}
		}
		catch (Throwable e)
		{
			throw e;
		}
	}

	/**
	 * The mode string is a sector (u, g or o), then an operator (+, - or =), then privilege
	 * letters. With + or -, each letter is passed separately to setAccess, including letters other
	 * than r, w and x. With =, r, w and x are each set or cleared explicitly. Example: "g=rx"
	 * performs g+r, g-w and g+x. A string shorter than two characters makes substring throw
	 * StringIndexOutOfBoundsException before anything changes.
	 */
	private void chmod(ShellEnv env, DirectoryEntry de, String newPermissions, boolean recursive) throws IOException
	{
		String sector = newPermissions.substring(0,1); // u, g, o
		if(sector.equals("o") || sector.equals("g") || sector.equals("u"))
		{
			String operation = newPermissions.substring(1,2); //-, +, =
			String privilege = newPermissions.substring(2); // rwx

			if(operation.equals("+") || operation.equals("-"))
			{
				for(int i=0; i<privilege.length(); i++)
				{
					de.setAccess(sector, operation, "" + privilege.charAt(i));
				}
			}
			else if(operation.equals("="))
			{
				int priv = privilege.indexOf("r");
				if(priv > -1)
				{
					de.setAccess(sector, "+", "r");
				}
				else
				{
					de.setAccess(sector, "-", "r");
				}
				priv = privilege.indexOf("w");
				if(priv > -1)
				{
					de.setAccess(sector, "+", "w");
				}
				else
				{
					de.setAccess(sector, "-", "w");
				}
				priv = privilege.indexOf("x");
				if(priv > -1)
				{
					de.setAccess(sector, "+", "x");
				}
				else
				{
					de.setAccess(sector, "-", "x");
				}
			}
			else
			{
				throw new IOException("Invalid permission operation: " + operation);
			}
		}
		else
		{
			throw new IOException("Invalid permission owner: " + sector);
		}

		// Applies the same mode string depth-first to each descendant, after this entry has been
		// changed.
		if(recursive)
		{
			DirectoryEntryEnumeration children = de.getChildren();
			while(children.hasMoreElements())
			{
				DirectoryEntry child = children.nextElement();
				chmod(env, child, newPermissions, recursive);
			}
		}
	}

	/**
	 * Returns everything before the last separator, or the separator itself when there is none.
	 * Example: "/Net/Sites/A" gives "/Net/Sites", and "A" gives "/".
	 */
	private String getParentName(String name, String delimiter)
	{
		int index = name.lastIndexOf(delimiter);
		if(index < 0)
		{
			return delimiter;
		}
		else
		{
			String path = name.substring(0,index);
			return path;
		}
	}

	/**
	 * Returns the text after the last separator, or null when there is no separator or the name is
	 * one character long. Example: "/Net/Sites/B" gives "B".
	 */
	private String getRelativeName(String name, String delimiter)
	{
		String result = null;
		int index = name.lastIndexOf(delimiter);
		// if the delimiter was found in the path
		// and the path is not equal to the root directory
		if(index >= 0 && name.length() > 1)
		{
			String new_name = name.substring(index+1);
			result = new_name;
		}
		return result;
	}

	/**
	 * If the destination path names an existing entry, the copy goes inside it and keeps the
	 * source's name. Otherwise the destination's parent must resolve, and the copy is placed there
	 * and then renamed to the last path segment. The class check runs before copyTo, so a rejected
	 * copy creates nothing.
	 */
	public void copy(ShellEnv env, String sourceObjectName, String destObjectName) throws IOException
	{
		try
		{
			DirectoryEntry dest = null;
			DirectoryEntry realDest = null;
			String realName = null;
			String delimiter = env.getDirectorySeparator();
			DirectoryEntry source = getDirectoryEntry(env, sourceObjectName);
			if(source == null)
			{
				throw new IOException("Invalid directory entry path: " + sourceObjectName);
			}
			else
			{
				try
				{
					dest = getDirectoryEntry(env, destObjectName);
				}
				catch(IOException e)
				{
					// do nothing - this is allowed
				}
				// dest stays null only when resolving the full destination path threw.
				if(dest == null)
				{
					try
					{
						realDest = getDirectoryEntry(env, getParentName(destObjectName, delimiter));
						realName = getRelativeName(destObjectName, delimiter);
					}
					catch(IOException e)
					{
						throw new IOException("Destination directory entry not found: " + getParentName(destObjectName, delimiter));
					}
				}
				else
				{
					realDest = dest;
				}
				DirectoryEntryClass destClass = source.getDirectoryEntryClass();
				if(realDest.accepts(destClass, false))
				{
					try
					{
						DirectoryEntry theCopy = source.copyTo(realDest);
						if(theCopy == null)
						{
							throw new IOException("Copy operation could not complete: " + source);
						}
						else
						{
							if(realName != null)
							{
								// The rename runs only after copyTo returns, so the copy exists
								// under the source's name until setName completes.
								theCopy.setName(realName);
							}
						}
					}
					catch(DriverInterruptedException e)
					{
						throw new IOException("Copy operation interrupted: " + source);
					}
				}
				else
				{
					throw new IOException("Directory entry " + realDest + " does not accept children of type " + destClass.toString());
				}
			}
		}
		catch (Throwable e)
		{
			throw e;
		}
	}

	/**
	 * Resolves the destination the same way copy does, then calls moveTo followed by an optional
	 * rename. Any failure in either step becomes an IOException carrying the original message. If
	 * moveTo succeeds and setName fails, the entry stays moved under its old name.
	 */
	public void move(ShellEnv env, String sourceFile, String destFile) throws IOException
	{
		DirectoryEntry dest = null;
		DirectoryEntry realDest = null;
		String realName = null;
		String delimiter = env.getDirectorySeparator();
		DirectoryEntry source = getDirectoryEntry(env, sourceFile);
		if(source == null)
		{
			throw new IOException("Invalid directory entry path: " + sourceFile);
		}
		else
		{
			try
			{
				dest = getDirectoryEntry(env, destFile);
			}
			catch(IOException e)
			{
				// do nothing - this is allowed
			}
			if(dest == null)
			{
				try
				{
					realDest = getDirectoryEntry(env, getParentName(destFile, delimiter));
					realName = getRelativeName(destFile, delimiter);
				}
				catch(IOException e)
				{
					throw new IOException("Destination directory entry not found: " + getParentName(destFile, delimiter));
				}
			}
			else
			{
				realDest = dest;
			}
			DirectoryEntryClass destClass = source.getDirectoryEntryClass();
			if(realDest.accepts(destClass, false))
			{
				try
				{
					source.moveTo(realDest);
					if(realName != null)
					{
						source.setName(realName);
					}
				}
				catch(Exception e)
				{
					throw new IOException("Move operation failed: " + e.getMessage());
				}
			}
			else
			{
				throw new IOException("Directory entry " + realDest + " does not accept children of type " + destClass.toString());
			}
		}
	}

	/**
	 * Changes only the entry's name in place; its parent is unchanged.
	 */
	public void rename(ShellEnv env, String filename, String newLabel) throws IOException
	{
		DirectoryEntry de = getDirectoryEntry(env, filename);
		if(de != null)
		{
			de.setName(newLabel);
		}
		else
		{
			throw new IOException("File does not exist: " + filename);
		}
	}

	/**
	 * Without recurse, any entry that has children is refused. With recurse, this method does not
	 * walk the children itself; the whole deletion is left to delete().
	 */
	public void remove(ShellEnv env, String objectName, boolean recurse) throws IOException
	{
		try
		{
			DirectoryEntry de = getDirectoryEntry(env, objectName);
			if (de == null)
			{
				throw new IOException ("Directory entry does not exist: " + objectName);
			}
			else
			{
				// if we aren't suppossed to remove subdirectories
				if(!recurse)
				{
					int numChildren = de.getChildCount();
					if(numChildren > 0)
					{
						// we found subdirectories but are not removing subdirectories
						throw new IOException ("Directory entry is not empty: " + objectName);
					}
				}
				try
				{
					de.delete();
				}
				catch (Exception e)
				{
					// Delete failures are rethrown as the unchecked SecurityException, which
					// passes through the IOException throws clause to the caller.
					throw new SecurityException(e.getMessage());
				}
			}
		}
		catch (Throwable e)
		{
			throw e;
		}
	}

}
