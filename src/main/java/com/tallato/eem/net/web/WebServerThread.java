/*
 * Accepts HTTP connections on a port, optionally bound to one local address, and starts a new
 * Session thread for each connection to serve files under the document root. run normalizes the
 * root, binds the server socket and loops on accept while running is true. quit clears that flag
 * and then connects to the server once, so a blocked accept returns and the loop closes the socket
 * and ends. If binding or accepting fails, running is set to false and a critical message is
 * logged.
 */
package com.tallato.eem.net.web;

import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.awt.Toolkit;
import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

public class WebServerThread extends Thread {

	private int port = 80;
	private InetAddress addr = null;	
	private String docRoot = "";
	private ServerSocket serverSocket;
	/**
	 * Wraps the stream passed to the constructors; it starts as System.err.
	 */
	private DataOutputStream outputStream = new DataOutputStream(System.err);
	private boolean running = false;
	/**
	 * Held for the whole accept loop, from bind to close.
	 */
	private Object socketLock = new Object();
	/**
	 * Static, so all server instances share it; it is set through setResourceFactory.
	 */
	static ResourceFactory resourceFactory;
	private static EEMLoggerI log = null; 
	
	private void initializeLogging() {
		if( log == null ) {
			log = LogService.getCurrentService().getEEMLogger(getClass().getName());
		}
	}

	public static void setResourceFactory( ResourceFactory factory ) {
		resourceFactory = factory;
	}
			
	/**
	 * The root is stored as given here; the trailing separator is only added when run calls
	 * initialize.
	 */
	public WebServerThread(int port, String documentRoot, OutputStream ostream){
		super("Web Server");
		initializeLogging();
		this.port = port;
		this.docRoot = documentRoot;
		this.outputStream = new DataOutputStream(ostream);
	}

	public WebServerThread(InetAddress address, int port, String documentRoot, OutputStream ostream){
		super("Web Server");
		initializeLogging();
		this.addr = address;
		this.port = port;
		this.docRoot = documentRoot;
		this.outputStream = new DataOutputStream(ostream);
	}
	
	/**
	 * A null root is left as it is, so getRoot then returns null.
	 */
	protected void initialize(){
		if(docRoot != null) {
			setRoot(docRoot);
		} 
	}
	
	public void setDocRoot(String docRoot){
		setRoot(docRoot);
	}
	
	public void setPort(int port){
		this.port = port;
	}
	
	public int getPort(){
		return this.port;
	}
	
	@Override
	public void run(){
			initialize();
			running = true;
			try{
				synchronized( socketLock ){
					if(addr == null) { //if address is unspecified, listen on all available interfaces
						serverSocket = new ServerSocket(port);
					} else {
						// A queue length of 50 applies only when a specific address is given.
						serverSocket = new ServerSocket(port, 50, addr);
					}
					while(running){
						Socket client = serverSocket.accept();
						if (this.running) {
							Session s = new Session(client, this);
							s.start();
						} else {
							// The connection made by quit arrives here; it and the server socket
							// are closed, and the loop then ends.
							client.close();
							serverSocket.close();
						}
					}
				}
			} catch (Exception ex){
				running = false;
				Toolkit.getDefaultToolkit().beep();
				log.critical(	
						"Web Server error: Unable to bind web server to port "+port+".\n" +
						"        " + ex.toString()+"\n" +
						"        WARNING: Web clients will NOT be able to access this server.\n" +
						"        Another application may be using port "+port+".\n" +
				"        OR specified interface address is no longer available.\n" +
				"        To enable the web server, select an available address/port\n" +
				"        combination from the \"Web Server\" setup properties under\n" +
				"        \"Server Setup\" or restart this application with the -httpport\n" +
				"         option and use another port." 
				);
			}
	}

	public void quit(){
		// Calling quit when not running does nothing, so repeated calls are harmless.
		if(!running) {
			return;
		}
		running = false;
		InetAddress local = null;
		try{
			try {
				if (addr == null) {
					local = InetAddress.getLocalHost();
				} else {
                    local = addr;
                }
			} catch (UnknownHostException e) {
				// The loopback address is the fallback when the local host name cannot be
				// resolved.
				local = InetAddress.getByName("127.0.0.1");
			}
			// Connect once so the blocked accept() returns and the loop ends
			Socket closer = new Socket(local, port);
			OutputStream os = closer.getOutputStream();
			os.write(0);
			closer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	public String getRoot() { 
		return(docRoot); 
	}
	
	public void setRoot(String documentRoot) { 
		docRoot = documentRoot; 
		// Adds the platform separator if missing, e.g. "/srv/www" becomes "/srv/www/" on Unix, so
		// Session can append paths directly.
		if( !docRoot.endsWith(File.separator)) {
            docRoot += File.separator;
        }
	}
	public boolean isRunning(){
		return running;
	}
}
