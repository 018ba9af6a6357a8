/*
 * Stand-in for the SNMP agent of a network device: it answers GET, GETNEXT and SET (SNMP v1
 * and v2c) on a given 127.0.0.x address and UDP port from a small data file, through SNMP4J.
 * Each line of the file is "OID TYPE VALUE" (TYPE one of INTEGER, STRING, OID, IPADDRESS,
 * COUNTER, GAUGE, TIMETICKS, COUNTER64, HEX: octets as 00:c0:...); blank lines and lines starting with '#' are skipped.
 * A line "community READ WRITE" makes the agent answer only those communities (SET only the
 * write one) and drop other requests unanswered, as agents do; without it any community is
 * answered. A SET may change any object of the file to a value of its type; the file itself
 * is left as it is.
 *
 *   java devices.SnmpDeviceAgent 127.0.0.1:1161=switch1.txt 127.0.0.2:1161=switch2.txt ...
 */
package devices;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.SortedMap;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpDeviceAgent implements CommandResponder
{
	private TreeMap						_objects = new TreeMap();
	private DefaultUdpTransportMapping	_transport;
	private Snmp						_snmp;
	private String						_readCommunity;
	private String						_writeCommunity;

	/**
	 * Starts answering on address:port (port 0: a free port, see getPort) from the data file.
	 */
	public SnmpDeviceAgent( String address, int port, File dataFile ) throws IOException
	{
		BufferedReader in = new BufferedReader( new FileReader( dataFile ) );
		try
		{
			String line;
			while( ( line = in.readLine() ) != null )
			{
				String[] fields = ( line.trim() + "  " ).split( "\\s+", 3 );
				if( fields[0].equals( "community" ) )
				{
					_readCommunity = fields[1];
					_writeCommunity = fields[2].trim();
				}
				else if( fields[0].length() > 0 && !fields[0].startsWith( "#" ) )
					_objects.put( new OID( fields[0] ), parse( fields[1], fields[2].trim() ) );
			}
		}
		finally
		{
			in.close();
		}
		_transport = new DefaultUdpTransportMapping( new UdpAddress( InetAddress.getByName( address ), port ) );
		_snmp = new Snmp( _transport );
		_snmp.addCommandResponder( this );
		_snmp.listen();
	}

	private static Variable parse( String type, String value )
	{
		if( type.equals( "INTEGER" ) )
			return new Integer32( Integer.parseInt( value ) );
		if( type.equals( "STRING" ) )
			return new OctetString( value );
		if( type.equals( "OID" ) )
			return new OID( value );
		if( type.equals( "IPADDRESS" ) )
			return new IpAddress( value );
		if( type.equals( "COUNTER" ) )
			return new Counter32( Long.parseLong( value ) );
		if( type.equals( "GAUGE" ) )
			return new Gauge32( Long.parseLong( value ) );
		if( type.equals( "TIMETICKS" ) )
			return new TimeTicks( Long.parseLong( value ) );
		if( type.equals( "HEX" ) )
			return OctetString.fromHexString( value );
		if( type.equals( "COUNTER64" ) )
			return new Counter64( Long.parseLong( value ) );
		throw new IllegalArgumentException( "Unknown type " + type );
	}

	public int getPort()
	{
		return _transport.getListenAddress().getPort();
	}

	public synchronized void processPdu( CommandResponderEvent event )
	{
		PDU request = event.getPDU();
		if( request.getType() != PDU.GET && request.getType() != PDU.GETNEXT && request.getType() != PDU.SET )
			return;
		if( _readCommunity != null )
		{
			String community = new String( event.getSecurityName() );
			if( !community.equals( _writeCommunity ) && ( request.getType() == PDU.SET || !community.equals( _readCommunity ) ) )
				return;
		}
		boolean v1 = event.getMessageProcessingModel() == MessageProcessingModel.MPv1;
		PDU response = (PDU) request.clone();
		response.setType( PDU.RESPONSE );
		for( int i = 0; i < response.size() && response.getErrorStatus() == PDU.noError; i++ )
		{
			VariableBinding binding = response.get( i );
			Variable value = (Variable) _objects.get( binding.getOid() );
			if( request.getType() == PDU.GET )
			{
				if( value != null )
					binding.setVariable( value );
				else if( v1 )
					error( response, PDU.noSuchName, i );
				else
					binding.setVariable( Null.noSuchObject );
			}
			else if( request.getType() == PDU.GETNEXT )
			{
				SortedMap following = _objects.tailMap( binding.getOid().successor() );
				if( !following.isEmpty() )
				{
					binding.setOid( (OID) following.firstKey() );
					binding.setVariable( (Variable) following.get( following.firstKey() ) );
				}
				else if( v1 )
					error( response, PDU.noSuchName, i );
				else
					binding.setVariable( Null.endOfMibView );
			}
			else if( value == null )
				error( response, v1 ? PDU.noSuchName : PDU.notWritable, i );
			else if( value.getSyntax() != binding.getVariable().getSyntax() )
				error( response, v1 ? PDU.badValue : PDU.wrongType, i );
		}
		if( request.getType() == PDU.SET && response.getErrorStatus() == PDU.noError )
		{
			for( int i = 0; i < request.size(); i++ )
				_objects.put( request.get( i ).getOid(), request.get( i ).getVariable() );
		}
		if( response.getErrorStatus() != PDU.noError )
			response.setVariableBindings( request.getVariableBindings() );
		try
		{
			event.getMessageDispatcher().returnResponsePdu( event.getMessageProcessingModel(),
					event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
					event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation() );
		}
		catch( MessageException e )
		{
			System.err.println( e.toString() );
		}
		event.setProcessed( true );
	}

	private static void error( PDU response, int status, int index )
	{
		response.setErrorStatus( status );
		response.setErrorIndex( index + 1 );
	}

	public void close() throws IOException
	{
		_snmp.close();
	}

	/**
	 * @param args address:port=datafile, one for each device
	 */
	public static void main( String[] args ) throws Exception
	{
		for( int i = 0; i < args.length; i++ )
		{
			int equals = args[i].indexOf( '=' );
			int colon = args[i].lastIndexOf( ':', equals );
			String address = args[i].substring( 0, colon );
			int port = Integer.parseInt( args[i].substring( colon + 1, equals ) );
			new SnmpDeviceAgent( address, port, new File( args[i].substring( equals + 1 ) ) );
			System.out.println( "SNMP agent on " + address + ":" + port + " from " + args[i].substring( equals + 1 ) );
		}
		Thread.sleep( Long.MAX_VALUE );
	}
}
