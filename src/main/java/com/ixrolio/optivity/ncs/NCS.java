/*
 * Static access point for shared runtime services. The event monitor and the SystemServices object
 * are each created once, on first use, by reflection from a class name in a system property or a
 * default. Most other public methods, and the package-private logging methods used by Log,
 * delegate to that SystemServices object. If creation fails, the error is logged, the field stays
 * null, and the next call tries again. Meanwhile the delegating methods throw
 * NullPointerException.
 */
package com.ixrolio.optivity.ncs;

import com.ixrolio.optivity.ncs.events.EventMonitor;
import com.ixrolio.optivity.ncs.net.NetworkServices;
import com.ixrolio.optivity.ncs.query.QueryConstraintFactory;
import com.ixrolio.optivity.ncs.wizard.WizardServices;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

/**
 * Container for Objects independent of data persistence
 */
public final class NCS {

/**
 * Stays null until getEventMonitor succeeds.
 */
private static com.ixrolio.optivity.ncs.events.EventMonitor eventMonitor;

private static com.ixrolio.optivity.ncs.SystemServices systemServices;
private static com.tallato.eem.service.logging.EEMLoggerI logger=null;


public static final String[] replaceableTags = {"class", "className", "icon", "id", "objectClassName",  "databaseID",  "tableID", "title"}; 

/**
 * Synchronizing on NCS.class stops two threads from both creating a monitor on their first
 * concurrent calls.
 */
public static synchronized com.ixrolio.optivity.ncs.events.EventMonitor getEventMonitor() {
  if (eventMonitor == null) {
    String eventMonitorClass = System.getProperty("event.monitor.class", "com.ixrolio.optivity.configurator.events.NullEventMonitor");
    try {
      // The named class needs an accessible no-argument constructor. A ClassCastException, when
      // the class is not an EventMonitor, is not caught here and reaches the caller.
      eventMonitor = (com.ixrolio.optivity.ncs.events.EventMonitor) Class.forName(eventMonitorClass).newInstance();
    }
    catch (InstantiationException e) {
      log().error(e.getClass().getName() + " caught in NCS::getEventMonitor() " + e.getMessage(), e);
    }
    catch (IllegalAccessException e) {
      log().error(e.getClass().getName() + " caught in NCS::getEventMonitor() " + e.getMessage(), e);
    }
    catch (ClassNotFoundException e) {
      log().error(e.getClass().getName() + " caught in NCS::getEventMonitor() " + e.getMessage(), e);
    }
  }
  
  return eventMonitor;
}

 /**
  * Fetches the EEM logger named after this class once, then reuses it.
  */
 private static com.tallato.eem.service.logging.EEMLoggerI log(){
        if(logger==null){
            logger = com.tallato.eem.service.logging.LogService.getCurrentService().getEEMLogger(NCS.class.getName());
        }
        return logger;
    }

/**
 * Uses the same lazy reflective pattern as getEventMonitor, under the same class lock, with the
 * system.services.class property. Failures go to the EEM logger, not to logError, because logError
 * needs the very object that failed to load.
 */
private static synchronized com.ixrolio.optivity.ncs.SystemServices getSystemService()  {
  if (NCS.systemServices == null) {
    String systemServicesClass = System.getProperty("system.services.class", "com.tallato.eem.service.ncs.SystemServices");
    try {
      NCS.systemServices = (com.ixrolio.optivity.ncs.SystemServices) Class.forName(systemServicesClass).newInstance();
    }
    catch (InstantiationException e) {
      log().error(e.getClass().getName() + " caught in NCS::getSystemService() " + e.getMessage(), e);
    }
    catch (IllegalAccessException e) {
      log().error(e.getClass().getName() + " caught in NCS::getSystemService() " + e.getMessage(), e);
    }
    catch (ClassNotFoundException e) {
      log().error(e.getClass().getName() + " caught in NCS::getSystemService() " + e.getMessage(), e);
    }
  }
  return NCS.systemServices;
}

public static com.ixrolio.optivity.ncs.net.NetworkServices getNetworkServices() {
  return NCS.getSystemService().getNetworkServices();
}

public static com.ixrolio.optivity.ncs.query.QueryConstraintFactory getQueryConstraintFactory() {
  return NCS.getSystemService().getQueryConstraintFactory();
}

public static DirectoryEntry getTemporaryFolder() {
  return NCS.getSystemService().getTemporaryFolder();
}

public static DirectoryEntry getConfigurationDataFolder() {
  return NCS.getSystemService().getConfigurationDataFolder();
}

public static DirectoryEntry getFileManagementFolder() {
  return NCS.getSystemService().getFileManagementFolder();
}

public static DirectoryEntry getAdminFolder(){
  return NCS.getSystemService().getAdminFolder();
}

public static DirectoryEntry getSchedulerFolder(){
  return NCS.getSystemService().getSchedulerFolder();
}  

/**
 * These package-private log methods are reached through Log, which adds its own lock.
 */
static void logError(String message) {
  NCS.getSystemService().logError(message);
}

static void logCritical(String message) {
  NCS.getSystemService().logCritical(message);
}

static void logWarning(String message) {
  NCS.getSystemService().logWarning(message);
}

static void logTrace(String message) {
  NCS.getSystemService().logTrace(message);
}

static void logInformation(String message) {
  NCS.getSystemService().logInformation(message);
}

public static Version getSystemVersion() {
  return NCS.getSystemService().getSystemVersion();
}

public static WizardServices getWizardServices() {
  return NCS.getSystemService().getWizardServices();
}


}
