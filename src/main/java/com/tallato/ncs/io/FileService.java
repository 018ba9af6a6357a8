/*
 * Routes shell file operations to a table of mounted file systems, each keyed by a single path
 * component. The leading components of a path pick the file system, and most operations then pass
 * the path unchanged to that file system. The bare separator stands for a virtual root whose
 * entries are the mount names. One shared instance is created lazily, and on creation it mounts
 * whichever of four NCS folders are available. Paths relative to the shell's current directory are
 * resolved by getCanonicalPath, and makeDirectory creates missing path components one at a time.
 */
package com.tallato.ncs.io;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.NCS;
import com.tallato.shell.ShellEnv;
import com.tallato.shell.ShellFileService;
import com.tallato.shell.ShellFileSystem;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implements ShellFileService by delegation; it holds no file data itself, only the mount table.
 */
public class FileService implements ShellFileService
{
  /**
   * Maps a mount name, stored without a leading separator, to its FileSystem; mount adds entries
   * and umount removes them.
   */
  Hashtable _mountedFileSystems;
  /**
   * The lazily created shared instance returned by getFileService.
   */
  public static FileService _fileService;
  /**
   * The environment given when the instance was built; the two-argument mount uses it for the
   * separator and for setMountName.
   */
  private ShellEnv _env;

  private FileService(ShellEnv env)
  {
    _mountedFileSystems = new Hashtable();
    _env = env;

    try
    {
      // Each non-null NCS folder becomes its own file system, mounted under the folder's own name.
      // An exception from one folder skips the remaining ones but keeps the mounts already made.
      DirectoryEntry root = NCS.getConfigurationDataFolder();
      if (root != null)
      {
        DirectoryEntryFileSystem defs = new DirectoryEntryFileSystem(root);
        mount(env, defs, root.getName());
      }

      root = NCS.getFileManagementFolder();
      if (root != null)
      {
        DirectoryEntryFileSystem defs = new DirectoryEntryFileSystem(root);
        mount(env, defs, root.getName());
      }

      root = NCS.getAdminFolder();
      if (root != null)
      {
        DirectoryEntryFileSystem defs = new DirectoryEntryFileSystem(root);
        mount(env, defs, root.getName());
      }

      root = NCS.getSchedulerFolder();
      if (root != null)
      {
        DirectoryEntryFileSystem defs = new DirectoryEntryFileSystem(root);
        mount(env, defs, root.getName());
      }
    }
    catch (IOException e)
    {
      // Exceptions are only printed, so construction still completes, possibly with fewer than
      // four mounts.
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Creates the instance on the first call only; the env passed on later calls is ignored, so the
   * stored environment is the first caller's.
   */
  public static FileService getFileService(ShellEnv env)
  {
    if (_fileService == null)
    {
      
      _fileService = new FileService(env);
    }
    return _fileService;
  }

  public void mount(FileSystem fileSystem, String mountName)
      throws IOException
  {
    mount(_env, fileSystem, mountName);
  }

  /**
   * Registers fileSystem under mountName and then tells it the name. With separator "/", both
   * "/cfg" and "cfg" register as "cfg", while "a/b" and "/a/b" are refused. A name already in the
   * table is refused, and the error shows the name as given.
   */
  public void mount(ShellEnv env, FileSystem fileSystem, String mountName)
      throws IOException
  {
    String originalName = mountName;
    String delimiter = env.getDirectorySeparator();
    if (mountName.startsWith(delimiter))
    {
      mountName = mountName.substring(1);
    }

    // The search starts at position 1, so only separators after the first character of the
    // stripped name are rejected.
    if (mountName.indexOf(delimiter.charAt(0), 1) > 0)
    {
      throw new IOException("mount name cannot contain path separators");
    }

    FileSystem fs = (FileSystem)_mountedFileSystems.get(mountName);
    if (fs != null)
    {
      throw new IOException("a file system is already mounted to: " + originalName);
    }

    // The table is updated before setMountName, so if setMountName throws, the entry stays
    // mounted.
    _mountedFileSystems.put(mountName, fileSystem);
    fileSystem.setMountName(env, mountName);
  }

  /**
   * Removes only the table entry; the file system itself is not called. The name is accepted with
   * or without one leading separator.
   */
  public void umount(ShellEnv env, String mountName)
      throws IOException
  {
    String originalName = mountName;
    String delimiter = env.getDirectorySeparator();
    if (mountName.startsWith(delimiter))
    {
      mountName = mountName.substring(1);
    }

    FileSystem fs = (FileSystem)_mountedFileSystems.get(mountName);
    if (fs == null)
    {
      throw new IOException("no file system mounted to: " + originalName);
    }
    else
    {
      _mountedFileSystems.remove(mountName);
    }
  }

  /**
   * Copies the mounted file systems into a new Vector; the order follows Hashtable enumeration,
   * not mount order.
   */
  public Vector getMountedFileSystems(ShellEnv env)
  {
    Vector result = new Vector();
    Enumeration elements = _mountedFileSystems.elements();
    while (elements.hasMoreElements())
    {
      result.addElement(elements.nextElement());
    }
    return result;
  }

  /**
   * The canonical path decides which file system is used, but that file system receives name
   * exactly as passed in.
   */
  public DirectoryEntry getDirectoryEntry(ShellEnv env, String name)
      throws IOException
  {
    DirectoryEntry result = null;
    FileSystem fs = null;

    // A ClassCastException from either cast leaves fs null, so it surfaces as the same not-found
    // IOException.
    try
    {
      String fullname = getCanonicalPath(env, name);
      fs = (FileSystem)getFileSystem(env, fullname);
    }
    catch (ClassCastException e)
    {
    }

    if (fs == null)
    {
      throw new IOException("File or path not found: " + name);
    }
    else
    {
      result = fs.getDirectoryEntry(env, name);
    }
    return result;
  }

  public Reader getReader(ShellEnv env, String filename)
      throws IOException
  {
    Reader result = null;
    ShellFileSystem fs = getFileSystem(env, filename);
    if (fs == null)
    {
      throw new IOException("File or path not found: " + filename);
    }
    else
    {
      result = fs.getReader(env, filename);
    }
    return result;
  }

  /**
   * Unlike getReader, an unmatched path yields null rather than an exception, so callers must
   * check the result.
   */
  public Writer getWriter(ShellEnv env, String filename)
      throws IOException
  {
    Writer result = null;
    ShellFileSystem fs = getFileSystem(env, filename);
    if (fs == null)
    {
      
    }
    else
    {
      result = fs.getWriter(env, filename);
    }
    return result;
  }

  public RandomAccessFile getRandomAccessFile(ShellEnv env, String filename, String mode)
      throws IOException
  {
    RandomAccessFile result = null;
    ShellFileSystem fs = getFileSystem(env, filename);
    if (fs == null)
    {
      throw new IOException("cannot open file: " + filename);
    }
    else
    {
      result = fs.getRandomAccessFile(env, filename, mode);
    }
    return result;
  }

  /**
   * With no matching mount this returns false; canRead, canWrite and isRegularFile below follow
   * the same rule.
   */
  public boolean fileExists(ShellEnv env, String filename)
      throws IOException
  {
    boolean result = false;
    ShellFileSystem fs = getFileSystem(env, filename);
    if (fs == null)
    {
      
    }
    else
    {
      result = fs.fileExists(env, filename);
    }
    return result;
  }

  public boolean canRead(ShellEnv env, String filename)
      throws IOException
  {
    boolean result = false;
    ShellFileSystem fs = getFileSystem(env, filename);
    if (fs == null)
    {
      
    }
    else
    {
      result = fs.canRead(env, filename);
    }
    return result;
  }

  public boolean canWrite(ShellEnv env, String filename)
      throws IOException
  {
    boolean result = false;
    ShellFileSystem fs = getFileSystem(env, filename);
    if (fs == null)
    {
      
    }
    else
    {
      result = fs.canWrite(env, filename);
    }
    return result;
  }

  public boolean isRegularFile(ShellEnv env, String filename)
      throws IOException
  {
    boolean result = false;
    ShellFileSystem fs = getFileSystem(env, filename);
    if (fs == null)
    {
      
    }
    else
    {
      result = fs.isRegularFile(env, filename);
    }
    return result;
  }

  public void cat(ShellEnv env, String filename, PrintWriter out)
      throws IOException
  {
    ShellFileSystem fs = getFileSystem(env, filename);
    if (fs == null)
    {
      throw new IOException("Invalid file or directory: " + filename);
    }
    fs.cat(env, filename, out);
  }

  /**
   * Both paths are resolved to their mounts, and the copy is delegated to a single file system, so
   * copies between mounts are refused.
   */
  public void copy(ShellEnv env, String sourceFilename, String destFilename)
      throws IOException
  {
    ShellFileSystem fsSource = getFileSystem(env, sourceFilename);
    ShellFileSystem fsDest = getFileSystem(env, destFilename);
    if (fsSource == null)
    {
      throw new IOException("Invalid file or directory: " + sourceFilename);
    }
    else if (fsDest == null)
    {
      throw new IOException("Invalid file or directory: " + destFilename);
    }
    else if (fsSource != fsDest)
    {
      // Identity comparison: the same instance must own both paths.
      throw new IOException("Cannot copy object to alternate file system: " + sourceFilename);
    }
    else
    {
      fsSource.copy(env, sourceFilename, destFilename);
    }
  }

  public void rename(ShellEnv env, String fullyQualifiedName, String newLabel)
      throws IOException
  {
    ShellFileSystem fs = getFileSystem(env, fullyQualifiedName);
    if (fs == null)
    {
      throw new IOException("Invalid file or directory: " + fullyQualifiedName);
    }
    fs.rename(env, fullyQualifiedName, newLabel);
  }

  public void remove(ShellEnv env, String filename, boolean recurse)
      throws IOException
  {
    ShellFileSystem fs = getFileSystem(env, filename);
    if (fs == null)
    {
      throw new IOException("Invalid file or directory: " + filename);
    }
    fs.remove(env, filename, recurse);
  }

  /**
   * Only absolute paths are accepted; a relative name is not resolved against the current
   * directory here.
   */
  public void changeDirectory(ShellEnv env, String directoryName)
      throws IOException
  {
    String delimiter = env.getDirectorySeparator();
    if (directoryName.startsWith(delimiter))
    {
      ShellFileSystem fs = getFileSystem(env, directoryName);
      if (fs == null)
      {
        throw new IOException("Invalid directory: " + directoryName);
      }
      fs.changeDirectory(env, directoryName);
    }
    else
    {
      throw new IOException("Invalid directory: " + directoryName);
    }
  }

  /**
   * Creates a directory and any missing parents. Example with separator "/": for "/cfg/a/b", where
   * "/cfg" exists but "/cfg/a" does not, existingName grows from "" to "/cfg" (kept as is), and
   * then "/cfg/a" and "/cfg/a/b" are each passed to makeDirectory.
   */
  public void makeDirectory(ShellEnv env, String directoryName)
      throws IOException
  {
    if (isDirectory(env, directoryName))
    {
      throw new IOException("Directory already exists: " + directoryName);
    }
    String existingName = null;

    String delimiter = env.getDirectorySeparator();
    ShellFileSystem fs = null;
    // An absolute name is walked from the empty prefix. A relative name is walked from the current
    // directory, and its mount is found from the current directory rather than from the name.
    if (directoryName.startsWith(delimiter))
    {
      existingName = "";
      fs = getFileSystem(env, directoryName);
    }
    else
    {
      existingName = env.getCurrentDirectory();
      fs = getFileSystem(env, existingName);
    }

    if (fs == null)
    {
      throw new IOException("Could not find mount point for: " + directoryName);
    }

    StringTokenizer tokenizer = new StringTokenizer(directoryName, delimiter);
    boolean mkdirAttempted = false;
    while (tokenizer.hasMoreTokens())
    {
      String token = tokenizer.nextToken();
      // Each step re-checks the accumulated prefix through isDirectory, which resolves its own
      // mount; creation always goes to fs.
      if (isDirectory(env, existingName + delimiter + token))
      {
        existingName = existingName + delimiter + token;
      }
      else
      {
        
        fs.makeDirectory(env, existingName + delimiter + token);
        mkdirAttempted = true;
        existingName = existingName + delimiter + token;
      }
    }

    // If no component was created, the full accumulated name is still passed to makeDirectory
    // once.
    if (!mkdirAttempted)
    {
      fs.makeDirectory(env, existingName);
    }
  }

  /**
   * The bare separator is the virtual root and always counts as a directory; any other path is
   * false when no mount matches. isFolder and exists below use the same rule.
   */
  public boolean isDirectory(ShellEnv env, String directoryName)
  {
    boolean result = true;
    String delimiter = env.getDirectorySeparator();
    if (!directoryName.equals(delimiter))
    {
      ShellFileSystem fs = getFileSystem(env, directoryName);
      if (fs == null)
      {
        result = false;
      }
      else
      {
        result = fs.isDirectory(env, directoryName);
      }
    }
    return result;
  }

  public boolean isFolder(ShellEnv env, String directoryName)
  {
    boolean result = true;
    String delimiter = env.getDirectorySeparator();
    if (!directoryName.equals(delimiter))
    {
      ShellFileSystem fs = getFileSystem(env, directoryName);
      if (fs == null)
      {
        result = false;
      }
      else
      {
        result = fs.isFolder(env, directoryName);
      }
    }
    return result;
  }

  public boolean exists(ShellEnv env, String fileName)
  {
    boolean result = true;
    String delimiter = env.getDirectorySeparator();
    if (!fileName.equals(delimiter))
    {
      ShellFileSystem fs = getFileSystem(env, fileName);
      if (fs == null)
      {
        result = false;
      }
      else
      {
        result = fs.exists(env, fileName);
      }
    }
    return result;
  }

  public void move(ShellEnv env, String sourceFile, String destFile)
      throws IOException
  {
    ShellFileSystem fs = getFileSystem(env, sourceFile);
    if (fs != null)
    {
      fs.move(env, sourceFile, destFile);
    }
    else
    {
      throw new IOException("Invalid file name: " + sourceFile);
    }
  }

  /**
   * At the root, mount names are printed one per line to the environment's out stream. Other
   * absolute paths go, with output and flags, to the matching file system. Relative paths are
   * refused.
   */
  public void listDirectory(ShellEnv env, String directoryName, PrintWriter output, String[] flags)
      throws IOException
  {
    String delimiter = env.getDirectorySeparator();
    if (directoryName.equals(delimiter))
    {
      Vector fsystems = getMountedFileSystems(env);
      for (int i = 0; i < fsystems.size(); i++)
      {
        env.getOutStream().println(((FileSystem)fsystems.elementAt(i)).getMountName(env));
      }
    }
    else if (directoryName.startsWith(delimiter))
    {
      ShellFileSystem fs = getFileSystem(env, directoryName);
      if (fs == null)
      {
        throw new IOException("Invalid directory: " + directoryName);
      }
      fs.listDirectory(env, directoryName, output, flags);
    }
    else
    {
      throw new IOException("Invalid directory: " + directoryName);
    }
  }

  /**
   * The root yields an array of mount names in table order, absolute paths are delegated, and
   * relative paths throw.
   */
  public String[] getDirectoryElementNames(ShellEnv env, String directoryName)
      throws IOException
  {
    String delimiter = env.getDirectorySeparator();
    if (directoryName.equals(delimiter))
    {
      Vector fsystems = getMountedFileSystems(env);
      String[] mountNames = new String[fsystems.size()];
      for (int i = 0; i < fsystems.size(); i++)
      {
        mountNames[i] = ((FileSystem)fsystems.elementAt(i)).getMountName(env);
      }
      return mountNames;
    }
    else if (directoryName.startsWith(delimiter))
    {
      ShellFileSystem fs = getFileSystem(env, directoryName);
      if (fs == null)
      {
        throw new IOException("Invalid directory: " + directoryName);
      }
      return fs.getDirectoryElementNames(env, directoryName);
    }
    else
    {
      throw new IOException("Invalid directory: " + directoryName);
    }
  }

  /**
   * Builds an absolute path with no "." or ".." parts. Example with separator "/" and current
   * directory "/cfg/a": "../b" becomes "/cfg" + "/b", and "./x/../y" becomes "/cfg/a/x/../y" and
   * then "/cfg/a/y".
   */
  public String getCanonicalPath(ShellEnv env, String filename)
      throws IOException
  {
    StringBuffer result = new StringBuffer();
    String initialString = filename;
    String delimiter = env.getDirectorySeparator();
    
    // A leading ".." is replaced by the parent of the current directory; getParentDirectory throws
    // if that parent is not a directory.
    if ((filename.startsWith(".." + delimiter)) || (filename.equals("..")))
    {
      initialString = getParentDirectory(env, env.getCurrentDirectory()) + filename.substring(2);
    }
    else if ((filename.startsWith("." + delimiter)) || (filename.equals(".")))
    {
      initialString = env.getCurrentDirectory() + filename.substring(1);
    }
    else if (filename.startsWith(delimiter))
    {
      // absolute path is used as given
    }
    else
    {
      // Avoids a doubled separator when the current directory is the root or ends with a
      // separator.
      if (env.getCurrentDirectory().endsWith(delimiter))
      {
        initialString = env.getCurrentDirectory() + filename;
      }
      else
      {
        initialString = env.getCurrentDirectory() + delimiter + filename;
      }
    }

    Vector resultVector = new Vector();
    // StringTokenizer skips empty tokens, so repeated separators collapse.
    StringTokenizer tokenizer = new StringTokenizer(initialString, delimiter);
    while (tokenizer.hasMoreTokens())
    {
      resultVector.addElement(tokenizer.nextToken());
    }

    // The index steps back after each removal, so the element that shifts into position i is
    // examined next.
    for (int i = 0; i < resultVector.size(); i++)
    {
      String elem = (String)resultVector.elementAt(i);
      if (elem.equals("."))
      {
        resultVector.removeElementAt(i);
        i--;
      }
      else if (elem.equals(".."))
      {
        // A ".." removes itself and the element before it. Example: [cfg, x, .., y] becomes [cfg,
        // y]. A ".." with nothing before it would climb above the root and is rejected.
        if (i != 0)
        {
          resultVector.removeElementAt(i);
          resultVector.removeElementAt(i - 1);
          i -= 2;
        }
        else
        {
          throw new IOException("No such file or directory: " + filename);
        }
      }
    }

    // The result always starts with one separator; if every component cancels out, it is the
    // separator alone.
    result.append(delimiter);
    for (int i = 0; i < resultVector.size(); i++)
    {
      if (i > 0)
      {
        result.append(delimiter);
      }
      result.append(resultVector.elementAt(i).toString());
    }
    return result.toString();
  }

  /**
   * Returns the prefix before the last separator character. For "/cfg/a" that is "/cfg", if it is
   * a directory; for "/cfg" it is the separator. A trailing separator counts as the last one, so
   * "/cfg/a/" yields "/cfg/a".
   */
  private String getParentDirectory(ShellEnv env, String dirName)
      throws IOException
  {
    String result = null;
    String delimiter = env.getDirectorySeparator();
    if (dirName.length() > 1)
    {
      for (int i = dirName.length() - 1; i >= 0; i--)
      {
        if (dirName.charAt(i) == delimiter.charAt(0))
        {
          if (i == 0)
          {
            result = delimiter;
            break;
          }
          String subString = dirName.substring(0, i);
          if (isDirectory(env, subString))
          {
            result = dirName.substring(0, i);
          }
          break;
        }
      }
    }

    // Names of length 0 or 1, names without a separator, and prefixes that are not directories all
    // leave result null and throw.
    if (result == null)
    {
      throw new IOException("invalid directory: ..");
    }

    return result;
  }

  /**
   * Returns the file system under the shortest run of leading components found in the table, or
   * null. With separator "/", "/cfg/x/y" tries "cfg" first, then "cfg/x", then "cfg/x/y". Since
   * mount refuses names with inner separators, the first component decides for mounts made through
   * it.
   */
  public ShellFileSystem getFileSystem(ShellEnv env, String name)
  {
    ShellFileSystem fs = null;
    String delimiter = env.getDirectorySeparator();
    // The tokenizer skips leading separators, so "/cfg/x" and "cfg/x" resolve to the same mount;
    // an empty name, or one made only of separators, yields null.
    StringTokenizer tokenizer = new StringTokenizer(name, delimiter);
    StringBuffer dirName = new StringBuffer();
    int i = 0;
    while (tokenizer.hasMoreTokens())
    {
      if (i > 0)
      {
        dirName.append(delimiter);
      }
      String token = tokenizer.nextToken();
      dirName.append(token);
      fs = (ShellFileSystem)_mountedFileSystems.get(dirName.toString());
      if (fs != null)
      {
        break;
      }
      i++;
    }
    return fs;
  }

  public void chmod(ShellEnv env, String filename, String newPermissions, boolean recurse)
      throws IOException
  {
    ShellFileSystem fs = getFileSystem(env, filename);
    if (fs != null)
    {
      fs.chmod(env, filename, newPermissions, recurse);
    }
    else
    {
      throw new IOException("Invalid file or directory: " + filename);
    }
  }

  /**
   * Always throws; ownership changes are not supported by this service.
   */
  public int chown(ShellEnv env, String newOwner, String file, boolean recurse)
      throws IOException
  {
    throw new IOException("chown not implemented in this file service");
  }
}
