/*
 * Stand-in for AdventNet's SNMP API (com.adventnet.snmp.snmp2), which no registry serves:
 * a Gauge32, carried by SNMP4J.
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Gauge32;

public class SnmpGauge extends SnmpVar
{
   public SnmpGauge(long value)
   {
      super(new Gauge32(value));
   }
}
