/*
 * Stand-in for AdventNet's SNMP API (com.adventnet.snmp.snmp2), which no registry serves:
 * an OCTET STRING, carried by SNMP4J.
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.OctetString;

public class SnmpString extends SnmpVar
{
   public SnmpString(String value)
   {
      super(new OctetString(value));
   }
}
