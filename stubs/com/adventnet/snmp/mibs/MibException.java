/*
 * Stand-in for AdventNet's SNMP API (com.adventnet.snmp.mibs), which no registry serves:
 * thrown when a file given to SnmpTarget.loadMibs holds no MIB module.
 */
package com.adventnet.snmp.mibs;

public class MibException extends Exception
{
   public MibException(String message)
   {
      super(message);
   }
}
