package com.tallato.eem.service.access.impl;

import com.tallato.eem.cartridge.DeviceDataAdaptorCouldNotConnectException;
import com.tallato.eem.service.access.ejb.AccessPointSession;
import com.tallato.eem.service.access.ejb.AccessPointSessionHome;
import com.tallato.eem.service.detection.plugin.Detector;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.swing.ImageIcon;

/**
 * An AccessPoint represents a logical way to access a managed device.
 * An AccessPoint has the following features:
 * -a name: could be just the IP address or theoretically a symbolic name
 * -currently, the unique id is the ip address. However,
 *   the uniqueness of the Key is not guaranteed (i.e. it is the developer's responsibility to
 *   ensure the uniqueness of the key).
 * -an access point has a key
 * -an access point has 3 sets of properties: detection parameters (used to detect
 *   a device and determine if a detector is on the system that can handle the device), connection
 *   parameters (used to connect to a device), and inventory parameters (basic information
 *   about the device)
 * -an access point has a getDetector() method to access the detector which
 *   handles this access point
 * -an access point has a getConnection() method that returns the current connection
 *   object, which is specific to the connection type
 * -an access point has a getContext() method that returns the Object handle to the
 *   context to which this device should be attached
 */
public class AccessPoint implements Serializable {

	/* folder in which this AccessPoint is located */
  private AccessPointFolder folder = null;

	/* detection information: protocol and credentials required to detect the device */
	private Properties detectInfo = null;

	/* connection information: protocol and credentials required to connect to the device */
	private Properties connectInfo = null;

	/* inventory information: information about device */
	private Properties inventoryInfo = null;

	/* unique ID for this access point */
	private AccessPointKey key = null;

	/** default root folder */
	public static AccessPointFolder defaultFolder = null;

	private Detector detector = null;

  private static EEMLoggerI log = null;

  private String _eol = System.getProperty("line.separator");
  
  private boolean connected = false;
  
  private Object connection;

	private boolean isWebPageEnabled = true;    
	private boolean isConnectEnabled = true;    
  
	private String deviceType;

  private boolean isSelected;    
    
  private String port = "80";

  private transient String cartridgeID = null;

  private ImageIcon imageIcon = null;
  
  public AccessPoint(AccessPointFolder apf, Properties p) {
    if (log == null) {
      log = LogService.getCurrentService().getEEMLogger(getClass().getName());
    }
		this.folder = apf;
        if (p != null){
    detectInfo = (Properties) p.clone(); }

		// copy the address into the connection properties as well
		setConnectionProperty("DEVICE_ACCESS_IP_ADDRESS", getAddress());
		key = new AccessPointKey(getAddress());
	}

	public AccessPoint(AccessPointKey key) {
		this(defaultFolder, key);
	}

	public AccessPoint(AccessPointFolder apf, AccessPointKey aKey) {
    if (log == null) {
      log = LogService.getCurrentService().getEEMLogger(getClass().getName());
    }
		this.folder = apf;
		this.key = aKey;

		detectInfo = new Properties();
		detectInfo.setProperty("DEVICE_ACCESS_IP_ADDRESS", key.getKey());
		connectInfo = new Properties();
		connectInfo.setProperty("DEVICE_ACCESS_IP_ADDRESS", key.getKey());
	}

	/**
	 * Two AccessPoints are considered to be equal if they have the same unique key.
	 */
	public boolean equals(Object other) {
		try {
			AccessPoint ap = (AccessPoint) other;
			return ap != null && getKey().equals(ap.getKey());
		} catch (ClassCastException e) {
			return false;
		}
	}

	public int hashCode() {
		return getKey().hashCode();
	}

  /**
   * Gets the context (currently an AccessPointFolder instance)
   * in which this device should be displayed.
   */
  public Object getContext() {
    return folder;
  }

  /**
   * Gets the unique id for this access point.
   */
  public AccessPointKey getKey() {
    return key;
  }

  /**
   * get the detection properties.
   */
  public Properties getDetectionParameters() {
    if (detectInfo == null) detectInfo = new Properties();
    return detectInfo;
  }

  /**
   * get the connection properties.
   */
  public Properties getConnectionParameters() {
    if (connectInfo == null) connectInfo = new Properties();
    return connectInfo;
  }

  /**
   * get the inventory properties.
   */
  public Properties getInventoryParameters() {
    if (inventoryInfo == null) inventoryInfo = new Properties();
    return inventoryInfo;
  }

    public void setDetectionParameters(Properties props) {
        if (props != null) {
            if (detectInfo == null) detectInfo = new Properties();
            Enumeration en = props.keys();
            while (en.hasMoreElements()) {
                String key = (String)en.nextElement();
                if (key == null) continue;
                String value = props.getProperty(key);
                if (value == null) continue;
                detectInfo.setProperty(key, value);
            }
        }
    }
    public void setConnectionParameters(Properties props) {
        if (props != null) {
            if (connectInfo == null) connectInfo = new Properties();
            Enumeration en = props.keys();
            while (en.hasMoreElements()) {
                String key = (String)en.nextElement();
                if (key == null) continue;
                String value = props.getProperty(key);
                if (value == null) continue;
                connectInfo.setProperty(key, value);
            }
        }
    }
    public void setInventoryParameters(Properties props) {
        if (props != null) {
            if (inventoryInfo == null) inventoryInfo = new Properties();
            Enumeration en = props.keys();
            while (en.hasMoreElements()) {
                String key = (String)en.nextElement();
                if (key == null) continue;
                String value = props.getProperty(key);
                if (value == null) continue;
                inventoryInfo.setProperty(key, value);
            }
        }
    }

    /**
     * Sets one or more properties of a generic type.
     */
    public void setParameters(Properties props) {

        Enumeration en = props.keys();
        while (en.hasMoreElements()) {
            String key = (String)en.nextElement();
            String value = props.getProperty(key);
            boolean isDefinedValue = false;

            if (connectInfo.containsKey(key)) {
                connectInfo.setProperty(key, value);
                isDefinedValue = true;
            }               
            if (detectInfo.containsKey(key)) {
                detectInfo.setProperty(key, value);
                isDefinedValue = true;
            }

            if (!isDefinedValue) {
                getInventoryParameters().setProperty(key, value);
            }
            
        }
    }

  /**
   * set an inventory property.
   */
  public void setInventoryProperty(String key, String value) {
    if (inventoryInfo == null) inventoryInfo = new Properties();
    if ((key != null) && (value != null)) {
      inventoryInfo.setProperty(key, value);
    }
  }

  /**
   * get an inventory property.
   */
  public String getInventoryProperty(String key) {
    if (inventoryInfo == null) return null;
    return (String)inventoryInfo.get(key);
  }

    /**
     * set a detection property.
     */
    public void setDetectionProperty(String key, String value) {
        if (detectInfo == null) detectInfo = new Properties();
        if ((key != null) && (value != null)) {
            detectInfo.setProperty(key, value);
        }
    }

  /**
   * get a detection property.
   */
  public String getDetectionProperty(String key) {
    if (detectInfo == null) return null;
    return (String)detectInfo.get(key);
  }

  /**
   * sets a connection property.
   */
  public void setConnectionProperty(String key, String value) {
    if (connectInfo == null) connectInfo = new Properties();
    if ((key != null) && (value != null)) {
      connectInfo.setProperty(key, value);
    }
  }

  /**
   * gets a connection.
   */
  public Object getConnection() {
    return connection;
  }
  
  /**
   * gets a connection property.
   */
  public String getConnectionProperty(String key) {
    if (connectInfo == null) return null;
    return (String)connectInfo.get(key);
  }

  /**
   * sets the IP address in both the detection and connection info.
   */
  public void setAddress(String addr) {
    if ((addr != null) && (addr.trim().length() > 0)) {
      setDetectionProperty("DEVICE_ACCESS_IP_ADDRESS", addr);
      setConnectionProperty("DEVICE_ACCESS_IP_ADDRESS", addr);
      key = new AccessPointKey(addr);
    }
  }

  /**
   * gets the IP address from the detection info, falling back
   * to the connection info if it is not set there.
   */
  public String getAddress() {
    String addr = getDetectionProperty("DEVICE_ACCESS_IP_ADDRESS");
    if ((addr == null) || (addr.length() == 0)) {
      addr = getConnectionProperty("DEVICE_ACCESS_IP_ADDRESS");
    }
    return addr;
  }

  /**
   * get the user id from the connection properties.
   */
  public String getUserID() {
    return getConnectionProperty("DEVICE_ACCESS_USER");
  }

    /**
     * Sets user id on  both detection and connect parameters
     */
    public void setUserID(String id) {
        setConnectionProperty("DEVICE_ACCESS_USER", id);
        setDetectionProperty("DEVICE_ACCESS_USER", id);
    }

  /**
   * get the password from the connection properties, falling back
   * to the detection properties.
   */
  public String getPassword() {
    String pswd = getConnectionProperty("DEVICE_ACCESS_PASSWORD");
    if ((pswd == null) || (pswd.length() == 0)) {
      pswd = getDetectionProperty("DEVICE_ACCESS_PASSWORD");
    }
    return pswd;
  }
  /**
   * Sets password on  both detection and connect parameters
   */
  public void setPassword(String pswd) {
    setConnectionProperty("DEVICE_ACCESS_PASSWORD", pswd);
    setDetectionProperty("DEVICE_ACCESS_PASSWORD", pswd);
  }

    /**
     * get the community string
     */
    public String getCommunityString() {
        return getDetectionProperty("DEVICE_ACCESS_COMMUNITY");
    }
    /**
     * set the community string on the detection parameters
     */
    public void setCommunityString(String cs) {
        setDetectionProperty("DEVICE_ACCESS_COMMUNITY", cs);
    }

  public String toString() {
    return getName();
  }

  public String toVerboseString() {
    String answer = "AccessPoint: " + _eol;
    if (displayName != null) {
      answer = answer + "  display name - " + displayName + _eol;
    }
    if (detectInfo != null) {
      answer = answer + "  detection parameters - " + _eol + propertiesToString(detectInfo);
    }
    if (connectInfo != null) {
      answer = answer + "  connection parameters - " + _eol + propertiesToString(connectInfo);
    }
    if (inventoryInfo != null) {
      answer = answer + "  inventory parameters - " + _eol + propertiesToString(inventoryInfo);
    }
    return answer;
  }

  private String propertiesToString(Properties props) {
    String answer = "";
    if (props != null) {
      Enumeration en = props.keys();
      boolean firstProp = true;
      while (en.hasMoreElements()) {
        if (firstProp) {
          firstProp = false;
        } else {
          answer = answer + _eol;
        }
        String key = (String)en.nextElement();
        String value = props.getProperty(key);
        answer = answer + key + "=" + value;
      }
    }
    answer = answer + _eol;
    return answer;
  }

  /**
   * sets the hardware version in the inventory.
   */
  public void setHardwareVersion(String version) {
    setInventoryProperty("sysHwVersion", version);
  }

  /**
   * sets the software version in the inventory.
   */
  public void setSoftwareVersion(String version) {
    setInventoryProperty("sysSwVersion", version);
  }

  /**
   * gets the hardware version.
   */
  public String getHardwareVersion() {
    return getInventoryProperty("sysHwVersion");
  }

  /**
   * gets the software version.
   */
  public String getSoftwareVersion() {
    return getInventoryProperty("sysSwVersion");
  }

  /**
   * gets the detector. It is looked up once and then cached.
   */
  public Detector getDetector() {
    if (detector == null) {
      String detectorID = getDetectorID();
      AccessPointSession apSession = null;
      try {
        InitialContext context = new InitialContext();
        AccessPointSessionHome home = (AccessPointSessionHome)context.lookup("AccessPointSession");
        apSession = home.create();
        detector = apSession.getDetector(detectorID);
      } catch (RemoteException e) {
        log.error(e.getClass().getName() + ": " + e.getMessage(), e);
      } catch (CreateException e) {
        log.error(e.getClass().getName() + ": " + e.getMessage(), e);
      } catch (NamingException e) {
        log.error(e.getClass().getName() + ": " + e.getMessage(), e);
      } catch (Exception e) {
        log.error(e.getClass().getName() + ": " + e.getMessage(), e);
      } finally {
        if (apSession != null) {
          try {
            apSession.remove();
          } catch (RemoteException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
          } catch (RemoveException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
          }
        }
      }
    }
    return detector;
  }

  /**
   * gets the cartridge id remembered while connected.
   */
  public String getConnectedCartridgeID() {
 
    return this.cartridgeID; 
  }

  /**
   * connect to the device represented by this access point via
   * the set of detection properties.
   */
  public Object connect() throws DeviceDataAdaptorCouldNotConnectException {
    connection = getDetector().openConnection(detectInfo);
    return connection;
  }
  
  /**
   * logout from the device that this access point represents
   */
  public void logout() {
  	connection = null;
  }

  /**
   * Get the cartridge id for this device by querying the detector.
   */
  public String getCartridgeID() throws DeviceDataAdaptorCouldNotConnectException {
      
      //
      // If connected and we have an ID, return that.
      //
      if (isConnected() && (cartridgeID != null))
          return cartridgeID;
      
    //
    // If a value is forced by system property, return that
    //
    String cartridgeIDByForce = System.getProperty("Lambda.CartridgeID.force");
    if (cartridgeIDByForce != null && cartridgeIDByForce.length() > 0) {
        return cartridgeIDByForce;
    }
      
      //
      // If we are already connected, or if a connection is in
      // progress, put the connection in detectInfo so it can
      // be reused.
      //
      try {
          if (connection != null)
              detectInfo.put("CONNECTION", connection);
          
          String cid = getDetector().getCartridgeID(detectInfo);
          
          if (isConnected())
              cartridgeID = cid;
          
          return cid;
      }
      finally {
          detectInfo.remove("CONNECTION");
      }
  }
    
    public void setCartridgeID(String id) {
        cartridgeID = id;
    }

  /**
   * Get the detector id for this device from the detection properties.
   */
  public String getDetectorID() {
    return getDetectionProperty("detectorID");
  }

    public void setDetectorID(String id) {
        setDetectionProperty("detectorID", id);
    }
    
    /**
     * Sets the parent folder.
     */
    public void setParent(AccessPointFolder apf) {
        folder = apf;
    }

  /**
   * gets the parent folder
   */
  public AccessPointFolder getParent() {
    return folder;
  }

  public void setConnected(boolean state) {
      connected = state;
      if (! connected)
          cartridgeID = null;
  }
  
  public boolean isConnected() {
  	return connected;
  }

  private String displayName = null;

  /**
   * Gets the friendly name if it is set, else return the IP address.
   */
  public String getName() {
    if ((displayName != null) && (displayName.length() > 0)) {
      return displayName;
    } else {
      return getAddress();
    }
  }

  public void setName(String name) {
    if ((name != null) && (name.length() > 0)) {
      displayName = name;
    }
  }


  public long getAddressAsLong() {
  	String ipAddress = getAddress();
  	
  	StringTokenizer tok = new StringTokenizer(ipAddress, ".");
  	
  	String first = tok.nextToken();
  	String second = tok.nextToken();
  	String third = tok.nextToken();
  	String fourth = tok.nextToken();
  	
  	long one = Long.parseLong(first);
  	long two = Long.parseLong(second);
  	long three = Long.parseLong(third);
  	long four = Long.parseLong(fourth);
  	
  	long answer = (((((one * 256) + two) * 256) + three) * 256 + four);
  	
  	return answer;
  }
  
  public void setWebPageItemEnabled(boolean enabled) {
  	isWebPageEnabled = enabled;
  }
  
  public boolean isWebPageItemEnabled() {
  	return isWebPageEnabled;
  }
  
  public void setConnectItemEnabled(boolean enabled) {
  	isConnectEnabled = enabled;
  }
  
  public boolean isConnectItemEnabled() {
  	return isConnectEnabled;
  }
  
  public void setDeviceType(String devType) {
  	deviceType = devType;
  }
  
  public String getDeviceType() {
  	return deviceType;
  }
  
  public void setSelected(boolean enabled) {
  	isSelected = enabled;
  }
  
  public boolean isSelected() {
  	return isSelected;
  }

  public void setPort(String webport) {
  	port = webport;
  }
  
  public String getPort() {
  	return port;
  }

  public ImageIcon getImageIcon() {
    if(this.getDetector() == null) return null;

    if(imageIcon == null) {
      this.imageIcon = this.getDetector().getUnconnectedDeviceImage();
    }

    return this.imageIcon;
  }

  public void setImageIcon(ImageIcon imageIcon) {
    this.imageIcon = imageIcon;
  }

}
