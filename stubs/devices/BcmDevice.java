/*
 * Stand-in for a BCM (Business Communications Manager) device as the BCM detector finds it:
 * on a 127.0.0.x address, its CIM server speaks CIM-XML over HTTPS (port 5989) and HTTP
 * (5988), and its web server gives the cartridge file it is started with over HTTPS (443) at
 * /apps/private/<the file's name>. HTTPS uses a self-signed certificate that the device makes
 * at start (the JDK's keytool). Both servers ask for basic authentication with the device
 * user of the data file and answer a wrong user or password with HTTP 401, which a CIM client
 * reports as CIM_ERR_ACCESS_DENIED. The CIM server answers GetClass and EnumerateInstances
 * (instances of the class and its subclasses) from the data file, an unknown class with
 * CIM_ERR_INVALID_CLASS. Data file lines (blank lines and lines starting with '#' skipped):
 *   user NAME PASSWORD         the device user
 *   class NAME [SUPERCLASS]    a class; its properties follow, one a line: property NAME TYPE
 *   instance CLASS             an instance; its values follow, one a line: NAME VALUE
 * Port 443 needs root.
 *
 *   java devices.BcmDevice 127.0.0.2 bcm50.txt [CARTRIDGE_FILE]
 */
package devices;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Hashtable;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class BcmDevice
{
	public static final String	DOWNLOAD_PATH = "/apps/private/";

	private String				_user;
	private String				_password;
	private Hashtable			_superClasses = new Hashtable();	// class -> superclass ("" for none)
	private Hashtable			_properties = new Hashtable();		// class -> Vector of {name, type}
	private Vector				_instances = new Vector();			// {class, Vector of {name, value}}
	private HttpServer[]		_servers;

	public BcmDevice( String address, File dataFile, final File cartridgeFile ) throws Exception
	{
		read( dataFile );
		HttpsConfigurator https = new HttpsConfigurator( selfSignedContext( address ) );
		HttpsServer cimHttps = HttpsServer.create( new InetSocketAddress( address, 5989 ), 0 );
		cimHttps.setHttpsConfigurator( https );
		HttpsServer web = HttpsServer.create( new InetSocketAddress( address, 443 ), 0 );
		web.setHttpsConfigurator( https );
		_servers = new HttpServer[] { cimHttps, HttpServer.create( new InetSocketAddress( address, 5988 ), 0 ), web };

		HttpHandler cim = new HttpHandler()
		{
			public void handle( HttpExchange exchange ) throws IOException
			{
				if( exchange.getRequestMethod().equals( "OPTIONS" ) )
				{
					exchange.getResponseHeaders().set( "CIMProtocolVersion", "1.0" );
					exchange.sendResponseHeaders( 200, -1 );
					exchange.close();
					return;
				}
				byte[] answer;
				try
				{
					answer = answer( exchange.getRequestBody().readAllBytes() ).getBytes( "UTF-8" );
				}
				catch( Exception e )
				{
					exchange.sendResponseHeaders( 400, -1 );
					exchange.close();
					return;
				}
				exchange.getResponseHeaders().set( "Content-Type", "application/xml; charset=\"utf-8\"" );
				exchange.getResponseHeaders().set( "CIMOperation", "MethodResponse" );
				send( exchange, answer );
			}
		};
		for( int i = 0; i < 2; i++ )
			_servers[i].createContext( "/cimom", cim ).setAuthenticator( authenticator() );
		if( cartridgeFile != null )
		{
			web.createContext( DOWNLOAD_PATH + cartridgeFile.getName(), new HttpHandler()
			{
				public void handle( HttpExchange exchange ) throws IOException
				{
					exchange.getResponseHeaders().set( "Content-Type", "application/octet-stream" );
					send( exchange, Files.readAllBytes( cartridgeFile.toPath() ) );
				}
			} ).setAuthenticator( authenticator() );
		}
		for( int i = 0; i < _servers.length; i++ )
			_servers[i].start();
	}

	public void close()
	{
		for( int i = 0; i < _servers.length; i++ )
			_servers[i].stop( 0 );
	}

	private BasicAuthenticator authenticator()
	{
		return new BasicAuthenticator( "BCM" )
		{
			public boolean checkCredentials( String user, String password )
			{
				return _user.equals( user ) && _password.equals( password );
			}
		};
	}

	private static void send( HttpExchange exchange, byte[] body ) throws IOException
	{
		exchange.sendResponseHeaders( 200, body.length );
		OutputStream out = exchange.getResponseBody();
		out.write( body );
		out.close();
	}

	private void read( File dataFile ) throws IOException
	{
		BufferedReader in = new BufferedReader( new FileReader( dataFile ) );
		try
		{
			Vector current = null;
			String line;
			while( ( line = in.readLine() ) != null )
			{
				String[] fields = ( line.trim() + "  " ).split( "\\s+", 3 );
				if( fields[0].equals( "user" ) )
				{
					_user = fields[1];
					_password = fields[2].trim();
				}
				else if( fields[0].equals( "class" ) )
				{
					_superClasses.put( fields[1], fields[2].trim() );
					current = new Vector();
					_properties.put( fields[1], current );
				}
				else if( fields[0].equals( "property" ) )
					current.addElement( new String[] { fields[1], fields[2].trim() } );
				else if( fields[0].equals( "instance" ) )
				{
					current = new Vector();
					_instances.addElement( new Object[] { fields[1], current } );
				}
				else if( fields[0].length() > 0 && !fields[0].startsWith( "#" ) )
					current.addElement( new String[] { fields[0], line.trim().substring( fields[0].length() ).trim() } );
			}
		}
		finally
		{
			in.close();
		}
	}

	// A certificate of its own for the address, made by keytool into a scratch key store
	private static SSLContext selfSignedContext( String address ) throws Exception
	{
		char[] pass = "bcmdevice".toCharArray();
		File store = File.createTempFile( "bcm", ".p12" );
		store.delete();
		try
		{
			Process keytool = new ProcessBuilder( System.getProperty( "java.home" ) + File.separator + "bin" + File.separator + "keytool",
					"-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String( pass ),
					"-alias", "bcm", "-keyalg", "RSA", "-dname", "CN=" + address, "-validity", "3650" ).redirectErrorStream( true ).start();
			String out = new String( keytool.getInputStream().readAllBytes() );
			if( keytool.waitFor() != 0 )
				throw new IOException( "keytool: " + out );
			KeyStore keys = KeyStore.getInstance( "PKCS12" );
			FileInputStream in = new FileInputStream( store );
			keys.load( in, pass );
			in.close();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance( KeyManagerFactory.getDefaultAlgorithm() );
			kmf.init( keys, pass );
			SSLContext context = SSLContext.getInstance( "TLS" );
			context.init( kmf.getKeyManagers(), null, null );
			return context;
		}
		finally
		{
			store.delete();
		}
	}

	// The CIM-XML answer to a CIM-XML request
	private String answer( byte[] request ) throws Exception
	{
		Element call = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse( new ByteArrayInputStream( request ) ).getElementsByTagName( "IMETHODCALL" ).item( 0 );
		String method = call.getAttribute( "NAME" );
		String className = "";
		boolean localOnly = true;
		NodeList params = call.getElementsByTagName( "IPARAMVALUE" );
		for( int i = 0; i < params.getLength(); i++ )
		{
			Element param = (Element) params.item( i );
			if( param.getAttribute( "NAME" ).equals( "ClassName" ) )
				className = ( (Element) param.getElementsByTagName( "CLASSNAME" ).item( 0 ) ).getAttribute( "NAME" );
			else if( param.getAttribute( "NAME" ).equals( "LocalOnly" ) )
				localOnly = param.getTextContent().trim().equalsIgnoreCase( "true" );
		}
		StringBuffer value = new StringBuffer();
		if( !method.equals( "GetClass" ) && !method.equals( "EnumerateInstances" ) )
			value.append( "<ERROR CODE=\"7\" DESCRIPTION=\"" + escape( method ) + "\"/>" );
		else if( !_superClasses.containsKey( className ) )
			value.append( "<ERROR CODE=\"5\" DESCRIPTION=\"" + escape( className ) + "\"/>" );
		else if( method.equals( "GetClass" ) )
		{
			value.append( "<IRETURNVALUE><CLASS NAME=\"" + className + "\"" );
			String superClass = (String) _superClasses.get( className );
			if( superClass.length() > 0 )
				value.append( " SUPERCLASS=\"" + superClass + "\"" );
			value.append( ">" );
			for( String c = className; c.length() > 0 && ( c.equals( className ) || !localOnly ); c = (String) _superClasses.get( c ) )
			{
				Vector props = (Vector) _properties.get( c );
				for( int i = 0; i < props.size(); i++ )
				{
					String[] p = (String[]) props.elementAt( i );
					value.append( "<PROPERTY NAME=\"" + p[0] + "\" TYPE=\"" + p[1] + "\" CLASSORIGIN=\"" + c + "\"/>" );
				}
			}
			value.append( "</CLASS></IRETURNVALUE>" );
		}
		else
		{
			value.append( "<IRETURNVALUE>" );
			for( int i = 0; i < _instances.size(); i++ )
			{
				Object[] instance = (Object[]) _instances.elementAt( i );
				String c = (String) instance[0];
				while( c.length() > 0 && !c.equals( className ) )
					c = (String) _superClasses.get( c );
				if( c.length() == 0 )
					continue;
				value.append( "<VALUE.NAMEDINSTANCE><INSTANCENAME CLASSNAME=\"" + instance[0] + "\"/><INSTANCE CLASSNAME=\"" + instance[0] + "\">" );
				Vector values = (Vector) instance[1];
				for( int j = 0; j < values.size(); j++ )
				{
					String[] v = (String[]) values.elementAt( j );
					value.append( "<PROPERTY NAME=\"" + v[0] + "\" TYPE=\"" + type( (String) instance[0], v[0] ) + "\"><VALUE>"
							+ escape( v[1] ) + "</VALUE></PROPERTY>" );
				}
				value.append( "</INSTANCE></VALUE.NAMEDINSTANCE>" );
			}
			value.append( "</IRETURNVALUE>" );
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\"><MESSAGE ID=\""
				+ ( (Element) call.getParentNode().getParentNode() ).getAttribute( "ID" ) + "\" PROTOCOLVERSION=\"1.0\"><SIMPLERSP>"
				+ "<IMETHODRESPONSE NAME=\"" + method + "\">" + value + "</IMETHODRESPONSE></SIMPLERSP></MESSAGE></CIM>";
	}

	// The type of a property as the class or a superclass declares it (string when none does)
	private String type( String className, String property )
	{
		for( String c = className; c.length() > 0; c = (String) _superClasses.get( c ) )
		{
			Vector props = (Vector) _properties.get( c );
			for( int i = 0; i < props.size(); i++ )
			{
				String[] p = (String[]) props.elementAt( i );
				if( p[0].equals( property ) )
					return p[1];
			}
		}
		return "string";
	}

	private static String escape( String text )
	{
		return text.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "\"", "&quot;" );
	}

	public static void main( String[] args ) throws Exception
	{
		new BcmDevice( args[0], new File( args[1] ), args.length > 2 ? new File( args[2] ) : null );
		System.out.println( "BCM on " + args[0] + ": CIM-XML on https 5989 and http 5988, web server on https 443" );
	}
}
