/*
 * Stand-in for the TFTP server of GNU inetlib (gnu.inet.tftp.Tftpd), which the Topology
 * Manager's TFTP Server action starts as an outside program from tftp.jar of its install
 * folder: it serves the folder of the system property tftp.directory (by default the folder
 * tftpboot of the install path EMPATH) on 127.0.0.1, port tftp.port (69 by default), through
 * the TFTP server stand-in devices.TftpFolderServer.
 */
package gnu.inet.tftp;

import devices.TftpFolderServer;

import java.io.File;

public class Tftpd
{
	public static void main( String[] args ) throws Exception
	{
		File folder = new File( System.getProperty( "tftp.directory", System.getProperty( "EMPATH", "" ) + "tftpboot" ) );
		folder.mkdirs();
		int port = Integer.getInteger( "tftp.port", 69 ).intValue();
		TftpFolderServer server = new TftpFolderServer( folder, port );
		System.out.println( "TFTP server on 127.0.0.1:" + server.getPort() + " serving " + folder.getAbsolutePath() );
		server.run();
	}
}
