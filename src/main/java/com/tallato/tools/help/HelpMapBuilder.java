package com.tallato.tools.help;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/***
 * HelpMapBuilder is used to generate 'help maps'.
 *
 * HelpMapBuilder implements the Runnable interface, and can also be
 * invoked on command line through its main method.
 *
 * When run, it reads a tab-separated source map, collects the id/url
 * pairs of each line, and writes them as "id=url" lines to a single
 * destination file.
 *
 * The shared instance returned by getCurrent() loads every "help.map"
 * file found below the Docs/Help directory and looks up help URLs by
 * map name and id.
 ***/
public class HelpMapBuilder implements Runnable
{
	/***
	 * The source map file
	 ***/
	private String sourceFileName = null;

	/***
	 * The destination map file
	 ***/
	private String destFileName = null;

	/***
	 * The Hashtable which contains source map data key/value pairs
	 ***/
	private Hashtable map = null;

	/***
	 * The column delimiter in the source map file
	 ***/
	private char delimiter = '\t';

	/***
	 * The format of each line of the map.
	 ***/
	private String [] lineFormat = { "id", null, "url" };

	/***
	 * A Singleton instance of this class
	 ***/
	private static HelpMapBuilder theInstance = null;

	/***
	 * Constructs a HelpMapBuilder instance with specified source and destination
	 * files.
	 *
	 * @param sourceFile a String value containing the source file
	 * @param destFile a String value containing the destination file
	 ***/
	public HelpMapBuilder (String sourceFile, String destFile)
	{
		destFileName = destFile;
		sourceFileName = sourceFile;
		map = new Hashtable ();
	}

	public HelpMapBuilder () throws IOException
	{
		map = new Hashtable ();
		String baseDir = System.getProperty ("lambda.home.dir", "..");
		File mapDir = new File (baseDir + File.separator + "Docs" + File.separator + "Help");

		loadHelpMaps (mapDir);
	}

	private void loadHelpMaps (File dir) throws IOException
	{
		File [] children = dir.listFiles();
		for (int i = 0; i < children.length; i++)
		{
			File child = children [i];
			if (child.isDirectory())
			{
				loadHelpMaps (child);
			}
			else
			if (child.getName().equalsIgnoreCase ("help.map"))
			{
				FileReader fr = new FileReader (child);
				BufferedReader br = new BufferedReader (fr);

				Hashtable urlMap = new Hashtable();
				String key = dir.getName();
				// the top-level Help directory's map is registered as BCM40
				if (key.equals ("Help") && ! map.containsKey ("BCM40")) { key = "BCM40"; }
				map.put (key, urlMap);

				String line = br.readLine();
				while (line != null)
				{
					StringTokenizer tok = new StringTokenizer (line, "=");
					try
					{
						String id = tok.nextToken();
						String url = tok.nextToken();
						if (! url.startsWith ("/")) { url = "/" + url; }
						urlMap.put (id, url);
						line = br.readLine();
					}
					catch (Exception e)
					{ throw new IOException ("Invalid data in help map file"); }
				}
				br.close();
			}
		}
	}

	public static HelpMapBuilder getCurrent()
	{
		if (theInstance == null)
		{
			try { theInstance = new HelpMapBuilder(); }
			catch (IOException e) { error (e.getClass().getName() + ": " + e.getMessage(), e); }
		}
		return theInstance;
	}

	public String getURL (String mapID, String id)
	{
		Hashtable urlMap = (Hashtable) map.get (mapID);
		if (urlMap != null) { return (String) urlMap.get (id); }
		return null;
	}

	/***
	 * Runs the HelpMapBuilder on source file to generate and write
	 * the content to the destination file.
	 ***/
	@Override
	public void run ()
	{
		try
		{

			FileReader fr = new FileReader (sourceFileName);
			BufferedReader br = new BufferedReader (fr);
			String line;
			while ((line = br.readLine()) != null)
			{
				parse (line);
			}
			br.close();

			// make sure dest file is OK
			File out = new File (destFileName);
			if (out.exists())
			{
				if (out.isDirectory()) { throw new IOException (destFileName + ": is a directory"); }
			}
			else if (out.getParentFile() != null && out.getParentFile().exists())
			{
				if (! out.getParentFile().isDirectory()) { throw new IOException (out.getParent() + ": not a directory"); }
			}
			else if (out.getParentFile() != null) { out.getParentFile().mkdirs(); }

			FileWriter fw = new FileWriter (destFileName, false);
			Enumeration en = map.keys();
			while (en.hasMoreElements())
			{
				String id = (String) en.nextElement();
				String url = (String) map.get (id);
				fw.write (id + "=" + url + "\r");
			}
			fw.flush();
			fw.close();
		}
		catch (FileNotFoundException e) { error (e.getClass().getName() + ": " + e.getMessage(), e); }
		catch (IOException e) { error (e.getClass().getName() + ": " + e.getMessage(), e); }
	}

	private void parse (String line)
	{
		String[] tokens = tokenize (line);

		if (tokens.length < lineFormat.length) { return; }

		String id = null;
		String url = null;
		for (int i = 0; i < lineFormat.length; i++)
		{
			String format = lineFormat [i];
			if (format == null) { continue; }
			String token = tokens [i];
			if (format.equals ("number"))
			{
				try { Integer.parseInt (token); }
				catch (NumberFormatException e) { return; }
			}
			else if (format.equals ("id")) { id = token; }
			else if (format.equals ("url")) { url = token; }
		}
		if (id == null || url == null) { return; }

		if (id.length() == 0)
		{
			if (url.length() > 0)
			{
				error ("error in line: " + line, null);
			}
		}
		else if (url.length() == 0)
		{
			error ("error in line: " + line, null);
		}
		else
		{
			map.put (id, url);
			System.out.println ("mapped " + id + " to " + url);
		}
	}

	private String[] tokenize (String line)
	{

		// Vector of tokens
		Vector tokens = new Vector();

		String token = "";
		for (int i=0; i<line.length(); i++)
		{
			char c = line.charAt (i);
			if (c == delimiter)
			{
				tokens.addElement (token);
				token = "";
			}
			else { token = token + c; }
		}

		// add the last token
		if (token.length() > 0) { tokens.addElement (token); }

		String [] answer = new String [tokens.size()];
		tokens.copyInto (answer);
		return answer;
	}

	public static void main (String[] args)
	{
		if (args.length != 2) { error ("Invalid arguments", null); }

		try
		{
			HelpMapBuilder hmb = new HelpMapBuilder (args[0], args[1]);
			hmb.run ();
		}
		catch (Exception e)
		{ error (e.getClass().getName() + ": " + e.getMessage(), e); }
	}

	private static void error (String message, Throwable t)
	{
		System.err.println (message + "\n");
		if (t != null) { t.printStackTrace (System.err); }
		System.err.println (help());
		System.exit (1);
	}

	private static String help ()
	{
		String myName = HelpMapBuilder.class.getName ();
		String answer = "usage: java  " + myName + " <source> <dest>\n";
		answer = answer + "       java  " + myName + " -help\n\n";
		answer = answer + "    source     a tab-separated-value file that contains appropriately formatted help mappings.\n";
		answer = answer + "    dest       a destination file\n";
		return answer;
	}
}
