package com.tallato.eem.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * CompositeClassLoader
 * 
 * The CompositeClassLoader is a class loader that can compose other class
 * loaders.
 * 
 * The class loading algorithm is as follows: When the loadClass method is invoked
 * to load a class, it is first looked up in the cache, then sent to the parent
 * class loader if there is one. If the parent can not load the class, the class
 * bytes are read as a resource through the class loaders held within this class
 * loader and the class is defined here. The most recently added class loader
 * has priority.
 * 	
 * The loadClassesCorrectly flag should always be set to true to ensure that the
 * class will be loaded correctly. If set to false, that indicates the old broken
 * method that can cause class load problems.
 */
public class CompositeClassLoader extends ClassLoader {

	// Classes loaders contained within
	private Vector _classLoaders = new Vector();

	// Whether to fall back to the system class loader
	private boolean _useSystemLoader = false;

	public void setUseSystemLoader(boolean useSystemLoader) {
		_useSystemLoader = useSystemLoader;
	}

	/**
	 * Create an empty composite class loader.
	 */
	public CompositeClassLoader() {
	}

	/**
	 * Create an empty composite class loader with a parent.
	 */
	public CompositeClassLoader(ClassLoader parent) {
		super(parent);
	}

	/**
	 * Add a class loader to this class loader
	 */
	public synchronized void addClassLoader(ClassLoader classLoader) {
		// Inserting at index 0 makes the most recently added loader the first one searched.
		_classLoaders.insertElementAt(classLoader, 0);
	}

	/**
	 * Remove a class loader from this class loader
	 */
	public synchronized void removeClassLoader(ClassLoader classLoader) {
		_classLoaders.removeElement(classLoader);
	}

	/** 
	 * return the set of class loaders contained within this one.
	 */
	public synchronized ClassLoader[] getClassLoaders() {
		// The lookups iterate over this copy outside the lock, so adding or removing loaders does
		// not disturb a search already running.
		ClassLoader[] classLoaders = new ClassLoader[_classLoaders.size()];
		_classLoaders.copyInto(classLoaders);
		return classLoaders;
	}

	/**
	 * The default, true, sends loadClass to loadClassCorrectly. False selects the older path
	 * below.
	 */
	boolean loadClassesCorrectly = true;

	/**
	 * Loads the class with the specified binary name. If loadClassesCorrectly
	 * is set, this delegates to loadClassCorrectly; otherwise the class is
	 * loaded by the first contained class loader that can load it, falling
	 * back to the system class loader if enabled.
	 */
	protected synchronized Class loadClass(String className, boolean resolve)
			throws ClassNotFoundException {
		if (loadClassesCorrectly) {
			return loadClassCorrectly(className, resolve);
		}
		else {
			Class c = null;

			// Check to see if a contained class loader can load the class
			ClassLoader[] loaders = getClassLoaders();
			for (int d = 0; d < loaders.length; d++) {
				try {
					// On this path the contained loader defines the class itself, nothing is
					// cached, and the parent is never asked.
					c = loaders[d].loadClass(className);
				} catch (ClassNotFoundException ex) {
				}
				if (c != null) {
					// found with this one, break here
					break;
				}
			}
			if (c == null && _useSystemLoader) {
				// Nothing found yet, and we should try the system loader
				c = findSystemClass(className);
			}
			if (c == null) {
				throw new ClassNotFoundException(className);
			}
			if (resolve) {
				resolveClass(c);
			}
			return c;
		}
	}

	// Classes already loaded through this loader, by name.
	private Hashtable _cache = new Hashtable();
	private int blockSize = 8192;

	/**
	 * Loads the class with the specified binary name. This implementation of
	 * this method searches for classes in the following order:
	 * <ol>
	 * <li>Look the class up in the cache of classes already loaded.</li>
	 * <li>Ask the parent class loader, if there is one.</li>
	 * <li>Read the class bytes as a resource through the contained class
	 *     loaders and define the class in this class loader.</li>
	 * <li>Invoke the {@link #findSystemClass(String)} method to load class,
	 *     if the system loader is enabled.</li>
	 * </ol>
	 *
	 * @param className
	 *            The <a href="#name">binary name</a> of the class
	 *
	 * @param resolve
	 *            If <tt>true</tt> then resolve the class
	 *
	 * @return The resulting <tt>Class</tt> object
	 *
	 * @throws ClassNotFoundException
	 *             If the class could not be found
	 */
	protected synchronized Class loadClassCorrectly(String className,
			boolean resolve) throws ClassNotFoundException {

		// A cache hit skips the parent, the byte read and any second defineClass for the same
		// name.
		Class c = (Class) _cache.get(className);

		try {
			// A parent miss is swallowed so the contained loaders still get their turn.
			if ((c == null) && (getParent() != null)) {
				c = getParent().loadClass(className);
			}
		} catch (ClassNotFoundException cnfe) {
		}

		if (c == null) {
			// Try to read the class bytes through the contained loaders.
			try {
				InputStream input = getClassInputStream(className);
				if (input != null) {
					byte[] block = new byte [blockSize];
					ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
					// Reading stops at the first non-positive count, which includes -1 at end of
					// stream.
					int read = input.read(block, 0, blockSize);
					while (read > 0) {
						byteStream.write(block, 0, read);
						read = input.read(block, 0, blockSize);
					}
					// This loader becomes the defining loader, so the class resolves its own
					// dependencies through this loader again.
					c = defineClass(className, byteStream.toByteArray(), 0, 
						byteStream.size());
					_cache.put(className, c);
					if (resolve) {
						resolveClass(c);
					}
				}
			} catch (IOException e) {
				// Read and format failures leave c null, so the system loader is still tried, or
				// ClassNotFoundException is thrown. ClassFormatError is an Error, so catching
				// Exception would not catch it.
				e.printStackTrace();
			} catch (ClassFormatError e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
		}

		if (c == null && _useSystemLoader) {
			// Nothing found yet, and we should try the system loader
			try {
				c = findSystemClass(className);
			} catch (ClassNotFoundException ex) {
			}
		}
		if (c == null) {
			throw new ClassNotFoundException(className);
		}
		// Classes found through the parent or the system loader are cached too.
		_cache.put(className, c);
		return c;
	}

	private InputStream getClassInputStream(String className) {
		InputStream input = null;
		try {
			// For example, "a.b.C" becomes the resource "a/b/C.class".
			String classEntryName = className.replace('.', '/')
					+ ".class";
			input = getResourceAsStream(classEntryName);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return input;
	}

	/**
	 * Finds the resource with the given name in the contained class loaders.
	 *
	 * @param  name
	 *         The resource name
	 *
	 * @return  An input stream for reading the resource, or <tt>null</tt>
	 *          if the resource could not be found
	 */
	public InputStream getResourceAsStream(String name) {
		InputStream inputStream = null;

		// Now check to see if it can be found with the contained class loaders
		ClassLoader[] loaders = null;
		synchronized (this) {
			loaders = getClassLoaders();
		}
		// The first loader that returns a stream wins, searching newest first.
		for (int c = 0; c < loaders.length; c++) {
			inputStream = loaders[c].getResourceAsStream(name);
			if (inputStream != null) {
				// found one
				break;
			}
		}
		return inputStream;
	}

	/**
	 * Finds the resource with the given name by asking each of the contained
	 * class loaders in turn.
	 *
	 * @param  name
	 *         The resource name
	 *
	 * @return  A <tt>URL</tt> object for reading the resource, or
	 * 		<tt>null</tt> if the resource could not be found.
	 */
	public URL getResource(String name) {
		URL result = null;

		// Now check to see if it can be found with the contained class loaders
		ClassLoader[] loaders = null;
		synchronized (this) {
			loaders = getClassLoaders();
		}
		for (int i = 0; i < loaders.length; i++) {
			result = loaders[i].getResource(name);
			if (result != null) {
				break;
			}
		}
		return result;
	}
	
	/**
	 * Loads the class named in argv[0] through a new loader with system fallback, then calls its
	 * static main with the remaining arguments.
	 */
	public static void main(String[] argv) {
		try {
			if (argv.length > 0) {
				String applicationClassName = argv[0];
				CompositeClassLoader classLoader = new CompositeClassLoader();
				classLoader.setUseSystemLoader(true);
				Class applicationClass = classLoader.loadClass(applicationClassName);
				System.err.println("Running: " + applicationClass);
				Method mainMethod = applicationClass.getDeclaredMethod("main", 
					new Class[] { argv.getClass() });
				if (mainMethod != null) {
					// argv has at least one element here, so the length is never negative.
					String[] applicationArguments = new String[argv.length-1];
					System.arraycopy(argv, 1, applicationArguments, 0, applicationArguments.length);
					mainMethod.invoke(null, new Object[] { applicationArguments });
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
