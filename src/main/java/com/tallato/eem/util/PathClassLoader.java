package com.tallato.eem.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * PathClassLoader extends <code>CompositeClassLoader</code>.
 * In a similar fashion to the <code>CLASSPATH</code> environment variable,
 * loads classes from a collection of class loaders.
 * It will iterate over its collection, asking each in turn if it can 
 * load the desired class.  The first to do so provides the code.
 * The list of available class loaders includes any explicitly added
 * classloaders, any ZipFileClassLoaders for files added via 
 * <code>addPathElement(String)</code> and optionally the system class loader,
 * which searches CLASSPATH java environment variable.
*/
public class PathClassLoader extends CompositeClassLoader
{
    /**
     * Directories from the path. Only the last step of getResourceAsStream reads them; class
     * loading never searches them.
     */
    private Vector _classPathDirectories = new Vector();

    /**
     * Create a ClassLoader using the system (CLASSPATH) class loader as the parent.
     */
    public PathClassLoader()
    {
        super();
        setUseSystemLoader (false);
    }
    
    /**
     * Creates a ClassLoader having the specified loader as a parent.
     * @param cl ClassLoader a class loaded delegated to when attempting 
     * to resolve class references.
     */
    public PathClassLoader(ClassLoader cl)
    {
        super (cl);
        setUseSystemLoader (false);
    }

    /**
     * Add the classpath elements to the loader.
     * Classpath should be in the format of java.class.path environment variables.
     * @param classPath String a set of paths (or zip files) for locating classes
     * @throws FileNotFoundException if a path element cannot be found
     */
    public void addClassPath (String classPath) throws FileNotFoundException
    {
        // Splits on the platform path separator. StringTokenizer skips empty tokens, so "a::b"
        // adds two elements on a ':' platform.
        StringTokenizer tokens = new StringTokenizer (classPath, File.pathSeparator);
        while (tokens.hasMoreElements())
        {
            addPathElement (tokens.nextToken());
        }
    }
    
    /**
     * Append the specified element to the loader's collection 
     * of available class loaders.
     * @param element String is either a directory or a Zip file (or for the matter, 
     * any other file type) that is expected to contain class files.
     * @throws FileNotFoundException element cannot be found
     */
    public void addPathElement (String element) throws FileNotFoundException
    {
        // The loader is built before the existence check in the next method, so its constructor
        // runs even for a directory.
        ZipFileClassLoader zipLoader = new ZipFileClassLoader (element, this);
        addPathElement (element, zipLoader);
    }

    /**
     * Append the specified element to the loader's collection 
     * of available classloaders.
     * @param element String path to add to class loader
     * @param loader class loader
     * @throws FileNotFoundException if the element cannot be located
     */
    public void addPathElement (String element, ZipFileClassLoader loader) throws FileNotFoundException
    {
        // A path that does not exist is ignored without an exception. A directory goes to the
        // resource-only list, and anything else is treated as an archive.
        File file = new File (element);
        if (file.exists())
        {
            if (file.isDirectory())
            {
                _classPathDirectories.addElement (file);
            }
            else
            {
                // The supplied loader is kept only when its archive name equals the element string
                // exactly; otherwise it is discarded and a new loader is built.
                if (loader.getArchiveName().equals(element))
                {
                    addClassLoader (loader);
                }
                else
                {
                    ZipFileClassLoader zipLoader = new ZipFileClassLoader (element, this);
                    addClassLoader (zipLoader);
                }
            }
        }
    }

    /**
     * Load a named class from the specified path.
     * @param className java class file name
     * @param pathName the path name (or zip file name) to search
     * @return Class representing java code loaded from the class file
     * @throws ClassNotFoundException if the class cannot be found
     */    
    public Class loadClass (String className, String pathName) throws ClassNotFoundException
    {
        // Only zip loaders whose archive name equals pathName are asked; the parent and other
        // loaders never are. If none matches, ClassNotFoundException is thrown.
        Class c = getCachedClass (className, pathName);
        if (c == null)
        {
            ClassLoader[] loaders = getClassLoaders();
            for (int i = 0 ; ((c == null) && (i < loaders.length)) ; i++)
            {
                try
                {
                    if (loaders[i] instanceof ZipFileClassLoader)
                    {
                        ZipFileClassLoader zloader = (ZipFileClassLoader) loaders[i];
                        if (zloader.getArchiveName().equals (pathName))
                        {
                            c = zloader.loadClass (className, true, false);
                        }
                    }
                }
                catch (ClassNotFoundException e) {}
            }
        }
        if (c == null)
        {
            throw new ClassNotFoundException (className);
        }
        return c;
    }
    
    /**
     * Load the named class from the path represented by this class loader.
     * @param className represents java class name
     * @param resolve true means to resolve the class immediately
     * @return Class representing java class code
     * @throws ClassNotFoundException if class cannot be found
     */    
    public Class loadClass (String className, boolean resolve) throws ClassNotFoundException
    {
        // Search order: any zip loader's cache, then the parent, then each added loader in
        // insertion order; the first hit wins. A class reachable from both the parent and an added
        // archive comes from the parent unless it is already cached.
        Class c = getCachedClass (className);
        if (c == null)
        {
            try
            {
                // Each ClassNotFoundException is swallowed so the search goes on; it is thrown
                // only after every source has failed.
                c = getParent().loadClass (className);
            }
            catch (ClassNotFoundException e) {}
        }
        
        if (c == null)
        {
            ClassLoader[] loaders = getClassLoaders();
            for (int i = 0 ; ((c == null) && (i < loaders.length)) ; i++)
            {
                try
                {
                    if (loaders[i] instanceof ZipFileClassLoader)
                    {
                        c = ((ZipFileClassLoader) loaders[i]).loadClass (className, resolve, false);
                    }
                    else
                    {
                        // Non-zip loaders get the one-argument call, so resolve is not passed to
                        // them.
                        c = loaders[i].loadClass (className);
                    }
                }
                catch (ClassNotFoundException e) {}
            }
        }
        if (c == null)
        {
            throw new ClassNotFoundException (className);
        }
        return c;
    }
    
    /**
     * Stops at the first loader whose archive name matches, even if that loader has no cached
     * class.
     */
    private Class getCachedClass (String className, String patchName)
    {
        Class c = null;

        ClassLoader[] loaders = getClassLoaders();
        for (int i = 0 ; ((c == null) && (i < loaders.length)) ; i++)
        {
            if (loaders[i] instanceof ZipFileClassLoader)
            {
                ZipFileClassLoader zloader = (ZipFileClassLoader) loaders[i];
                if (zloader.getArchiveName().equals (patchName))
                {
                    c = zloader.getCachedClass (className);
                    break;
                }
            }
        }

        return c;
    }
    
    /**
     * Returns the first cached class found across the zip loaders, in loader order.
     */
    private Class getCachedClass (String className)
    {
        Class c = null;
        
        ClassLoader[] loaders = getClassLoaders();
        for (int i = 0 ; ((c == null) && (i < loaders.length)) ; i++)
        {
            if (loaders[i] instanceof ZipFileClassLoader)
            {
                c = ((ZipFileClassLoader) loaders[i]).getCachedClass (className);
            }
        }

        return c;
    }

    /**
     * Provide access to a (named) resource as an InputStream
     * @param resourceName is the name of the resource sought
     * @return InputStream to resource
     */
    public InputStream getResourceAsStream (String resourceName) {return getResourceAsStream (resourceName, true);}
    
    /**
     * Order: the superclass lookup (public overload only), then each added loader, then the class
     * path directories in the order they were added.
     */
    private InputStream getResourceAsStream (String resourceName, boolean searchSuper)
    {
        InputStream input = searchSuper ? super.getResourceAsStream (resourceName) : null;

        if (input == null)
        {
            ClassLoader[] loaders = getClassLoaders();
            for (int i = 0 ; ((input == null) && (i < loaders.length)) ; i++)
            {
                input = loaders[i].getResourceAsStream (resourceName);
            }
        }
        if (input == null)
        {
            try
            {
                String fileName = resourceName;
                
                // The loop runs over a snapshot, so its length stays fixed while it runs.
                File[] classPathDirectories = new File [_classPathDirectories.size()];
                _classPathDirectories.copyInto (classPathDirectories);

                for (int c = 0 ; c < classPathDirectories.length ; c++)
                {
                    // The resource name is appended as given, e.g. directory /opt/app and name
                    // conf/a.xml give /opt/app/conf/a.xml. On an I/O error the trace is printed
                    // and null is returned.
                    File file = new File (classPathDirectories [c].getCanonicalPath() + File.separator + fileName);
                    if (file.exists())
                    {
                        input = new FileInputStream (file);
                        break;
                    }
                }
            }
            catch (FileNotFoundException e) { e.printStackTrace(); }
            catch (IOException e) { e.printStackTrace(); }
        }

        return input;
    }
    
    /**
     * Given an application class name and its arguments, 
     * instantiates a Classloader using the java class path
     * and invokes the main method of the named class.
     * @param argv String[]
     */    
    public static final void main (String[] argv)
    {
        System.setSecurityManager (new NullSecurityManager());

        try
        {
            // With no arguments nothing is loaded or run.
            if (argv.length > 0)
            {
                String applicationClassName = argv[0]; // application class name

                PathClassLoader classLoader = new PathClassLoader();
                classLoader.addClassPath (System.getProperty ("java.class.path"));
                classLoader.setUseSystemLoader (false);
    
                // The one-argument loadClass goes to the two-argument override above with resolve
                // false.
                Class applicationClass = classLoader.loadClass (applicationClassName);
                // Finds only a main(String[]) declared in that class itself, not an inherited one.
                // When none exists it throws NoSuchMethodException rather than returning null.
                Method mainMethod = applicationClass.getDeclaredMethod ("main", argv.getClass());

                if (mainMethod != null)
                {
                    // e.g. argv {"app.Main", "-x", "y"} passes {"-x", "y"} to the application.
                    String[] applicationArguments = new String[argv.length - 1];
                    System.arraycopy (argv, 1, applicationArguments, 0, applicationArguments.length);
                    // The null target works only for a static main. Wrapping in Object[] passes
                    // the String[] as one argument instead of spreading it.
                    mainMethod.invoke (null, new Object[] {applicationArguments});
                }
            }
        }
        catch (FileNotFoundException e) { e.printStackTrace(); }
        catch (NoSuchMethodException e) { e.printStackTrace(); }
        catch (InvocationTargetException e) 
        { 
            // Prints the wrapper first, then the exception thrown inside the application's main.
            e.printStackTrace(); 
            e.getTargetException().printStackTrace();
        }
        catch (IllegalAccessException e) { e.printStackTrace(); }
        catch (ClassNotFoundException e) { e.printStackTrace(); }
    }
}
