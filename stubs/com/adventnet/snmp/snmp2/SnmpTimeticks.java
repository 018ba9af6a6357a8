/*
 * Stand-in for AdventNet's SNMP API (com.adventnet.snmp.snmp2), which no registry serves:
 * a TimeTicks value (hundredths of a second), carried by SNMP4J.
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.TimeTicks;

public class SnmpTimeticks extends SnmpVar
{
   public SnmpTimeticks(long value)
   {
      super(new TimeTicks(value));
   }
}
