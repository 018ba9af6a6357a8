/*
 * Captures a driver's name, runtime class name, support and version when it is built, together
 * with the set of type names it owns, so callers can look up ownership and driver details later
 * without holding the driver itself.
 */
package com.ixrolio.optivity.configurator;

import com.ixrolio.optivity.ncs.Driver;
import com.ixrolio.optivity.ncs.Support;
import com.ixrolio.optivity.ncs.Version;

import java.io.Serializable;
import java.util.Hashtable;

public class DriverIni implements Serializable
{
  /**
   * Used as a set, with each type name as both key and value; isTypeOwner checks only the keys.
   */
  private Hashtable _typeTable = new Hashtable();
  private Support _support;
  private Version _version;
  private String _driverType;
  private String _driverName;

  DriverIni(Driver driver, String [] typeNames)
  {
    for(int c = 0; c < typeNames.length; c++)
    {
      // Duplicate names collapse into one entry, and a null name makes Hashtable.put throw.
      _typeTable.put(typeNames[c], typeNames[c]);
    }
    _support = driver.getSupport();
    _version = driver.getVersion();
    // This is the driver's concrete class name, which is separate from the name getName returns.
    _driverType = driver.getClass().getName();
    _driverName = driver.getName();
  }

  public String getDriverName()
  {
    return _driverName;
  }

  public String getDriverType()
  {
    return _driverType;
  }


  public boolean isTypeOwner(String typeName)
  {
    return _typeTable.containsKey(typeName);
  }

  public Version getDriverVersion()
  {
    return _version;
  }

  public Support getDriverSupport()
  {
    return _support;
  }
}
