/*
 * Package-private concrete subclass that lets this package create ObjectIdentifier instances.
 */
package com.tallato.eem.net.snmp;

import com.ixrolio.optivity.ncs.net.snmp.ObjectIdentifier;
import com.ixrolio.optivity.ncs.net.snmp.SNMPType;

class ObjectIdentifierImpl extends ObjectIdentifier
{
   /** Constructor **/
   public ObjectIdentifierImpl(String oid, SNMPType type)
   {
      // The OID string and type pass unchanged to the superclass.
      super(oid, type);
   }
}
