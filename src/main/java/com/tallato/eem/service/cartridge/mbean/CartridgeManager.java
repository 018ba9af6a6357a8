package com.tallato.eem.service.cartridge.mbean;

import com.ixrolio.optivity.configurator.ConfiguratorDriverContext;
import com.ixrolio.optivity.ncs.AttributeID;
import com.ixrolio.optivity.ncs.BooleanAttributeID;
import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Driver;
import com.ixrolio.optivity.ncs.IntegralAttributeID;
import com.ixrolio.optivity.ncs.ListAttributeID;
import com.ixrolio.optivity.ncs.RadioAttributeID;
import com.ixrolio.optivity.ncs.TextAttributeID;
import com.tallato.eem.cartridge.DeviceCartridge;
import com.tallato.eem.cartridge.DeviceDataAdaptorCouldNotConnectException;
import com.tallato.eem.service.access.impl.AccessPoint;
import com.tallato.eem.service.detection.mbean.DetectionService;
import com.tallato.eem.service.detection.plugin.Detector;

import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

/**
   The CartridgeManager class manages the loading of cartridges and provides
   methods to find the cartridge for a given access point and to load
   models, resources and classes from cartridges
*/
public class CartridgeManager implements CartridgeManagerMBean
{

   private static CartridgeManager theInstance = null;
   public CartridgeManager()
   {
      if(theInstance != null)
         throw new RuntimeException("Attempted to create multiple cartridge managers.");
      theInstance = this;
   }

   public static CartridgeManager getCurrent()
   {
      if(theInstance == null) {
         theInstance = new CartridgeManager();
      }
      return theInstance;
   }

   /** Starts the CartridgeManagerMBean */
   public void start() throws Exception
   {
      ConfiguratorDriverContext cdc = ConfiguratorDriverContext.getCurrent();
      if(null == cdc)
          cdc = new ConfiguratorDriverContext();
   }

   public void stop() throws Exception
   {
   }


   /**
   	Returns the driver registered under the given ID.
   */
   public Driver getDriver(String driverID)
   {
      return ConfiguratorDriverContext.getCurrent().getDriver(driverID);
   }

   public DeviceCartridge getCartridge(String cartridgeID)
   {
       return (DeviceCartridge) getDriver(cartridgeID);
   }

   /**
    * Finds a driver appropriate for the given AccessPoint.  If no cartridge
    * has been assigned to the AccessPoint, the configured detectors are used
    * to determine one, which is then stored on the AccessPoint.
    */
   public Driver getDriver(AccessPoint ap) throws DeviceDataAdaptorCouldNotConnectException
   {

      ConfiguratorDriverContext.getCurrent();
      Driver driver = null;
      Vector allDrivers = new Vector();
      String deviceFamily;

      Properties detectionParams;

      //////////////////////////////////////////////////////////////////////////
      /// Get attributes we need as local source
      ///

      ap.getAddress();
      detectionParams = ap.getDetectionParameters();
      ap.getConnectionParameters();
      ap.getInventoryParameters();

      //////////////////////////////////////////////////////////////////////////
      /// Do Detection
      ///

      // Get a collection of all detectors that have been configured.

      Detector dector = null;
      Vector detectors = DetectionService.getCurrent().getDetectionPlugins();

      String cartridgeName = ap.getCartridgeID();

      // if a cartridge has been assigned, skip detection
      if(cartridgeName == null ) {
          // Use the detector whose device family matches the detector ID
          // of the access point.

          detection:
          for (int i=0;i<detectors.size();i++) {
             dector = (Detector)detectors.elementAt(i);

             String[] deviceFamilies = dector.getDeviceFamilyName();
             for (int k=0;k<deviceFamilies.length;k++) {
             deviceFamily = deviceFamilies[k];
             if ( deviceFamily.equals(ap.getDetectorID()) ){
                cartridgeName = dector.getCartridgeID(detectionParams);
                ap.setCartridgeID(cartridgeName);
                break detection;
             }
             }
          }
      }

      if ((driver = getDriver(cartridgeName)) != null) {
         return driver;
      }

      // Otherwise look for a driver with a matching ID among the known drivers
      for (int i=0;i<allDrivers.size();i++) {
         driver = (Driver)allDrivers.elementAt(i);
         if (driver.getDriverID().equals(cartridgeName))
            return driver;
      }

      return null;

   }

   /**
   	Copies the values from the given properties into the matching
   	attributes of the DirectoryEntry.
   */
   private void populatePropertySet(DirectoryEntry de, Properties props)
   {
      AttributeID[] ids = de.getAttributeIDs();

      String value;
      for( int i=0; i< ids.length; i++){
         value = props.getProperty(ids[i].toString());
         if (value != null) {
            if ( ids[i] instanceof BooleanAttributeID) {
               BooleanAttributeID id = (BooleanAttributeID) ids[i];
               de.setAttributeValue(id, "true".equalsIgnoreCase(value) ? true : false);
            } else if ( ids[i] instanceof IntegralAttributeID) {
               IntegralAttributeID id = (IntegralAttributeID) ids[i];
               try {
                  de.setAttributeValue(id, Long.parseLong(value));
               } catch (NumberFormatException nfe) {
                  // Do nothing
               }
            } else if ( ids[i] instanceof ListAttributeID) {
               ListAttributeID id = (ListAttributeID) ids[i];
               de.setAttributeValue(id, value);
            } else if ( ids[i] instanceof RadioAttributeID) {
               RadioAttributeID id = (RadioAttributeID) ids[i];
               de.setAttributeValue(id, value);
            } else if ( ids[i] instanceof TextAttributeID) {
               TextAttributeID id = (TextAttributeID) ids[i];
               de.setAttributeValue(id, value);
            }
         }
      }
   }

   public ClassLoader[] getDriverClassLoaders()
   {
      ClassLoader[] driverClassLoaders = ConfiguratorDriverContext.getCurrent().getClassLoaders();
      ClassLoader[] answer = new ClassLoader[driverClassLoaders.length +1];

      System.arraycopy(driverClassLoaders, 0, answer, 0, driverClassLoaders.length);
      answer[answer.length -1] = ConfiguratorDriverContext.class.getClassLoader();

      return answer;
   }

   public void loadCartridge(String cartridgeFileName)
   {
      ConfiguratorDriverContext.getCurrent().initializeDriver(cartridgeFileName);
   }

   public InputStream getDataModel(String modelName, String cartridgeId)
   {
      if(!modelName.endsWith(".mof"))
      {
         modelName += ".mof";
      }
      return ConfiguratorDriverContext.getCurrent().getResourceAsStream(modelName, cartridgeId);
   }

   public InputStream getViewModel(String modelName, String cartridgeId)
   {
       ConfiguratorDriverContext cdc = ConfiguratorDriverContext.getCurrent();

      if(!modelName.endsWith(".vml"))
      {
         modelName += ".vml";
      }
      InputStream definedDataModel = ConfiguratorDriverContext.getCurrent().getResourceAsStream(modelName, cartridgeId);
      if(definedDataModel != null) return definedDataModel;

      // there was no data model.  Create one.
      return cdc.generateViewSpec(modelName.substring(0, modelName.length() - ".vml".length()));

   }

   public InputStream getNmlModel(String modelName)
   {
      if(!modelName.endsWith(".nml"))
      {
         modelName += ".nml";
      }
      return ConfiguratorDriverContext.getCurrent().getResourceAsStream(modelName, null);
   }

   public InputStream loadResource(String resourceName, String cartridgeID)
   {
       DeviceCartridge cartridge = getCartridge(cartridgeID);

       // Get the classloader
       ClassLoader classloader = cartridge.getClass().getClassLoader();

       // Obtain the InputStream
       InputStream resStream = classloader.getResourceAsStream(resourceName);

       return resStream;
   }

   public InputStream loadResource(String resourceName, boolean loadall)
   {
       ConfiguratorDriverContext cdc = ConfiguratorDriverContext.getCurrent();
       InputStream resStream = cdc.getResourceAsStream(resourceName, null);
       return resStream;
   }

   public Class loadClass(String className, String cartridgeID) throws ClassNotFoundException
   {
       DeviceCartridge cartridge = getCartridge(cartridgeID);

       // Get the classloader
       ClassLoader classloader = cartridge.getClass().getClassLoader();

       // Load the class
       return classloader.loadClass(className);

   }

   public Class loadClass(String className, boolean fromAll) throws ClassNotFoundException
   {
       ConfiguratorDriverContext cdc = ConfiguratorDriverContext.getCurrent();

       // Load the class
       return cdc.getClass(className);

   }
}
