/*
 * Stand-in for AdventNet's SNMP API (com.adventnet.snmp.snmp2), which no registry serves:
 * an IpAddress (dotted quad), carried by SNMP4J.
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.IpAddress;

public class SnmpIpAddress extends SnmpVar
{
   public SnmpIpAddress(String address)
   {
      super(new IpAddress(address));
   }
}
