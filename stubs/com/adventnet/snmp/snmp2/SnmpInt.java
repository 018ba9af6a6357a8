/*
 * Stand-in for AdventNet's SNMP API (com.adventnet.snmp.snmp2), which no registry serves:
 * an INTEGER, carried by SNMP4J.
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Integer32;

public class SnmpInt extends SnmpVar
{
   public SnmpInt(int value)
   {
      super(new Integer32(value));
   }
}
