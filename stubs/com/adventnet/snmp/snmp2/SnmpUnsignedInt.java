/*
 * Stand-in for AdventNet's SNMP API (com.adventnet.snmp.snmp2), which no registry serves:
 * an Unsigned32, carried by SNMP4J.
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.UnsignedInteger32;

public class SnmpUnsignedInt extends SnmpVar
{
   public SnmpUnsignedInt(long value)
   {
      super(new UnsignedInteger32(value));
   }
}
