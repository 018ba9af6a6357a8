/*
 * Stand-in for AdventNet's SNMP API (com.adventnet.snmp.snmp2), which no registry serves.
 * An SNMP value: it holds the SNMP4J variable that carries it, its type is the ASN.1 tag
 * (2 INTEGER, 4 OCTET STRING, 6 OBJECT IDENTIFIER, 64 IpAddress, 65 Counter32, 66 Gauge32,
 * 67 TimeTicks, 68 Opaque, 70 Counter64), and its text is the value as SNMPSessionImpl
 * reads and writes it (numbers plainly, object identifiers with a leading '.').
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;

public class SnmpVar
{
   private Variable _variable;

   /** Wraps a value received from or sent to an agent **/
   public SnmpVar(Variable variable)
   {
      _variable = variable;
   }

   /** The SNMP4J value sent to the agent **/
   public Variable getVariable()
   {
      return _variable;
   }

   /** The ASN.1 tag of the value's type **/
   public int getType()
   {
      return _variable.getSyntax();
   }

   public String toString()
   {
      if ( _variable instanceof OID )
         return "." + ((OID) _variable).toDottedString();
      if ( _variable instanceof TimeTicks )
         return Long.toString(_variable.toLong());
      return _variable.toString();
   }
}
