package com.tallato.eem.framework.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A <i>ClassLoader</i> used to support loading classes from archives
 *   outside of CLASSPATH.
 */

public class ArchivelessClassLoader extends ClassLoader implements Serializable
{
	private String archiveName = null;

	/**
	 * Create a new local ClassLoader, which chains requests to a parent class
	 *   loader if it exists.
	 *
	 * @param parent The parent ClassLoader that this one chains requests to.
	 */
	public ArchivelessClassLoader(ClassLoader parent)
	{
		super(parent);
	}

	/**
	 * Create a class loader for the given archive.  If the parent is a
	 *   SimpleClassLoader, the archive is handed to it instead.
	 *
	 * @param parent The parent ClassLoader that this one chains requests to.
	 * @param fullyQualifiedFileName The file name of the archive containing classes.
	 */
	public ArchivelessClassLoader(ClassLoader parent, String fullyQualifiedFileName)
	{
		super(parent);

		if (parent instanceof SimpleClassLoader)
		{
			((SimpleClassLoader)parent).addToArchiveList(fullyQualifiedFileName);
		}
		else
		{
			archiveName = fullyQualifiedFileName;
		}
	}
	/**
	 * Load the requested class into the Java VM.
	 *
	 * <p> The parent is asked first; the own archive is searched only if
	 *   the parent cannot find the class.
	 *
	 * @param className The name of the class.
	 * @param resolve <i>True</i> if the class is to be linked,
	 *   <i>false</i> otherwise.
	 *
	 * @return A Class object representing the loaded class.
	 *
	 * @throws ClassNotFoundException If the class cannot be found by this
	 *   class loader or searching any chained ClassLoaders.
	 */
	protected synchronized Class loadClass(String className, boolean resolve) throws ClassNotFoundException
	{
		Class c = null;

		try
		{
			c = super.loadClass(className, false);
		}
		catch (ClassNotFoundException cnfe)
		{
		}

		//  Load the class internally.
		if (c == null && archiveName != null)
		{
			try
			{
				c = loadClassLocal(className, resolve);
			}
			catch (ClassNotFoundException ocnfe) {}
		}

		if (c == null)
		{
			throw new ClassNotFoundException(className);
		}

		return c;
	}


	/**
	 * Load the requested class from the archive of this ClassLoader.
	 *
	 * @param className The name of the class.
	 * @param resolve <i>True</i> if the class is to be linked,
	 *   <i>false</i> otherwise.
	 *
	 * @return A Class object representing the loaded class, or null if the
	 *   archive holds no such class.
	 *
	 * @throws ClassNotFoundException If the class data cannot be read or is
	 *   not a valid class.
	 */
	protected synchronized Class loadClassLocal(String className, boolean resolve) throws ClassNotFoundException
	{
		int blockSize = 2048;
		Class c = null;

		try {
			// Load the class information.
			InputStream input = getClassInputStream(className);

			if (input != null)
			{
        		byte [] block = new byte[blockSize];
        		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

				// Copy the class info into a ByteArrayOutputStream.
				int read = input.read(block, 0, blockSize);
				while (read > 0)
				{
					byteStream.write(block, 0, read);
					read = input.read(block, 0, blockSize);
				}

				input.close();

				// Get the class info as a byte array.
				c = defineClass(className, byteStream.toByteArray(), 0, byteStream.size());

				// Link the class if requested.
				if (resolve)
				{
					resolveClass(c);
				}
			}

        } catch (IOException ioe) {
			throw new ClassNotFoundException(className);
        } catch (ClassFormatError cfe) {
			throw new ClassNotFoundException(className);
        }

        return c;
    }

    /**
     * Returns the InputStream associated with the request class.
     *
     * @param className The name of the class.
     *
     * @return The InputStream for the class's info (could be null).
     */
    private InputStream getClassInputStream(String className) {
        InputStream input = null;

        try {
			// Build the archive entry name of the class.
			String classEntryName = "/" + className.replace('.', '/') + ".class";

			input = getResourceAsStream(classEntryName);
        } catch(Exception exc) {
            exc.printStackTrace();
        }

		return input;
    }

	/**
	 * Returns a stream for the named entry of the archive, trying the name
	 *   both with and without a leading "/".
	 */
	public InputStream getResourceAsStream(String entryName)
	{
		if (archiveName == null)
			return super.getResourceAsStream(entryName);	// No archive of its own: the parent's resources.
		return getResourceAsStream(entryName, true);
	}


	private InputStream getResourceAsStream(String entryName, boolean recurse)
	{
		InputStream input = null;

		try
		{
			// Load an archive's table of contents.
			ZipFile file = new ZipFile(archiveName);

			// Is this entry inside the archive?
			ZipEntry zipEntry = file.getEntry(entryName);

			if (zipEntry != null)
			{
				input = new ByteArrayInputStream(file.getInputStream(zipEntry).readAllBytes());
			}
			file.close();
		}
		catch (IOException ioe)
		{
		}

		if (recurse && input == null)
		{
			if (entryName.startsWith("/"))
			{
				// Try again without the /
				String trimmedName = entryName.substring(1);
				input = getResourceAsStream(trimmedName);
			}
			else
			{
				// Try again with the /
				input = getResourceAsStream("/" + entryName, false);
			}
		}

		return input;
	}
}
