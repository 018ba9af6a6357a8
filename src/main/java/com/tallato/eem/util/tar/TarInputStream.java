package com.tallato.eem.util.tar;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Reads the entries of a tar archive (old, ustar and GNU headers, with GNU
 * long names). After getNextEntry() the stream reads that entry's data and
 * gives -1 at its end.
 */
public class TarInputStream extends FilterInputStream
{
	private static final int RECORD_SIZE = 512;

	/** bytes of the current entry not read yet */
	private long remaining = 0;

	/** bytes of padding after the current entry's data */
	private long padding = 0;

	private boolean atEnd = false;

	/**
	 * Constructor for TarInputStream
	 *
	 * @param in the archive
	 */
	public TarInputStream(InputStream in)
	{
		super(in);
	}

	/**
	 * Skips what is left of the current entry and reads the next header.
	 *
	 * @return the next entry, or null at the end of the archive
	 * @throws InvalidHeaderException if a header's checksum does not match
	 */
	public TarEntry getNextEntry() throws IOException
	{
		skipBytes(remaining + padding);
		remaining = 0;
		padding = 0;

		String longName = null;
		byte[] header = new byte[RECORD_SIZE];
		while (!atEnd)
		{
			if (!readFully(header) || isEmpty(header))
			{
				atEnd = true;
				break;
			}
			checkSum(header);

			long size = parseOctal(header, 124, 12);
			byte type = header[156];
			long dataPadding = (RECORD_SIZE - size % RECORD_SIZE) % RECORD_SIZE;
			if (type == 'L')
			{
				// GNU long name: the data is the name of the next entry
				byte[] name = new byte[(int)size];
				if (!readFully(name))
					throw new IOException("unexpected end of archive");
				skipBytes(dataPadding);
				longName = parseName(name, 0, name.length);
				continue;
			}

			String name = parseName(header, 0, 100);
			if (header[257] == 'u' && header[258] == 's' && header[259] == 't' && header[260] == 'a'
				&& header[261] == 'r' && header[262] == 0)
			{
				// POSIX ustar: a prefix may hold the start of the path
				String prefix = parseName(header, 345, 155);
				if (prefix.length() > 0)
					name = prefix + "/" + name;
			}
			if (longName != null)
				name = longName;

			// links and directories carry no data
			if (type == '1' || type == '2' || type == '5')
				size = 0;
			remaining = size;
			padding = (RECORD_SIZE - size % RECORD_SIZE) % RECORD_SIZE;
			return new TarEntry(name, size, type);
		}
		return null;
	}

	public int read() throws IOException
	{
		if (remaining <= 0)
			return -1;
		int b = in.read();
		if (b >= 0)
			remaining--;
		return b;
	}

	public int read(byte[] buf, int off, int len) throws IOException
	{
		if (remaining <= 0)
			return -1;
		if (len > remaining)
			len = (int)remaining;
		int bytesRead = in.read(buf, off, len);
		if (bytesRead > 0)
			remaining -= bytesRead;
		return bytesRead;
	}

	public long skip(long n) throws IOException
	{
		if (n > remaining)
			n = remaining;
		long skipped = in.skip(n);
		remaining -= skipped;
		return skipped;
	}

	public int available() throws IOException
	{
		return (int)Math.min(remaining, in.available());
	}

	public boolean markSupported()
	{
		return false;
	}

	/**
	 * Fills the buffer from the archive.
	 *
	 * @return false when the archive ends before the first byte
	 */
	private boolean readFully(byte[] buf) throws IOException
	{
		int total = 0;
		while (total < buf.length)
		{
			int bytesRead = in.read(buf, total, buf.length - total);
			if (bytesRead < 0)
			{
				if (total == 0)
					return false;
				throw new IOException("unexpected end of archive");
			}
			total += bytesRead;
		}
		return true;
	}

	private void skipBytes(long n) throws IOException
	{
		byte[] buf = new byte[RECORD_SIZE];
		while (n > 0)
		{
			int bytesRead = in.read(buf, 0, (int)Math.min(n, buf.length));
			if (bytesRead < 0)
				throw new IOException("unexpected end of archive");
			n -= bytesRead;
		}
	}

	private static boolean isEmpty(byte[] header)
	{
		for (int i = 0; i < header.length; i++)
		{
			if (header[i] != 0)
				return false;
		}
		return true;
	}

	/**
	 * The checksum is the sum of the header's bytes with its own field
	 * taken as spaces; old archivers summed signed bytes.
	 */
	private static void checkSum(byte[] header) throws InvalidHeaderException
	{
		long expected = parseOctal(header, 148, 8);
		long unsigned = 0;
		long signed = 0;
		for (int i = 0; i < header.length; i++)
		{
			byte b = (i >= 148 && i < 156) ? (byte)' ' : header[i];
			unsigned += b & 0xff;
			signed += b;
		}
		if (expected != unsigned && expected != signed)
			throw new InvalidHeaderException("bad header checksum");
	}

	private static long parseOctal(byte[] header, int offset, int length) throws InvalidHeaderException
	{
		long value = 0;
		int end = offset + length;
		int i = offset;
		while (i < end && (header[i] == ' ' || header[i] == 0))
			i++;
		for (; i < end && header[i] != ' ' && header[i] != 0; i++)
		{
			if (header[i] < '0' || header[i] > '7')
				throw new InvalidHeaderException("bad octal number in header");
			value = (value << 3) + (header[i] - '0');
		}
		return value;
	}

	private static String parseName(byte[] buf, int offset, int length)
	{
		int end = offset;
		while (end < offset + length && buf[end] != 0)
			end++;
		try
		{
			return new String(buf, offset, end - offset, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return new String(buf, offset, end - offset);
		}
	}
}
