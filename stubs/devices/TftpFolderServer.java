/*
 * Stand-in for a TFTP server (a device's or this machine's): on 127.0.0.1 it serves the files
 * of one folder to read requests and stores the files of write requests there (octet mode,
 * RFC 1350; a path in a request is cut to the file's name). commons-net encodes the packets.
 *
 *   java devices.TftpFolderServer FOLDER [PORT]      (PORT 69 by default)
 */
package devices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.file.Files;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPAckPacket;
import org.apache.commons.net.tftp.TFTPDataPacket;
import org.apache.commons.net.tftp.TFTPErrorPacket;
import org.apache.commons.net.tftp.TFTPPacket;
import org.apache.commons.net.tftp.TFTPPacketException;
import org.apache.commons.net.tftp.TFTPReadRequestPacket;
import org.apache.commons.net.tftp.TFTPRequestPacket;
import org.apache.commons.net.tftp.TFTPWriteRequestPacket;

public class TftpFolderServer implements Runnable
{
	private static final int	BLOCK_SIZE = 512;
	private static final int	RETRIES = 3;

	private File				_folder;
	private TFTP				_tftp;

	/**
	 * Opens the server's port (0: a free port, see getPort); run() then answers requests.
	 */
	public TftpFolderServer( File folder, int port ) throws IOException
	{
		_folder = folder;
		_tftp = new TFTP();
		_tftp.setDefaultTimeout( 0 );
		_tftp.open( port, InetAddress.getByName( "127.0.0.1" ) );
	}

	public int getPort()
	{
		return _tftp.getLocalPort();
	}

	public void run()
	{
		try
		{
			while( true )
			{
				try
				{
					final TFTPPacket request = _tftp.receive();
					if( request instanceof TFTPReadRequestPacket || request instanceof TFTPWriteRequestPacket )
					{
						new Thread( new Runnable()
						{
							public void run()
							{
								transfer( (TFTPRequestPacket) request );
							}
						} ).start();
					}
				}
				catch( TFTPPacketException e )
				{
					// not a TFTP packet
				}
			}
		}
		catch( IOException e )
		{
			// socket closed
		}
	}

	// one transfer, from a port of its own
	private void transfer( TFTPRequestPacket request )
	{
		TFTP tftp = new TFTP();
		try
		{
			tftp.open( 0, InetAddress.getByName( "127.0.0.1" ) );
			File file = new File( _folder, new File( request.getFilename() ).getName() );
			if( request instanceof TFTPReadRequestPacket )
				send( tftp, request, file );
			else
				receive( tftp, request, file );
		}
		catch( Exception e )
		{
			System.err.println( "TFTP " + request.getFilename() + ": " + e );
		}
		finally
		{
			tftp.close();
		}
	}

	private void send( TFTP tftp, TFTPPacket request, File file ) throws Exception
	{
		if( !file.isFile() )
		{
			tftp.send( new TFTPErrorPacket( request.getAddress(), request.getPort(), TFTPErrorPacket.FILE_NOT_FOUND, "File not found" ) );
			return;
		}
		byte[] bytes = Files.readAllBytes( file.toPath() );
		for( int block = 1; ; block++ )
		{
			int offset = ( block - 1 ) * BLOCK_SIZE;
			int length = Math.min( BLOCK_SIZE, bytes.length - offset );
			exchange( tftp, new TFTPDataPacket( request.getAddress(), request.getPort(), block & 0xffff, bytes, offset, length ), block );
			if( length < BLOCK_SIZE )
				return;
		}
	}

	private void receive( TFTP tftp, TFTPPacket request, File file ) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		TFTPPacket ack = new TFTPAckPacket( request.getAddress(), request.getPort(), 0 );
		for( int block = 1; ; block++ )
		{
			TFTPDataPacket data = (TFTPDataPacket) exchange( tftp, ack, block );
			bytes.write( data.getData(), data.getDataOffset(), data.getDataLength() );
			ack = new TFTPAckPacket( request.getAddress(), request.getPort(), block & 0xffff );
			if( data.getDataLength() < BLOCK_SIZE )
				break;
		}
		FileOutputStream out = new FileOutputStream( file );
		out.write( bytes.toByteArray() );
		out.close();
		tftp.send( ack );
	}

	// sends the packet (again on a timeout) until the other side's packet of the block comes
	private TFTPPacket exchange( TFTP tftp, TFTPPacket packet, int block ) throws Exception
	{
		for( int tries = 0; tries <= RETRIES; tries++ )
		{
			tftp.send( packet );
			try
			{
				while( true )
				{
					TFTPPacket answer = tftp.receive();
					if( answer instanceof TFTPErrorPacket )
						throw new IOException( ( (TFTPErrorPacket) answer ).getMessage() );
					if( packet instanceof TFTPDataPacket && answer instanceof TFTPAckPacket
							&& ( (TFTPAckPacket) answer ).getBlockNumber() == ( block & 0xffff ) )
						return answer;
					if( packet instanceof TFTPAckPacket && answer instanceof TFTPDataPacket
							&& ( (TFTPDataPacket) answer ).getBlockNumber() == ( block & 0xffff ) )
						return answer;
				}
			}
			catch( SocketTimeoutException e )
			{
				// send it again
			}
		}
		throw new SocketTimeoutException( "No answer for block " + block );
	}

	public void close()
	{
		_tftp.close();
	}

	public static void main( String[] args ) throws IOException
	{
		int port = args.length > 1 ? Integer.parseInt( args[1] ) : 69;
		System.out.println( "TFTP server on 127.0.0.1:" + port + " for " + args[0] );
		new TftpFolderServer( new File( args[0] ), port ).run();
	}
}
