/*
 * Stand-in for AdventNet's SNMP API (com.adventnet.snmp.snmp2), which no registry serves:
 * an OBJECT IDENTIFIER (dotted, with or without a leading '.'), carried by SNMP4J.
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.OID;

public class SnmpOID extends SnmpVar
{
   public SnmpOID(String oid)
   {
      super(new OID(oid.startsWith(".") ? oid.substring(1) : oid));
   }
}
