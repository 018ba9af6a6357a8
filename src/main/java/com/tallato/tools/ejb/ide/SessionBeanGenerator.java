/*
 * Generates the Java sources and a deployment descriptor fragment for a session bean, using the
 * settings fixed at construction. create() is the only entry point. It makes the package
 * directory, then writes each file through writeSource, which adds the package declaration, and
 * writeFile, which writes and closes one file. While it writes the remote and local views, it
 * builds up the <session> XML entry, adding elements only for the views chosen. It then writes
 * that entry beside the sources. Existing files of the same names are replaced.
 */
package com.tallato.tools.ejb.ide;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes the sources of a new session bean below a base directory, in the package directory:
 * the bean class always, the home and remote interfaces for a remote view, the local home and
 * local interfaces for a local view, the endpoint interface for a web service wrapper, and the
 * &lt;session&gt; entry that the bean needs in META-INF/ejb-jar.xml.
 */
public class SessionBeanGenerator
{
	private String	_name;

	private String	_packageName;

	private String	_directoryName;

	private boolean	_stateless;

	private boolean	_local;

	private boolean	_remote;

	private boolean	_webService;

	public SessionBeanGenerator( String name, String packageName, String directoryName, boolean stateless,
			boolean local, boolean remote, boolean webService )
	{
		_name = name;
		_packageName = packageName;
		_directoryName = directoryName;
		_stateless = stateless;
		_local = local;
		_remote = remote;
		_webService = webService;
	}

	public void create() throws IOException
	{
		// With package a.b and base directory src, the files go to src/a/b, using the platform's
		// separator character.
		File dir = new File( _directoryName, _packageName.replace( '.', File.separatorChar ) );
		dir.mkdirs();

		// This lowercase word appears only in the bean's generated javadoc; the descriptor uses
		// its own capitalised form further down.
		String type = _stateless ? "stateless" : "stateful";
		writeSource( dir, _name + "Bean", "import java.rmi.RemoteException;\n\n"
				+ "import javax.ejb.EJBException;\nimport javax.ejb.SessionBean;\nimport javax.ejb.SessionContext;\n\n"
				+ "/**\n * Bean implementation of the " + _name + " " + type + " session EJB.\n */\n"
				+ "public class " + _name + "Bean implements SessionBean {\n\n"
				+ "\tprivate SessionContext sessionContext = null;\n\n"
				+ "\t/**\n\t * Default constructor\n\t */\n"
				+ "\tpublic " + _name + "Bean() {\n\t\t// always has a default constructor\n\t}\n\n"
				+ "\t/**\n\t * Creating the session bean\n\t */\n"
				+ "\tpublic void ejbCreate() throws EJBException, RemoteException {\n\t}\n\n"
				+ "\t/**\n\t * Activates the session (does nothing at this moment)\n\t */\n"
				+ "\tpublic void ejbActivate() throws EJBException, RemoteException {\n\t}\n\n"
				+ "\t/**\n\t * Passivates the session (does nothing at this moment)\n\t */\n"
				+ "\tpublic void ejbPassivate() throws EJBException, RemoteException {\n\t}\n\n"
				+ "\t/**\n\t * Removes the session (does nothing at this moment)\n\t */\n"
				+ "\tpublic void ejbRemove() throws EJBException, RemoteException {\n\t}\n\n"
				+ "\t/**\n\t * Sets the session's context\n\t * \n\t * @param sessionCtx\n\t *            the session's context\n\t */\n"
				+ "\tpublic void setSessionContext(SessionContext sessionCtx) throws EJBException, RemoteException {\n"
				+ "\t\tthis.sessionContext = sessionCtx;\n\t}\n\n}\n" );

		// The entry grows as each view is written, so its elements come out in the order the
		// ejb-jar session element expects: ejb-name, then home and remote, then local-home and
		// local, then ejb-class, session-type and transaction-type.
		String entry = "<session>\n\t<ejb-name>" + _name + "</ejb-name>\n";
		if( _remote )
		{
			writeSource( dir, _name + "Home", "import java.rmi.RemoteException;\n\n"
					+ "import javax.ejb.CreateException;\nimport javax.ejb.EJBHome;\n\n"
					+ "/**\n * Home Interface of the " + _name + " session EJB.\n */\n"
					+ "public interface " + _name + "Home extends EJBHome {\n"
					+ "\tpublic " + _name + " create() throws RemoteException, CreateException;\n}\n" );
			// The remote interface takes the bare bean name, which is the type the home's create()
			// returns.
			writeSource( dir, _name, "import javax.ejb.EJBObject;\n\n"
					+ "/**\n * Session Interface of the " + _name + " session EJB.\n */\n"
					+ "public interface " + _name + " extends EJBObject {\n\n}\n" );
			entry += "\t<home>" + _packageName + "." + _name + "Home</home>\n"
					+ "\t<remote>" + _packageName + "." + _name + "</remote>\n";
		}
		if( _local )
		{
			writeSource( dir, _name + "LocalHome", "import javax.ejb.CreateException;\nimport javax.ejb.EJBLocalHome;\n\n"
					+ "/**\n * Local Home Interface of the " + _name + " session EJB.\n */\n"
					+ "public interface " + _name + "LocalHome extends EJBLocalHome {\n"
					+ "\t" + _name + "Local create() throws CreateException;\n}\n" );
			// The local home's create() returns this Local interface and declares no
			// RemoteException.
			writeSource( dir, _name + "Local", "import javax.ejb.EJBLocalObject;\n\n"
					+ "/**\n * Local Interface of the " + _name + " session EJB.\n */\n"
					+ "public interface " + _name + "Local extends EJBLocalObject {\n\n}\n" );
			entry += "\t<local-home>" + _packageName + "." + _name + "LocalHome</local-home>\n"
					+ "\t<local>" + _packageName + "." + _name + "Local</local>\n";
		}
		if( _webService )
		{
			// The endpoint extends java.rmi.Remote, as a service endpoint interface must.
			writeSource( dir, _name + "Endpoint", "import java.rmi.Remote;\n\n"
					+ "/**\n * Web service endpoint interface of the " + _name + " session EJB.\n */\n"
					+ "public interface " + _name + "Endpoint extends Remote {\n\n}\n" );
		}
		// The descriptor spells the session type as Stateless or Stateful, and the transaction
		// type is always Container.
		entry += "\t<ejb-class>" + _packageName + "." + _name + "Bean</ejb-class>\n"
				+ "\t<session-type>" + ( _stateless ? "Stateless" : "Stateful" ) + "</session-type>\n"
				+ "\t<transaction-type>Container</transaction-type>\n</session>\n";
		// For a bean named Cart, this writes Cart-ejb-jar.xml beside the sources. It holds only
		// the session element, with no ejb-jar or enterprise-beans element around it.
		writeFile( new File( dir, _name + "-ejb-jar.xml" ), entry );
	}

	private void writeSource( File dir, String className, String body ) throws IOException
	{
		// Each body begins with its imports, so the package line is put in front of it here.
		writeFile( new File( dir, className + ".java" ), "package " + _packageName + ";\n\n" + body );
	}

	private void writeFile( File file, String contents ) throws IOException
	{
		// FileWriter uses the platform's default encoding and truncates an existing file.
		FileWriter writer = new FileWriter( file );
		try
		{
			writer.write( contents );
		}
		finally
		{
			// Closing in finally releases the file even when write throws, and close also flushes
			// the written text.
			writer.close();
		}
	}
}
