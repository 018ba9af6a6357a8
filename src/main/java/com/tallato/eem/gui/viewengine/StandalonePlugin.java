package com.tallato.eem.gui.viewengine;

import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.ResourceLoader;
import com.tallato.eem.service.dataengine.gui.DataEngineDataSourceLocal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Properties;

/**
 *  This class is a plugin that runs in a non-Enterprise Manager environment
 *  and DOESN'T require any GUI. The class is used to dump configuration data
 *  from a device in XML format based a viewSpec for that device type and a 
 *  given datasource to talk to that device (which will be specific to the 
 *  device to be manages tool to talk to that device via CLI, SNMP,etc)
 *  
 *  To test this class, you will need an active BCM40 device in the network
 *  and add /bcm/databins (Which points to the xerces parser)to your java class path before running
 *  
 *  After compiling and running the main method, you should have a config.xml
 *  file in the current directory with all the contents of the device bcm40.vml.
 *
 */

/**
 * @see StandaloneEngine
 */
public class StandalonePlugin implements ResourceLoader {

	private StandaloneEngine engine= null;

	/** 
	 * Constructor
	 * @param address  ip address of the device 
	 * @param userID   userId
	 * @param password password
	 * @param community snmp community
	 */
	public StandalonePlugin (String address, String userID, String password, String community) {

		final String PropKeyIpAddress      = "ip";
		final String PropKeySnmpCommunity = "community";
		final String PropKeyUserID         = "login";
		final String PropKeyPassword       = "password";

		try {
			// Create a data source and connect to switch		
			DataEngineDataSourceLocal dataSource = new DataEngineDataSourceLocal(address);
	
			dataSource.setpreLoadCartridge("com.tallato.lps.bcm.BCMCartridge");
			dataSource.getConnectionProperties("BCMDriver");
			dataSource.setDataSourceID(address);
			
			Properties props = new Properties ();
			props.setProperty (PropKeyIpAddress, address == null ? "127.0.0.1" : address);
			props.setProperty (PropKeySnmpCommunity, community == null ? "" : community);
			props.setProperty (PropKeyUserID, userID == null ? "" : userID);
			props.setProperty (PropKeyPassword, password == null ? "" : password);
	
			System.out.println("About to Connect to device at:" + new Date ().toString ());
			dataSource.connect ("BCMDriver", props);
			System.out.println("Done connecting to device at:" + new Date ().toString ());
			// Load the view spec from the plugin
			// that provides access to the underlying  MIB structure
	
			InputStream is = null;
	
			is = this.getClass().getClassLoader().getResourceAsStream ("bcm40.vml");
	
			OutputStream out = null;
	
			// Engine is initialized. engine.parseViewSpec has the navigation info
			// only
			engine = new StandaloneEngine (dataSource);
			System.out.println("About to Parse View Spec at:" + new Date ().toString ());
			engine.parseViewSpec(this,is);
			System.out.println("Done parsing View Spec at:" + new Date ().toString ());
		}catch (DataSourceException dex) {
			System.out.println(dex.getDescription());
		}catch (IOException iex) {
			iex.printStackTrace();
		}

	}
	

	/** 
	 * 
	 * @param panelID   ID of the node whose children are to be extracted
	 * @param output XML data goes here.
	 */
	public void getConfig(String panelID, OutputStream output) {
		try {
			if (engine != null)	// null when the device or the view spec could not be reached
				engine.getConfig(panelID,output);
		}catch (IOException iex) {
	
		}
	}
	
	/** 
	 * Requried by the plugin interface 
	*/
	public InputStream getResource(String resourceName){
	
		return (this.getClass().getClassLoader().getResourceAsStream (resourceName));
	}


	/** 
	 * Requried by the plugin interface 
	*/

	public Object loadCustomClass(String className){
	
		Object newObject=null;
		try{
	        ClassLoader cLoader  = com.tallato.eem.gui.viewengine.StandalonePlugin.class.getClassLoader();
			Class clz = Class.forName (className,true,cLoader);
			newObject=clz.newInstance();
	
		}
		catch (ClassNotFoundException e){}
		catch (IllegalAccessException e){}
		catch (InstantiationException e) {}
	    
		return newObject;
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
	// The following variables need to be set by user

	// set the address
	String address   = System.getProperty("bcm.address", "203.0.113.10");
   
	// set user id and password
    	String userID      = "<user>";
	String password    = "<password>";

    	String community = "public";
	System.setProperty ("lambda.cim.traffic.trace", "true");
	
	
	StandalonePlugin plugin = new StandalonePlugin (address, userID, password, community);
	
	// if specified directory doesn't exsist, create one
	File parent = new File (".");
	if (!parent.exists ()) {
	    parent.mkdir ();
	}
	
	//specify the name of the configuration file

	String filename = "config.xml";

	FileOutputStream fos = null;
	try {
	    fos = new FileOutputStream (new File (parent, filename));
	}
	catch (FileNotFoundException e) {
	    e.printStackTrace ();
	}

	PrintStream ps = new PrintStream (fos, true);

	// Set panelID to the node under which you want to dump data - if
	// null, entire configuration under the root node will be dumped
	String panelID = null;
	
	// get the config and dump it to the output stream
	System.out.println("About to Dump XML at:" + new Date ().toString ());
	plugin.getConfig(panelID, ps);
	System.out.println("Finished Dumping XML at:" + new Date ().toString ());
	try {
		System.out.println("Waiting for 2 seconds");
		Thread.sleep(2000);
		System.out.println("Running Garbage Collector");
		System.gc();
		Thread.sleep(2000);
		System.out.println("Waiting for 2 seconds");
     } catch (InterruptedException e) {
		e.printStackTrace();
	}
	
	System.out.println("About to Dump XML at:" + new Date ().toString ());
	plugin.getConfig(panelID, ps);
	System.out.println("Finished Dumping XML at:" + new Date ().toString ());
	
	

	}

}
