/*
 * Lets the detection framework find and describe BCM devices over CIM-XML on HTTP or HTTPS. The
 * constructor fills label and default maps for the detection, connection and inventory fields, and
 * the getters hand these maps out as clones. Most device calls build a URL from the IP field plus
 * a protocol system property, open a CIMClient with the user and password, query BCM classes and
 * close the client before returning. Cartridge download runs a copy thread with its own progress
 * dialog while the caller polls it once a second until it ends. One static logger is shared by all
 * instances.
 */
package com.tallato.eem.bcm.detection;

import com.tallato.eem.cartridge.DeviceDataAdaptorCouldNotConnectException;
import com.tallato.eem.gui.viewengine.view.ProgressDialog;
import com.tallato.eem.service.access.impl.AccessPoint;
import com.tallato.eem.service.detection.plugin.Detector;
import com.tallato.eem.service.filetransfer.mbean.HttpsConnection;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.util.locale.MessageCatalog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

public class BCMDetector extends Detector {

    /**
     * Maps each detection field id to the label shown for it; built once in the constructor and
     * only handed out as clones.
     */
    private Properties detectPropLabels = null;
    private Properties connectPropLabels = null;
    private Properties inventoryPropLabels = null;

    /**
     * Per-field defaults searched by getDefaultValue; the detection and connection maps use the
     * same three keys, so the detection map is the one consulted for them.
     */
    private Properties detectPropDefaults = null;
    private Properties connectPropDefaults = null;
    private Properties inventoryPropDefaults = null;

    /**
     * Static, so it is created by the first instance built and reused by every later one.
     */
    private static com.tallato.eem.service.logging.EEMLoggerI log = null;

	/**
	 * Server-side folder prefix; downloadCartridge appends the ON_BOX_CARTRIDGE_NAME parameter to
	 * it to form the requested path.
	 */
	private static String CARTRIDGE_DOWNLOAD_PATH="/apps/private/";
	private static String CARTRIDGE_DOWNLOAD_NAME="BCM50ElementMgrInstaller.exe";
	private static String LOCAL_CARTRIDGE_STORE="."+File.separator+"registry"+File.separator+"cartridges";

    
    /**
     * Simple Constructor.<br><br>
     */
    public BCMDetector() {
        super();

        initializeLogging();


        //
        // Check Detection properties
        //
        detectPropLabels = new Properties();
        detectPropLabels.setProperty("DEVICE_ACCESS_IP_ADDRESS", "IP Address");
        detectPropLabels.setProperty("DEVICE_ACCESS_USER", "User ID");
        detectPropLabels.setProperty("DEVICE_ACCESS_PASSWORD", "Password");

        detectPropDefaults = new Properties();
		detectPropDefaults.setProperty("DEVICE_ACCESS_IP_ADDRESS", "");
        detectPropDefaults.setProperty("DEVICE_ACCESS_USER", "");
        detectPropDefaults.setProperty("DEVICE_ACCESS_PASSWORD", "");

        //
        // Check Connection Properties
        //
        connectPropLabels = new Properties();
        connectPropLabels.setProperty("DEVICE_ACCESS_IP_ADDRESS", "IP Address");
        connectPropLabels.setProperty("DEVICE_ACCESS_USER", "User ID");
        connectPropLabels.setProperty("DEVICE_ACCESS_PASSWORD", "Password");

		connectPropDefaults = new Properties();
		connectPropDefaults.setProperty("DEVICE_ACCESS_IP_ADDRESS", "");
		connectPropDefaults.setProperty("DEVICE_ACCESS_USER", "");
		connectPropDefaults.setProperty("DEVICE_ACCESS_PASSWORD", "");

        //
        // Check Inventory properties
        //
        inventoryPropLabels = new Properties();

        // Labels come from the message catalog current when the constructor runs, so an instance
        // keeps that language for its lifetime.
        inventoryPropLabels.setProperty("SysName", MessageCatalog.getCurrent().resolve("BCMDTECTOR_tags_systemName"));
        inventoryPropLabels.setProperty("SysDescription", MessageCatalog.getCurrent().resolve("BCMDTECTOR_tags_systemDescription"));
        inventoryPropLabels.setProperty("SysContact", MessageCatalog.getCurrent().resolve("BCMDTECTOR_tags_systemContact"));
        inventoryPropLabels.setProperty("sysSwVersion", MessageCatalog.getCurrent().resolve("BCMDTECTOR_tags_systemSoftwareVer"));

        inventoryPropDefaults = new Properties();
		// Every inventory field starts with the same catalog entry, which getDefaultValue returns
		// until inventory code writes a real value into a caller's map.
		inventoryPropDefaults.setProperty("SysName", MessageCatalog.getCurrent().resolve("GUI_menu_defaultBlank"));
       	inventoryPropDefaults.setProperty("SysDescription", MessageCatalog.getCurrent().resolve("GUI_menu_defaultBlank"));
       	inventoryPropDefaults.setProperty("SysContact", MessageCatalog.getCurrent().resolve("GUI_menu_defaultBlank"));
       	inventoryPropDefaults.setProperty("sysSwVersion", MessageCatalog.getCurrent().resolve("GUI_menu_defaultBlank"));

    }

    /**
     * Gives the order in which the detection fields are presented; a new Vector is built on each
     * call, so a caller may change it freely.
     */
    public Vector getOrderedDetectionKeys() {
    	Vector answer = new Vector();

        answer.addElement("DEVICE_ACCESS_IP_ADDRESS");
        answer.addElement("DEVICE_ACCESS_USER");
        answer.addElement("DEVICE_ACCESS_PASSWORD");

        return answer;
    }

    public Vector getOrderedConnectionKeys() {
    	Vector answer = new Vector();

        answer.addElement("DEVICE_ACCESS_IP_ADDRESS");
        answer.addElement("DEVICE_ACCESS_USER");
        answer.addElement("DEVICE_ACCESS_PASSWORD");

        return answer;
    }

    /**
     * Only the password field is secret; a null id gives false because equals is called on the
     * literal.
     */
    public boolean isSecretField(String fieldID) {
        if ("DEVICE_ACCESS_PASSWORD".equals(fieldID))
            return true;
        return false;
    }

    /**
     * Creates the shared logger only while it is still null, naming it after the runtime class of
     * the first instance built.
     */
    private void initializeLogging() {
        if(log == null) {
            log = LogService.getCurrentService().getEEMLogger(getClass().getName());
        }
    }

    /**
     * A new one-element array is returned on each call.
     */
    public String[] getDeviceFamilyName() {
		return new String[]{"Business Communications Manager"};
	}

	 /**
	  * Returns a shallow copy so callers can add or remove entries without altering this
	  * detector's maps.
	  */
	 public Properties getDetectionParameterFields() {
        return (Properties)detectPropLabels.clone();
    }

    public Properties getConnectionParameterFields() {
        return (Properties)connectPropLabels.clone();
    }

	public Properties getInventoryFields() {
		return (Properties)inventoryPropLabels.clone();
	}

	/**
	 * Searches detection defaults, then connection, then inventory, then the superclass; for
	 * example "SysName" is found only in the inventory map, and an unknown id falls through to
	 * super.
	 */
	public String getDefaultValue(String fieldID) {
		String answer = null;

		if(detectPropDefaults.containsKey(fieldID)) {
			answer = detectPropDefaults.getProperty(fieldID);
		} else if(connectPropDefaults.containsKey(fieldID)) {
			answer = connectPropDefaults.getProperty(fieldID);
		} else if(inventoryPropDefaults.containsKey(fieldID)) {
			answer = inventoryPropDefaults.getProperty(fieldID);
		} else {
			answer = super.getDefaultValue(fieldID);
		}
		return answer;
	}

    public boolean supportsSNMPDiscovery() {
        return false;
    }

    /**
     * updateAccessPoint checks this flag first, so it goes on to query the device only while this
     * returns true.
     */
    public boolean supportsCIMDiscovery() {
        return true;
    }

    /**
     * Probes a device by asking it for a CIM class; true means a CIM-XML session was created and
     * answered, not that the device is confirmed as a BCM.
     */
    public boolean supportsDeviceType(Properties accessParams) {
	    String addr = null;
		addr = accessParams.getProperty("DEVICE_ACCESS_IP_ADDRESS");
		String protocol = System.getProperty("lambda.bcmdda.transport.protocol");
		if(protocol != null)
		{
			if(protocol.equals("https"))
				addr = new String("https://"+addr);
			else if(protocol.equals("http"))
				addr = new String("http://"+addr);
		}
		else
		{
			addr = new String("https://"+addr);
		}
        String cimUser;
        String password;
        cimUser = accessParams.getProperty("DEVICE_ACCESS_USER");
        password = accessParams.getProperty("DEVICE_ACCESS_PASSWORD");
        // Queries go to the /root/cimv2 namespace on the device.
        CIMNameSpace cimnamespace = new CIMNameSpace(addr, "/root/cimv2");
        UserPrincipal userprincipal = new UserPrincipal(cimUser);
        PasswordCredential passwordcredential = new PasswordCredential(password);
        CIMClient client = null;
        try
        {
            client = new CIMClient(cimnamespace, userprincipal, passwordcredential, "cim-xml");
            CIMObjectPath cimobjectpath = new CIMObjectPath("CIM_LogicalElement");
            // Fetching the definition of a base class is used only as a cheap request to prove
            // credentials and transport work; the result is discarded.
            client.getClass(cimobjectpath, true);
        }
        catch (javax.wbem.cim.CIMException cimexception)
        {
            // Any CIM failure, including a login refusal, reports the device as unsupported; the
            // finally block still closes the client before false is returned. Other runtime
            // exceptions are not caught and reach the caller.
            return false;
        }
        finally
        {
			if (client != null)
			{
            		try
            		{
                		client.close();
            		}
            		catch (javax.wbem.cim.CIMException cimexception)
            		{
            		}
			}            		
        }
        return true;
    }

    /**
     * Both values must be non-empty, but only the object id is compared; the description text
     * itself is never examined.
     */
    public boolean supportsDeviceType(String sysObjectID, String sysDescription) {
		boolean is = false;
		if((sysObjectID!=null)&&(sysObjectID.length()>0)){
			if((sysDescription!=null)&&(sysDescription.length()>0)){
				// Exact string match, so an id with extra suffix components is not accepted.
				if(sysObjectID.equals("1.3.6.1.4.1.562.31.1.4")){
					is = true;
				}
			}
		}
        return is;
    }


    /**
     * Opens a CIMClient and returns it as a plain Object for use as a shared connection; ipaddress
     * must be non-null, since startsWith is called on it.
     */
    public Object openConnection(Properties detectParams) throws DeviceDataAdaptorCouldNotConnectException {
		String ipaddress = detectParams.getProperty("DEVICE_ACCESS_IP_ADDRESS");
		String username = detectParams.getProperty("DEVICE_ACCESS_USER");
		String password = detectParams.getProperty("DEVICE_ACCESS_PASSWORD");

		if(!ipaddress.startsWith("http"))
			ipaddress = "https://"+ipaddress;

		CIMNameSpace cimnamespace = new CIMNameSpace(ipaddress);
		UserPrincipal userprincipal = new UserPrincipal(username);
		PasswordCredential passwordcredential = new PasswordCredential(password);
		CIMClient client = null;
		try {
			client = new CIMClient(cimnamespace, userprincipal, passwordcredential, "cim-xml");
		} catch (javax.wbem.cim.CIMException cimexception) {
    		// Only an access-denied error becomes the adaptor exception; every other CIM error is
    		// swallowed here and null is returned.
    		String id = cimexception.getID();
			if(id!=null){
				if(id.equals("CIM_ERR_ACCESS_DENIED")){
            		throw new DeviceDataAdaptorCouldNotConnectException("", "", ipaddress);
				}
			}
		}
        return client;
    }

	/**
	 * Returns the trimmed Version property of the first cartridge version instance, "BCMDriver"
	 * when the device does not know that class, an empty string on other CIM errors, or null for a
	 * foreign connection, an empty result or an unexpected exception.
	 */
	public String getCartridgeID(Properties detectParams) throws DeviceDataAdaptorCouldNotConnectException {
    	String cartridgeVersion = "";
        // The connection is stored as an object under "CONNECTION", so get is used rather than
        // getProperty.
        Object client = detectParams.get("CONNECTION");

        // A connection of another type is not handled by this detector
        if (client == null || client.getClass() == CIMClient.class)
        {
	        if (client == null) {
				// With no shared connection one is opened here; openConnection returning null
				// means a non-access-denied CIM failure, which is reported as a connect failure.
				client = openConnection(detectParams);
				if (client == null)
            		throw new DeviceDataAdaptorCouldNotConnectException("", "", detectParams.getProperty("DEVICE_ACCESS_IP_ADDRESS"));
	        }

            try
            {
            	Enumeration test = null;
            	test = ((CIMClient) client).enumerateInstances(new CIMObjectPath("BCM_ElementManagerCartridgeVersionInfo"));

            	if (test != null && test.hasMoreElements())
            	{
			    	CIMInstance cin = (CIMInstance) test.nextElement();
            		if(cin != null) {
        	        		// Reads only the first instance even if several exist; "  2.1 " for
        	        		// example is returned as "2.1".
        	        		cartridgeVersion = cin.getProperty("Version").getValue().getValue().toString();
						return cartridgeVersion.trim();
            		}
	        	}

            }
            catch (CIMException cimexception1)
            {
                String id = cimexception1.getID();
				if(id!=null){
					if(id.equals("CIM_ERR_ACCESS_DENIED")){
                		throw new DeviceDataAdaptorCouldNotConnectException("", "", detectParams.getProperty("DEVICE_ACCESS_IP_ADDRESS"));
					}else if (id.equals("CIM_ERR_INVALID_CLASS")) {
                		// A device lacking the version class is still treated as a BCM and mapped
                		// to this fixed id.
                		return "BCMDriver";
					}
				}
				return "";
			}
            catch (Exception e) {
	    		log.error(e.getClass().getName()+": "+e.getMessage(),e);
	    		// Non-CIM failures such as a missing Version property are logged and give null
	    		// rather than an exception.
	    		return null;
			}
        }
		return null;
    }

	public boolean canDownloadCartridge(){
		return true;
	}

	/**
	 * Streams the cartridge file from the device into cartridgeStream and returns true only if the
	 * copy thread reached end of stream without error; every failure is printed and gives false.
	 */
	public boolean downloadCartridge(OutputStream cartridgeStream, Properties accessParams)
    {
		boolean bRet = false;

		//Convert the connection params that refer to the BCM to be used to a string
    	try
    	{
			// new String on a missing parameter throws NullPointerException, which the outer catch
			// turns into a false result.
			String addr	= 	new String(accessParams.getProperty( "DEVICE_ACCESS_IP_ADDRESS" ));
			String uid 	=	new String(accessParams.getProperty( "DEVICE_ACCESS_USER" ));
			String pass	=	new String(accessParams.getProperty( "DEVICE_ACCESS_PASSWORD" ));
			String file	=	new String(accessParams.getProperty( "ON_BOX_CARTRIDGE_NAME" ));
		
			OutputStream cartridgeOutputStream=null;
			BufferedInputStream bis = null;
			java.io.InputStream cartridgeInputStream = null;
			cartridgeOutputStream=cartridgeStream;
			ProgressDialog pd=null;
	
			// The request path is the fixed folder plus the on-box file name, authenticated with
			// the device user and password.
			HttpsConnection https = new HttpsConnection(addr,CARTRIDGE_DOWNLOAD_PATH + file,uid,pass);

			System.out.println(" Attempting cartridge download->"+CARTRIDGE_DOWNLOAD_PATH + file);
			https.connect();

			int length = https.getContentLength();
			System.out.println("Download size is->"+length);
			cartridgeInputStream = https.getInputStream();

			//Thread to monitor download
			CartridgeDownloadThread thread = new CartridgeDownloadThread(cartridgeInputStream, cartridgeOutputStream, length, pd);
			thread.start();

			int i=0;
			try{
				// Polls once a second until the thread finishes; if the sleep is interrupted the
				// loop ends and the streams are closed at once.
				while(thread.isAlive()){
					// Sizes use integer division by 1000, so 2,500,000 bytes prints as 2500.
					System.out.println("downloadCartridge - "+thread.getBytesRead()/1000+" of "+length/1000);
					Thread.currentThread().sleep(1000);
				}
			}catch(Exception e){
				System.out.println("exception e->"+e.toString());
				e.printStackTrace(System.out);
			}
			// Both streams are closed again here even though the thread closes them at the end of
			// a normal copy.
			cartridgeOutputStream.close();
			cartridgeInputStream.close();
			// The result depends only on the thread's failure flag; a cancelled dialog or
			// interrupt leaves bytes unread and so sets that flag.
			bRet = !thread.hasFailed();
		}catch(Exception e){
			System.out.println("Cartridge Download interrupted...");
			System.out.println("e->"+e.toString());
			e.printStackTrace(System.out);
		}

		return bRet;

	}



    /**
     * Returns the system inventory info for a device, given the connection parameters,
     * and a map where the system inventory info will be put.
     */
    public boolean getInventoryInfo(Properties detectParams, Properties inventoryFields) {
	    String addr = null;
		String sysname = null;
		String SysDescription = null;
		String PrimaryOwnerContact = null;
		String sysVersion = null;
		addr = detectParams.getProperty("DEVICE_ACCESS_IP_ADDRESS");
		// Builds the URL by the same protocol rule as supportsDeviceType, so an unknown protocol
		// value leaves the address without a scheme.
		String protocol = System.getProperty("lambda.bcmdda.transport.protocol");
		if(protocol != null)
		{
			if(protocol.equals("https"))
				addr = new String("https://"+addr);
			else if(protocol.equals("http"))
				addr = new String("http://"+addr);
		}
		else
		{
			addr = new String("https://"+addr);
		}
        String cimUser;
        String password;
        cimUser = detectParams.getProperty("DEVICE_ACCESS_USER");
        password = detectParams.getProperty("DEVICE_ACCESS_PASSWORD");
        CIMNameSpace cimnamespace = new CIMNameSpace(addr, "/root/cimv2");
        UserPrincipal userprincipal = new UserPrincipal(cimUser);
        PasswordCredential passwordcredential = new PasswordCredential(password);
        CIMClient client = null;
        try
        {
            client = new CIMClient(cimnamespace, userprincipal, passwordcredential, "cim-xml");
        }
        catch (javax.wbem.cim.CIMException cimexception)
        {
			// client is still null when its constructor throws, so this branch only returns false.
			if (client != null)
			{
            		try
            		{
                		client.close();
            		}
            		catch (javax.wbem.cim.CIMException cimexception1)
            		{
            		}
			}            		
            return false;
        }
        if(client == null)
        {
        	return false;
        }
        try
        {
            // Reads name, contact and software version from the first BCM_System instance; with no
            // instances the fields keep their old values and the method can still return true.
            Enumeration test = client.enumerateInstances(new CIMObjectPath("BCM_System", "/root/cimv2"));
            if (test != null && test.hasMoreElements())
            {
			    CIMInstance cin = (CIMInstance) test.nextElement();
                if(cin != null) {
        	        	sysname = cin.getProperty("SystemName").getValue().getValue().toString();
	    	        	// Fields are written as each property is read, so a failure on a later
	    	        	// property leaves the earlier ones already set in the caller's map.
	    	        	inventoryFields.setProperty("SysName", sysname);
                        
                    // Get Owner Contact Name
					PrimaryOwnerContact = cin.getProperty("PrimaryOwnerContact").getValue().getValue().toString();
					inventoryFields.setProperty("SysContact", PrimaryOwnerContact);

                    // Get SysVersion
					sysVersion = cin.getProperty("SystemVersion").getValue().getValue().toString();
					inventoryFields.setProperty("sysSwVersion", sysVersion);

        	    }//if-cin
            }//if-test
            // The description comes from the Model of the first BCM_M50Chassis instance; unlike
            // updateAccessPoint there is no fallback to another chassis class.
            test = client.enumerateInstances(new CIMObjectPath("BCM_M50Chassis", "/root/cimv2"));
            if (test != null && test.hasMoreElements())
            {
			    CIMInstance cin = (CIMInstance) test.nextElement();
                if(cin != null) {
                    // Get SysDescription
					SysDescription = cin.getProperty("Model").getValue().getValue().toString();
					inventoryFields.setProperty("SysDescription", SysDescription);


        	    }//if-cin
            }//if-test
        }//try
        catch (javax.wbem.cim.CIMException cimexception1)
        {
			// A CIM query failure closes the client and reports failure, even if some fields were
			// already filled.
			if (client != null)
			{
            		try
            		{
                		client.close();
            		}
            		catch (javax.wbem.cim.CIMException cimexception2)
            		{
            		}
			}            		
            return false;
        }
        catch (Exception e) {
    		// Other exceptions are logged and give false without reaching the close below.
    		log.error(e.getClass().getName()+": "+e.getMessage(),e);
        	return false;
		}
        
        
			// Normal path: the client is closed and true is returned, whatever fields were found.
			if (client != null)
			{
            		try
            		{
                		client.close();
            		}
            		catch (javax.wbem.cim.CIMException cimexception)
            		{
            		}
			}            		
        return true;
    }


    /**
     * Returns the longest run starting at the first character parsable as a float; for "v12.5x"
     * from 0, "1" starts at index 1, then "12", "12." and "12.5" parse, so "12.5" is the answer.
     * With no number, or pos past the end, null is returned.
     */
    private String getNextNumber(String text, int pos) {
        int startNum = -1;
        String answer = null;

        for(int i=pos; i<text.length(); i++) {
            try {
                if(startNum<0) {
                    Float.parseFloat(text.substring(i,i+1));
                    startNum = i;
                    answer = text.substring(i, i+1);
                } else {
                    // Each longer candidate ending before index i is retried; a parse failure
                    // keeps the last good answer and the scan goes on.
                    Float.parseFloat(text.substring(startNum, i));
                    answer = text.substring(startNum, i);
                }
            } catch(NumberFormatException nfe) {
               // thats expected
            } catch(Exception e) {
                // thats not expected
                return null;
            }
        }

        return answer;
    }



	/////////////////////////
	//
	// Helper Classes
	//
	//////////////////////////

	/**
	 * <code>CartridgeDownloadThread</code> copies the cartridge stream to the
	 * output stream while showing a progress dialog; the copy stops when the
	 * thread is interrupted or the dialog is cancelled.
	 */
	private class CartridgeDownloadThread extends Thread {
		/**
		 * Read by downloadCartridge from the polling thread while run updates it.
		 */
		private int totalBytesRead=0;
		/**
		 * Volatile because downloadCartridge reads it from another thread after the copy ends.
		 */
		private volatile boolean failed=false;
		private int bytesToDownload=0;
		private InputStream inStream;
	    private OutputStream outStream;
	    private ProgressDialog pd;
	    
	    private CartridgeDownloadThread()
		{
			super("BCM Detector Cartridge Download Thread");
		}
	
		public boolean hasFailed(){
			return failed;
		}

		public int getBytesRead(){
			return totalBytesRead;
		}
		
	    public CartridgeDownloadThread(InputStream in, OutputStream out, int totalBytesLength, ProgressDialog progress )
		{
			super( "BCM Detector Cartridge Download Thread" );
			inStream = in;
			outStream = out;
			pd = progress;
			bytesToDownload=totalBytesLength;
		}
		
		/**
		 * Copies in 8192-byte chunks until end of stream, interrupt or dialog cancel, then closes
		 * both streams and disposes the dialog on the event thread.
		 */
		public void run(){
			pd=new ProgressDialog(true,false,true);
			pd.create(-1);
			pd.setLabel("Transfering cartridge - ");
	        try {
	            System.err.println("ImageSendThread::run()");
	            BufferedInputStream bis = new BufferedInputStream(inStream);
	            byte[] buf = new byte[8192];
	            // The first chunk is read before the loop so the loop test can see end of stream
	            // on an empty input.
	            int bytesRead = bis.read(buf, 0, buf.length);
	            totalBytesRead=0;
	            // An interrupt or a cancelled dialog ends the copy before end of stream, leaving
	            // the last chunk unwritten.
	            while(bytesRead >=0 && this.isInterrupted() == false && pd.isProgressCancelled() == false) {
	                totalBytesRead+=bytesRead;
	                outStream.write(buf, 0, bytesRead);
	                bytesRead = bis.read(buf, 0, buf.length);
					pd.setLabel("Transferring cartridge - "+(totalBytesRead/1000)+ "KB of " + (bytesToDownload/1000)+"KB");
	            }
	            // Stopping with bytes still being read (not -1) means the copy was cut short, so
	            // it counts as failure.
	            if(bytesRead >= 0) failed = true;
	            outStream.flush();
	            outStream.close();
	    		inStream.close();
	        }
	        catch( Exception e ) {
	            // Any I/O or dialog error marks the download failed; the dialog is still completed
	            // and disposed below.
	            failed = true;
	            System.out.println("CartridgeDownloadThread Exception->"+e.toString());
	        }
            pd.complete();
	        // Disposal is queued on the Swing event thread because the dialog is a UI object.
	        SwingUtilities.invokeLater(new DisposeWindow(pd));
	    }
	}

	/**
	 * Used as a Runnable passed to invokeLater, so its run executes on the event thread and it is
	 * never started as a thread; a null dialog is ignored.
	 */
	private class DisposeWindow extends Thread {
        ProgressDialog pd = null;
        private DisposeWindow(ProgressDialog pdToDispose) {
            pd = pdToDispose;
        }

        public void run() {
            if(pd != null) {
                pd.dispose();
            }
            pd = null;
        }
    }





    // ************************************************

    /**
     * Updates the specified access point with the following information,
     * hostname, contact, software version, description, and devicetype.
     * @param accessPoint
     * @throws Exception
     */
    public void updateAccessPoint(AccessPoint accessPoint) throws Exception {
        // Skips the device entirely if CIM discovery is turned off.
        if (!supportsCIMDiscovery()) return;

		
        Properties detectParams = accessPoint.getDetectionParameters();

	    String ipaddress = detectParams.getProperty("DEVICE_ACCESS_IP_ADDRESS");
		String username = detectParams.getProperty("DEVICE_ACCESS_USER");
		String password = detectParams.getProperty("DEVICE_ACCESS_PASSWORD");

        // All three credentials are checked before any network work, each with its own message.
        if(ipaddress == null || ipaddress.length()<1) {
            throw new Exception("IP Address is required.");
        }

        if(username == null || username.length()<1) {
            throw new Exception("User ID field is required.");
        }

        if(password == null || password.length()<1) {
            throw new Exception("Password field is required.");
        }

		//Set the IP value with the correctly formated protocol prefix
		String protocol = System.getProperty("lambda.bcmdda.transport.protocol");
		// Same protocol rule as the other CIM methods; the namespace below is built from the URL
		// alone, while each query names /root/cimv2 itself.
		if(protocol != null)
		{
			if(protocol.equals("https"))
				ipaddress = new String("https://"+ipaddress);
			else if(protocol.equals("http"))
				ipaddress = new String("http://"+ipaddress);
		}
		else
		{
			ipaddress = new String("https://"+ipaddress);
		}
		
		
        CIMNameSpace cimnamespace = new CIMNameSpace(ipaddress);
        UserPrincipal userprincipal = new UserPrincipal(username);
        PasswordCredential passwordcredential = new PasswordCredential(password);
        CIMClient client = null;

        try {
            client = new CIMClient(cimnamespace, userprincipal, passwordcredential, "cim-xml");
        } catch (javax.wbem.cim.CIMException cimexception) {
            // An access-denied error becomes a readable credential message; any other CIM error is
            // rethrown unchanged, so the caller sees every failure to connect.
            String id = cimexception.getID();
			if(id!=null){
				if(id.equals("CIM_ERR_ACCESS_DENIED")){
            		throw new Exception("Failed to create a communication with the device. Please check the user id/password fields and the device.");
				}
			}
            if (client != null) {
                try {
                    client.close();
                }
                catch (javax.wbem.cim.CIMException cimexception1) {
                }
            }
            throw cimexception;
        }
        // Web page and connect actions are enabled once a client is created, before any inventory
        // query succeeds.
        accessPoint.setWebPageItemEnabled(true);
        accessPoint.setConnectItemEnabled(true);



        // The inventory map is filled in place and then handed back through setInventoryParameters
        // at the end.
        Properties inventoryFields = accessPoint.getInventoryParameters();

   		try{
            // Failure here marks the device type Unknown but does not stop the chassis lookup that
            // follows, which may set the type again.
            Enumeration test = client.enumerateInstances(new CIMObjectPath("BCM_System", "/root/cimv2"));
            if (test != null && test.hasMoreElements())
            {
			    CIMInstance cin = (CIMInstance) test.nextElement();
                if(cin != null) {
        	        	String sysname = cin.getProperty("SystemName").getValue().getValue().toString();
	    	        	inventoryFields.setProperty("SysName", sysname);

					String primaryOwnerContact = cin.getProperty("PrimaryOwnerContact").getValue().getValue().toString();
					inventoryFields.setProperty("SysContact", primaryOwnerContact);

					String sysVersion = cin.getProperty("SystemVersion").getValue().getValue().toString();
					inventoryFields.setProperty("sysSwVersion", sysVersion);
                }
            }
        }catch(Exception e){
    		log.error(e.getClass().getName()+": "+e.getMessage(),e);
           accessPoint.setDeviceType("Unknown");
        }



   		try{
            // The M50 chassis class is tried first; a CIM error falls back to the main chassis
            // class, while any other error marks the type Unknown.
            Enumeration test = client.enumerateInstances(new CIMObjectPath("BCM_M50Chassis", "/root/cimv2"));
            if (test != null && test.hasMoreElements())
            {
            	log.debug("Get the Sys Desc form the BCM_M50Chassis");
			    CIMInstance cin = (CIMInstance) test.nextElement();
                if(cin != null) {
        	        String sysDescription = cin.getProperty("Model").getValue().getValue().toString();
        	        log.info("Device Description " + sysDescription);

                    // Get SysDescription
                    inventoryFields.setProperty("SysDescription", sysDescription);
                    accessPoint.setDeviceType(sysDescription);
        	    }
            }
        } catch(javax.wbem.cim.CIMException cimexception1) {

			// Fall back to the main chassis class
			try{
				// The same Model-to-description and device type mapping as above, for devices that
				// answer with the main chassis class.
				Enumeration test = client.enumerateInstances(new CIMObjectPath("BCM_MainChassis", "/root/cimv2"));
				if (test != null && test.hasMoreElements())
				{
					log.debug("Get the Sys Desc form the BCM_MainChassis");
					CIMInstance cin = (CIMInstance) test.nextElement();
					if(cin != null) {
						String sysDescription = cin.getProperty("Model").getValue().getValue().toString();
						log.info("Device Description " + sysDescription);
	                    		// Get SysDescription
	                   	 	inventoryFields.setProperty("SysDescription", sysDescription);
	                   	 	accessPoint.setDeviceType(sysDescription);
	        	    	}
	           	}
			} catch(javax.wbem.cim.CIMException cimexception) {
            	        accessPoint.setDeviceType("Unknown");
            	        log.error(cimexception.getClass().getName()+": "+cimexception.getMessage(),cimexception);
       		}catch(Exception e){
            	     	accessPoint.setDeviceType("Unknown");
    			log.error(e.getClass().getName()+": "+e.getMessage(),e);
	   		}
        } catch(Exception e){
              	accessPoint.setDeviceType("Unknown");
		    	log.error(e.getClass().getName()+": "+e.getMessage(),e);
        } finally {
            // The client is closed on every path after it was created; a close failure is only
            // logged.
            if (client != null) {
                try {
                    client.close();
                }
                catch (javax.wbem.cim.CIMException cimexception) {
		    log.error(cimexception.getClass().getName()+": "+cimexception.getMessage(),cimexception);
                }
            }
        }

        // Writing the map back makes the update explicit whether or not getInventoryParameters
        // handed out the live map.
        accessPoint.setInventoryParameters(inventoryFields);
    }


    /**
     * Devices for this detector are added without an extra validation step.
     */
    public boolean isValidationRequiredWhenAddingDevice(AccessPoint accessPoint) {
        return false;
    }




}
