/*
 * Parses an NML stream with a SAX reader, feeding a NmlDocumentHandler that fills and returns a
 * Vector of type nodes. Any exception is printed and the nodes collected so far are still
 * returned. A command-line entry reads a named .nml file and prints the first type.
 */
package com.ixrolio.optivity.configurator.typegenerator;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class NmlSaxParser {
	public NmlSaxParser() {
	}

	public Vector parse(String resourceName, java.io.InputStream input) {
		Vector typeNodeVector = new Vector();
		
		try {
			XMLReader parser =
				XMLReaderFactory.createXMLReader();
			parser.setEntityResolver(TypeEntityResolver.instance);
			InputSource inputSource = new InputSource(input);
			// The system id gives the parser a base for resolving relative entity references.
			inputSource.setSystemId(resourceName);
			parser.setContentHandler(new NmlDocumentHandler(typeNodeVector));
			parser.parse(inputSource);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return typeNodeVector;
	}

	/**
	 * Returns the part of the working directory below the first classpath directory that prefixes
	 * it, ignoring case, with separators turned to dots; e.g. classpath "/src" and working
	 * directory "/src/com/x" give "com.x". Returns "" when none match.
	 */
	static String getCurrentPackage() throws IOException {
		String javaPackage = "";
		java.io.File currentDir = new java.io.File(".");
		String path = currentDir.getCanonicalPath();
		String classPath =
			System.getProperties().getProperty("java.class.path");
		java.util.Enumeration pathElements =
			new java.util.StringTokenizer(classPath, java.io.File.pathSeparator);
		while (pathElements.hasMoreElements()) {
			String element = (String) pathElements.nextElement();
			java.io.File directory = new java.io.File(element);
			if (directory.isDirectory()) {
				if (path.toLowerCase().startsWith(element.toLowerCase())) {
					javaPackage = path.substring(Math.min(element.length() + 1, path.length()));
					break;
				}
			}
		}
		return javaPackage.replace(java.io.File.separatorChar, '.');
	}

	public static void main(String[] args) {
		if( args.length < 1 )
		{
			System.err.println( "need a nml file" );
			System.exit( 0 );
		}
		try {
			NmlSaxParser parser = new NmlSaxParser();
			getCurrentPackage();
			// args[0] is given without the .nml extension.
			String resourceName = args[0].replace('.', '/') + ".nml";
			
			Vector result = parser.parse( resourceName, 
                        new FileInputStream(args[0]+".nml"));
			// An empty result makes elementAt throw, which the catch below prints.
			System.err.println(result.elementAt(0).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
