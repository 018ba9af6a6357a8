package com.tallato.shell.interpreter.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;

/**
 * This is a generic FilenameFilter used for filtering archive files.
 *  
 */
public class ArchiveFilenameFilter implements FilenameFilter
{
	public static final String[] ACCEPTED_EXTENSIONS = { ".zip", ".jar" };

	public boolean accept( File aDirectory, String fileName )
	{
		String extension = getExtension( fileName );
		for( int i = 0; i < ACCEPTED_EXTENSIONS.length; i++ )
			if( ACCEPTED_EXTENSIONS[i].equalsIgnoreCase( extension ) )
				return true;
		return false;
	}

	/**
	 * This will take the extension of a given filename and return the extension including the period.
	 * 
	 * @param aFilenameString String
	 * @return String
	 */
	private String getExtension( String aFilenameString )
	{
		String lastString = ".";
		StringTokenizer aSTokenizer = new StringTokenizer( aFilenameString, "." );

		while( aSTokenizer.hasMoreTokens() )
			lastString = aSTokenizer.nextToken().trim();

		return ( lastString != null ? ( "." + lastString ) : "." );
	}
}
