package com.tallato.eem.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A <i>ClassLoader</i> over a list of archives outside of CLASSPATH; the
 *   parent is asked first, then each archive in the order it was added.
 */
public class SimpleClassLoader extends ClassLoader
{
	private Vector archives = new Vector();

	public SimpleClassLoader(ClassLoader parent)
	{
		super(parent);
	}

	/**
	 * Adds an archive to the ones this loader searches.
	 *
	 * @param fullyQualifiedFileName The file name of the archive containing classes.
	 */
	public synchronized void addToArchiveList(String fullyQualifiedFileName)
	{
		if (!archives.contains(fullyQualifiedFileName))
		{
			archives.addElement(fullyQualifiedFileName);
		}
	}

	protected synchronized Class findClass(String className) throws ClassNotFoundException
	{
		String entryName = className.replace('.', '/') + ".class";
		for (int i = 0; i < archives.size(); i++)
		{
			try
			{
				ZipFile file = new ZipFile((String) archives.elementAt(i));
				try
				{
					ZipEntry entry = file.getEntry(entryName);
					if (entry != null)
					{
						InputStream input = file.getInputStream(entry);
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						byte[] block = new byte[2048];
						int read = input.read(block, 0, block.length);
						while (read > 0)
						{
							bytes.write(block, 0, read);
							read = input.read(block, 0, block.length);
						}
						input.close();
						return defineClass(className, bytes.toByteArray(), 0, bytes.size());
					}
				}
				finally
				{
					file.close();
				}
			}
			catch (IOException e)
			{
				// not a readable archive: try the next one
			}
		}
		throw new ClassNotFoundException(className);
	}
}
