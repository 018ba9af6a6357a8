package com.tallato.eem.util.tar;

/**
 * An entry of a tar archive, as read from its header.
 */
public class TarEntry
{
	private String name;
	private long size;
	private byte type;

	/**
	 * Constructor for TarEntry
	 *
	 * @param name the entry's path name
	 * @param size the length of the entry's data
	 * @param type the header's type flag
	 */
	TarEntry(String name, long size, byte type)
	{
		this.name = name;
		this.size = size;
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public long getSize()
	{
		return size;
	}

	public boolean isDirectory()
	{
		return type == '5' || name.endsWith("/");
	}

	public String toString()
	{
		return name;
	}
}
