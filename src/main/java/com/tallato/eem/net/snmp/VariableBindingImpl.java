/*
 * Package-private subclass that creates VariableBinding objects pairing an ObjectIdentifier with a
 * string value.
 */
package com.tallato.eem.net.snmp;

import com.ixrolio.optivity.ncs.net.snmp.ObjectIdentifier;
import com.ixrolio.optivity.ncs.net.snmp.VariableBinding;

class VariableBindingImpl extends VariableBinding
{
   /** Constructor **/
   VariableBindingImpl(ObjectIdentifier oid, String value)
   {
      // Both arguments pass unchanged to the superclass.
      super(oid, value);
   }
}
