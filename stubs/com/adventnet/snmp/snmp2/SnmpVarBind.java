/*
 * Stand-in for AdventNet's SNMP API (com.adventnet.snmp.snmp2), which no registry serves:
 * an object identifier with its value, as an agent returned it. Its text is "OID: value"
 * with the OID dotted and led by '.', which SNMPSessionImpl.getNext splits at the ':'.
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.VariableBinding;

public class SnmpVarBind
{
   private SnmpOID _oid;
   private SnmpVar _variable;

   /** Wraps a binding of an SNMP4J response **/
   public SnmpVarBind(VariableBinding binding)
   {
      _oid = new SnmpOID(binding.getOid().toDottedString());
      _variable = new SnmpVar(binding.getVariable());
   }

   public SnmpOID getObjectID()
   {
      return _oid;
   }

   public SnmpVar getVariable()
   {
      return _variable;
   }

   public String toString()
   {
      return _oid + ": " + _variable;
   }
}
