/*
 * Loads classes and resources from one zip archive, opened once in the constructor and kept open
 * in _zipFile. loadClass first checks the cache of classes this loader defined, then reads the
 * class file through getResourceAsStream, defines and caches it, and asks the parent only when the
 * archive gives nothing, so archive classes win over the parent's. getResourceAsStream normalizes
 * the entry name and tries several delimiter forms through its private overload. Class loading,
 * resource streams and cache reads are synchronized on the loader.
 */
package com.tallato.eem.util;

import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileClassLoader extends ClassLoader
{
    /**
     * Archive path as passed to the constructor; getResource turns it into an absolute path for
     * URLs.
     */
    protected String _zipArchive;

    /** Classes already defined by this loader, keyed by class name. */
    private Hashtable _cache = new Hashtable();

    /**
     * Buffer size for reading class bytes; each read copies at most this many bytes.
     */
    private static final int blockSize = 8192;

    protected ZipFile _zipFile;
    
    /**
     * Static logger shared by all instances; the first constructor call sets it and later
     * instances reuse it.
     */
    protected static EEMLoggerI log = null;
    
    private void initializeLogging()
    {
        if (log == null)
            log = LogService.getCurrentService().getEEMLogger(this.getClass().getName());
    }
    
    @Override
	public String toString()
    {
        return "ZipArchive: " + _zipArchive; 
    }
    
    public ZipFileClassLoader(String zipArchive, ClassLoader parent)
    {
        super(parent);
        // Logging is set up before the archive is opened because the failure path below logs
        // through it.
        initializeLogging();
        _zipArchive = zipArchive;
        try
        {
            _zipFile = new ZipFile(_zipArchive);
        }
        catch (IOException e)
        {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
            // An unreadable archive fails construction rather than leaving a loader with a null
            // ZipFile.
            throw new IllegalArgumentException("Unable to open archive: " + _zipArchive);
        }
    }
    
    public String getArchiveName()
    {
        return _zipArchive;
    }
    
    @Override
    protected synchronized Class loadClass(String className, boolean resolve)
        throws ClassNotFoundException
    {
        // ClassLoader.loadClass(String) calls this with resolve false, so ordinary lookups check
        // the archive before the parent.
        return loadClass(className, resolve, true);
    }
    
    protected synchronized Class loadClass(String className, boolean resolve,
        boolean useParent) throws ClassNotFoundException
    {
        // A name defined once comes back from the cache; defining the same name again in this
        // loader would throw LinkageError.
        Class c = getCachedClass(className);

        if (c == null)
        {
            try
            {
                // Read the class bytes from the archive
                InputStream input = getClassInputStream(className);

                if (input != null)
                {
                    byte[] block = new byte[blockSize];
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

                    // read returns -1 at end of stream, ending the loop; every byte collected
                    // becomes the class body.
                    for (int read = input.read(block, 0, blockSize); read > 0;
                         read = input.read(block, 0, blockSize))
                    {
                        byteStream.write(block, 0, read);
                    }

                    input.close();

                    // load the class
                    c = defineClass(className, byteStream.toByteArray(), 0,
                                    byteStream.size());

                    if (resolve)
                    {
                        resolveClass(c);
                    }

                    // cache the loaded class
                    _cache.put(className, c);
                }
            }
            catch (IOException e)
            {
            	// I/O and format failures are only logged; c stays null, so the parent is tried
            	// next.
            	log.error(e.getClass().getName() + ": " + e.getMessage(), e);
            }
            catch (ClassFormatError e)
            {
            	log.error(e.getClass().getName() + ": " + e.getMessage(), e);
            	log.error("Unable to load class: " + className);
            	log.error("The archive: " + _zipArchive + " may be corrupted.");
            }
        }
        
        // The parent is asked only when the archive gave no class and useParent is true; its
        // ClassNotFoundException is swallowed so the single exception below reports the name.
        try
        {
            // If we're still null and the parent is valid, use it
            if ((c == null) && (getParent() != null) && useParent)
            {
                c = getParent().loadClass(className);
            }
        }
        catch (ClassNotFoundException cnfe)
        {
            // Suppressed
        }

        if (c == null)
        {
            throw new ClassNotFoundException(className);
        }

        return c;
    }

    private InputStream getClassInputStream(String className)
    {
        InputStream input = null;
        try
        {
            // For "a.b.C" this gives "/a/b/C.class", which getResourceAsStream then tries in
            // several forms.
            String classEntryName = "/" + className.replace('.','/') + ".class";
            
            input = getResourceAsStream(classEntryName);
        }
        catch (Exception e)
        {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        }
        return input;
    }
    
    @Override
    public URL getResource(String resource)
    {
        URL result = null;
        try
        {
            // Attempt to collect information about resource
            File file = new File(_zipArchive);
            // if resource doesn't start with /, add it!
            String entryName = resource;
            // The lookup uses the name exactly as given, so "x/y.txt" matches only an entry named
            // "x/y.txt"; the slash is added only to the URL text.
            ZipEntry zipEntry = _zipFile.getEntry(entryName);
            if (zipEntry != null)
            {
                if (!resource.startsWith("/")) entryName = "/" + resource;
                String fileName = "file:/" + file.getAbsolutePath() + "!" + entryName;
                // Yields a URL of jar:file:/ followed by the absolute path, '!' and the entry; a
                // MalformedURLException is an IOException and leaves the result null.
                result = new URL("jar", "", fileName);
            }
        }
        catch (IOException e)
        {
        	log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        }
        return result;
    }
    
    @Override
    public synchronized InputStream getResourceAsStream(String entryName)
    {
        // examine the initial entry name and attempt to determine input "local delimiter"
        // we'll test for exact match only, first in / delimited, then in \ delimited, then in . delimited
        char inputDelimiter = '.';
        // Delimiter choice: '/' if the name contains one, else '\' if it contains one, else '.'.
        if (entryName.indexOf('/') >= 0)
        {
            inputDelimiter = '/';
        }
        else if (entryName.indexOf('\\') >= 0)
        {
            inputDelimiter = '\\';
        }
        // remove leading file delimiters, if they are there
        while (entryName.startsWith("/") || entryName.startsWith("\\") || entryName.startsWith("."))
        {
            // Strips any run of leading '/', '\' and '.' characters, so "./x/y.txt" becomes
            // "x/y.txt".
            entryName = entryName.substring(1);
        }
        
        String slashEntryName = entryName.replace(inputDelimiter, '/');
        // Candidates are tried in order, stopping at the first hit: "/name" and "name" with '/',
        // then "\name" and "name" with '\', then the dotted form. For "/a/b/C.class" the second
        // try, "a/b/C.class", matches the usual zip entry naming.
        InputStream is = getResourceAsStream("/" + slashEntryName, '/');
        if (is == null)
        {
            is = getResourceAsStream(slashEntryName, '/');
        }
        if (is == null)
        {
            String backslashEntryName = entryName.replace(inputDelimiter, '\\');
            is = getResourceAsStream("\\" + backslashEntryName, '\\');
            if (is == null)
            {
                is = getResourceAsStream(backslashEntryName, '\\');
            }
        }
        if (is == null)
        {
            String dotEntryName = entryName.replace(inputDelimiter, '.');
            is = getResourceAsStream(dotEntryName, '.');
        }
        return is;
    }
        
    private InputStream getResourceAsStream(String entryName, char delim)
    {
        InputStream input = null;
        // replace all "." with the delimiter, except the one before the extension
        int lastDot = entryName.lastIndexOf(".");
        // Every dot but the last becomes delim, keeping the extension: "/com.x/res.txt" with '/'
        // turns into "/com/x/res.txt"; a name with one dot or none is unchanged.
        if (lastDot >= 0)
        {
            String ext = entryName.substring(lastDot);
            entryName = entryName.substring(0, lastDot);
            entryName = entryName.replace('.', delim) + ext;
        }
        try
        {
            ZipEntry zipEntry = _zipFile.getEntry(entryName);
            if (zipEntry != null)
            {
                // The caller reads this stream; loadClass closes it after copying the bytes.
                input = _zipFile.getInputStream(zipEntry);
            }
        }
        catch (IOException e)
        {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        }
        return input;
    }
    
    public synchronized Class getCachedClass(String className)
    {
        // Returns null for names this loader has not defined; classes found through the parent are
        // not cached.
        return (Class)_cache.get(className);
    }
}
