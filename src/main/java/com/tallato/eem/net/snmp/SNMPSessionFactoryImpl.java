package com.tallato.eem.net.snmp;

import com.ixrolio.optivity.ncs.net.snmp.ObjectIdentifier;
import com.ixrolio.optivity.ncs.net.snmp.SNMPSession;
import com.ixrolio.optivity.ncs.net.snmp.SNMPSessionFactory;
import com.ixrolio.optivity.ncs.net.snmp.SNMPType;
import com.ixrolio.optivity.ncs.net.snmp.VariableBinding;
import com.ixrolio.optivity.ncs.net.snmp.Version;

import java.net.InetAddress;

public class SNMPSessionFactoryImpl extends SNMPSessionFactory
{
   /** Constructor to set up link with SNMPSessionFactory **/
   public SNMPSessionFactoryImpl()
   {
      // Sets up link with factory for getting SNMPSession
      ObjectIdentifier.setSNMPSessionFactory(this);

      // Sets up link with factory for VariableBindings
      VariableBinding.setVariableBindingFactory(this);
   }

   /**
    * Create an SNMP session with default parameters
    * @param host The SNMP host
    * @param community SNMP community string
    * @param version SNMP version
    */
   @Override
   public SNMPSession createSNMPSession(InetAddress host, String community, Version version)
   {
      return new SNMPSessionImpl(host, community, version);
   }

   /**
    * Create an SNMP session with specific parameters
    * @param host The SNMP host
    * @param community SNMP community string
    * @param version SNMP version
    */
   @Override
   public SNMPSession createSNMPSession(InetAddress host, String community, Version version, int port, int timeout, int retries)
   {
      return new SNMPSessionImpl(host, community, version, port, timeout, retries);
   }
   /** Creates an ObjectIdentifier **/
   @Override
   public ObjectIdentifier createObjectIdentifier(String oid, SNMPType type)
   {
     return new ObjectIdentifierImpl(oid, type);
   }

   /** Creates a VariableBinding **/
   @Override
   public VariableBinding createVariableBinding(ObjectIdentifier oid, String value)
   {
     return new VariableBindingImpl(oid, value);
   }
   
}
