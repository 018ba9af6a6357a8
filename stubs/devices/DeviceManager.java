/*
 * Stand-in for the Java Device Manager (JDM), the outside program that the Topology Manager's
 * Device Manager action starts as "./JDM -rd READ [-wr WRITE] ADDRESS -socket PORT" (bin/JDM runs
 * this class): a window with a tab for each device, its system group read over SNMP (agent
 * port: osm.snmp.port, 161 by default). While it runs, the Topology Manager sends it the
 * arguments of further devices as UDP datagrams to PORT, each opening another tab.
 */
package devices;

import com.ixrolio.fswitch.lib.snmp.SnmpSession;

import java.awt.GridLayout;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class DeviceManager
{
	static final String[]	NAMES = { "sysDescr", "sysObjectID", "sysUpTime", "sysContact", "sysName", "sysLocation" };

	private JFrame			_frame = new JFrame( "Device Manager" );
	private JTabbedPane		_tabs = new JTabbedPane();

	public DeviceManager()
	{
		_frame.getContentPane().add( _tabs );
		_frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		_frame.setSize( 520, 260 );
	}

	// opens the device the arguments name; returns the socket port they give, -1 if none
	public int open( String[] args ) throws Exception
	{
		String read = "public";
		String address = null;
		int socket = -1;
		for( int i = 0; i < args.length; i++ )
		{
			if( args[i].equals( "-rd" ) )
				read = args[++i];
			else if( args[i].equals( "-wr" ) )
				i++;
			else if( args[i].equals( "-socket" ) )
				socket = Integer.parseInt( args[++i] );
			else
				address = args[i];
		}
		final JPanel panel = new JPanel( new GridLayout( NAMES.length, 2 ) );
		SnmpSession session = new SnmpSession();
		session.open();
		session.setAddress( InetAddress.getByName( address ) );
		session.setReadCommunity( read );
		for( int i = 0; i < NAMES.length; i++ )
		{
			panel.add( new JLabel( NAMES[i] + ":" ) );
			String value;
			try
			{
				value = session.get( "1.3.6.1.2.1.1." + ( i + 1 ) + ".0" ).toString();
			}
			catch( Exception e )
			{
				value = e.getMessage();
			}
			panel.add( new JLabel( value ) );
		}
		session.close();
		final String title = address;
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				_tabs.addTab( title, panel );
				_tabs.setSelectedComponent( panel );
				_frame.setVisible( true );
				_frame.toFront();
			}
		} );
		return socket;
	}

	public static void main( String[] args ) throws Exception
	{
		DeviceManager dm = new DeviceManager();
		int port = dm.open( args );
		if( port < 0 )
			return;
		DatagramSocket socket = new DatagramSocket( port );
		byte[] buf = new byte[1024];
		while( true )
		{
			DatagramPacket p = new DatagramPacket( buf, buf.length );
			socket.receive( p );
			dm.open( new String( p.getData(), 0, p.getLength() ).trim().split( "\\s+" ) );
		}
	}
}
