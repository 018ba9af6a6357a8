/*
 * Stand-in for a device's UDP echo service (port 7): it answers every datagram on 127.0.0.1
 * with the same bytes, so that UdpPinger can be run against this machine.
 */
package devices;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpEchoResponder implements Runnable
{
	private DatagramSocket	_socket;

	public UdpEchoResponder( int port ) throws IOException
	{
		_socket = new DatagramSocket( port, InetAddress.getByName( "127.0.0.1" ) );
	}

	public void run()
	{
		byte[] buffer = new byte[512];
		try
		{
			while( true )
			{
				DatagramPacket packet = new DatagramPacket( buffer, buffer.length );
				_socket.receive( packet );
				_socket.send( packet );
			}
		}
		catch ( IOException e )
		{
			// socket closed
		}
	}

	public void close()
	{
		_socket.close();
	}

	public static void main( String[] args ) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt( args[0] ) : 7;
		System.out.println( "UDP echo on 127.0.0.1:" + port );
		new UdpEchoResponder( port ).run();
	}
}
