/*
 * Stand-in for AdventNet's SNMP API (com.adventnet.snmp.snmp2), which no registry serves:
 * a Counter32, carried by SNMP4J.
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Counter32;

public class SnmpCounter extends SnmpVar
{
   public SnmpCounter(long value)
   {
      super(new Counter32(value));
   }
}
