package com.tallato.ncs.shell;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Table facility for returning a hashtable from a string of the format:
 * <p>
 * key1=val key2=val key3 [...]
 * <p>
 * all whitespace is eaten and the hash entries are basicly as follows:
 * <br>
 * key=val.trim();
 * <br>
 * and is returned in a hashtable
 */
public class CommandManagerUtils
{
	/**
	 * Example: "ls=a.Ls  cat" gives {ls=a.Ls}. A token without '=' is skipped, "k=a=b" keeps only
	 * "a", and a later key overwrites an earlier one. A bare "=" token throws
	 * MalformedSyntaxException.
	 */
	public static Hashtable getHashFromTableString(String aString)
	throws MalformedSyntaxException
	{
		Hashtable returnHashtable = new Hashtable();
		StringTokenizer aTokenizer = new StringTokenizer(aString);
		
		while(aTokenizer.hasMoreTokens()) // more key=val pairs;
			{
				StringTokenizer lineTokenizer = new StringTokenizer(aTokenizer.nextToken(), "=");
				try
				{
					String keyString = lineTokenizer.nextToken();
					if (lineTokenizer.hasMoreTokens())
						{
							String valueString = lineTokenizer.nextToken();
							returnHashtable.put(keyString.trim(), valueString.trim());
						}
				}
				catch (Exception anException)
					{
						throw new MalformedSyntaxException("Map Token File malformed: " + anException.toString() + " " + aString);
					}
			}
		return returnHashtable;
	}
	
	// returns the contents of the mapmanifest entry or null if there isn't one to get
	public static String getMapManifestEntries(ZipFile aZippedFile)
	throws IOException
	{
		ZipEntry theNamedEntry = aZippedFile.getEntry(CommandManager.MAPFILENAME);
		String returnString = null;
		if (theNamedEntry != null)
			{
				// The buffer is sized from the entry's uncompressed size, and reading stops there
				// or at end of stream. Bytes are decoded with the platform default charset.
				char[] charBuffer = new char[(int )theNamedEntry.getSize()];
				Reader aReader = new InputStreamReader(aZippedFile.getInputStream(theNamedEntry));
				int totalRead = 0;
				int numRead;
				while (totalRead < charBuffer.length && (numRead = aReader.read(charBuffer, totalRead, charBuffer.length - totalRead)) != -1)
					totalRead += numRead;
				returnString = new String(charBuffer, 0, totalRead);
			}
		return returnString;
	}
	
	/**
	 * Example: "a.b.Cmd" becomes "a/b/Cmd.class". Empty segments are dropped, so "a..b" becomes
	 * "a/b.class".
	 */
	public static String translateClassnameToFilename(String aClassName)
	{
		// change from dot notation to slash notation
		StringBuffer returnBuffer = new StringBuffer();
		StringTokenizer nameTokenizer = new StringTokenizer(aClassName, ".");
		while(nameTokenizer.hasMoreElements())
			{
				returnBuffer.append(nameTokenizer.nextElement().toString());
				if (nameTokenizer.hasMoreElements())
			returnBuffer.append("/");
			}
		// the file will always end with .class
		return returnBuffer.toString() + ".class";
	}
}
