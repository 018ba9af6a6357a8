package com.tallato.eem.net.snmp;

import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.mibs.MibException;
import com.adventnet.snmp.snmp2.SnmpCounter;
import com.adventnet.snmp.snmp2.SnmpGauge;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpIpAddress;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpTimeticks;
import com.adventnet.snmp.snmp2.SnmpUnsignedInt;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.ixrolio.optivity.ncs.Log;
import com.ixrolio.optivity.ncs.net.snmp.ObjectIdentifier;
import com.ixrolio.optivity.ncs.net.snmp.SNMPException;
import com.ixrolio.optivity.ncs.net.snmp.SNMPMibException;
import com.ixrolio.optivity.ncs.net.snmp.SNMPSession;
import com.ixrolio.optivity.ncs.net.snmp.SNMPSessionFactory;
import com.ixrolio.optivity.ncs.net.snmp.SNMPType;
import com.ixrolio.optivity.ncs.net.snmp.VariableBinding;
import com.ixrolio.optivity.ncs.net.snmp.Version;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Vector;

class SNMPSessionImpl implements SNMPSession
{
   private int _retries;
   private int _timeout;
   private InetAddress _host;
   private String _community;
   private int _port;
   private SnmpTarget _target;
   private static final int defaultPort = 161;
   private static final int blockSize = 2048;

   /** Constructor **/
   SNMPSessionImpl(InetAddress host, String community, Version version)
   {
      this(host, community, version, defaultPort, 3, 0);
   }

   /** Constructor **/
   SNMPSessionImpl(InetAddress host, String community, Version version, int port, int timeout, int retries)
   {
      _host = host;
      _port = port;
      _community = community;
      _timeout = timeout;
      _retries = retries;
      _target = new SnmpTarget();
      _target.setTargetHost(_host.getHostAddress());
      _target.setCommunity(_community);
      if ( version == SNMPSessionFactory.V1 )
         _target.setSnmpVersion(0);
      else if ( version == SNMPSessionFactory.V2C )
         _target.setSnmpVersion(1);
      else if ( version == SNMPSessionFactory.V3 )
         _target.setSnmpVersion(3);
      else  // unknown version: default to V1
       _target.setSnmpVersion(0);
      //related to target
      _target.setTargetPort(_port);
      _target.setRetries(_retries);
      _target.setTimeout(_timeout);
   }

   /**
    * Writes the specified SNMP Mib content to a file in the Mib directory
    * and loads it into the session. Errors are printed, not thrown.
    * @param mibContent The content of the Mib file
    * @param mibFileName The name of the Mib file to add
    */
   @Override
   public void loadMib(InputStream mibContent, String mibFileName)
   {
     String mibLoc = System.getProperty("mib.directory",
                                    "."+File.separator+"registry"+File.separator+"mibs");

     File mibDir = new File(mibLoc);
     try
     {
       if(!mibDir.isDirectory())
       {
         if(!mibDir.mkdirs())
         {
           Log.logError("Database could not be created: "+mibDir.toString());
           throw new SNMPMibException("can't create mib directory.");
         }
       }

       if(mibContent != null)
       {
         File mibFile = new File(mibDir, mibFileName);
         if(!mibFile.getCanonicalPath().startsWith(mibDir.getCanonicalPath() + File.separator))
         {
           throw new SNMPMibException("invalid mib file name.");
         }
         byte [] block = new byte[blockSize];
         FileOutputStream byteStream = new FileOutputStream(mibLoc+File.separator+mibFileName);
         try
         {
           int read = mibContent.read(block,0,blockSize);
    
           while(read > 0)
           {
             byteStream.write(block,0,read);
             read = mibContent.read(block,0,blockSize);
           }
         }
         finally
         {
           byteStream.close();
         }
         // stream and write the input stream to the file
  
         try
         {
           // load mibs to target
           _target.loadMibs(mibLoc+File.separator+mibFileName);
         }
         catch(MibException mib_ex)
         {
           throw new SNMPMibException("Parse erros in MIBs.");
         }
         catch(FileNotFoundException file_ex)
         {
           throw new SNMPMibException("MIB file not found.");
         }
         catch(IOException io_ex)
         {
           throw new SNMPMibException("IO error in MIBs");
         }
    }
    }
    catch(SNMPMibException m)
    {
       m.printStackTrace();
    }
    catch(IOException e)
    {
      e.printStackTrace();
    }

   }

   /**
    * Set the value of the specified OID.
    * @param oid The ObjectIdentifier value of the managed object to set.
    * @param value The OctetString value of the managed object to set.
    *
    * @exception SNMPException if:
    *    <ul>
    *    <li>The specified ObjectIdentifier was invalid
    *    <li>There was an format mismatch between the ObjectIdentifier and the
    *        supplied value
    *    <li>A timeout occured on the SNMP request
    *    </ul>
    */
   @Override
   public void set(ObjectIdentifier oid, String value) throws SNMPException
   {
      try
      {
         String oidStr = oid.getName();
         oidStr = constructAdventNetOid(oidStr);
         SNMPType theType = oid.getType();
         _target.setObjectID(oidStr);
         //construct a SnmpVar depending on the type of ObjectIdentifier
         SnmpVar toSet = constructSnmpVar(theType, value);
         SnmpVar result = _target.snmpSetVariable(toSet);
         if ( result == null )
          throw new SNMPException(_target.getErrorString());
      } catch ( Exception e )
      {
         throw new SNMPException(e.getMessage());
      }
   }

   /**
    * Retrieves the value of the specified OID.
    * @param oid The ObjectIdentifier value of the managed object to get.
    * @return The OctetString representation of the value of the managed object
    * at the specified OID.
    *
    * @exception SNMPException if:
    *    <ul>
    *    <li>The specified ObjectIdentifier was invalid
    *    <li>A timeout occured on the SNMP request
    *    </ul>
    */
   @Override
   public String get(ObjectIdentifier oid) throws SNMPException
   {
      try
      {
        String oidStr = oid.getName();
        oidStr = constructAdventNetOid(oidStr);
        _target.setObjectID(oidStr);
        String result = _target.snmpGet();
        if (result == null)
          throw new SNMPException(_target.getErrorString());

        if (oid.getType()==SNMPType.ObjectID)
          result = constructStdOid(result);

        return result;
      } catch ( Exception e )
      {
         throw new SNMPException(e.getMessage());
      }
   }

   /**
    * Set the values of the specified OIDs.
    * @param variableBinding An array of VariableBinding value of the managed objects to set.
    *
    * @exception SNMPException if:
    *    <ul>
    *    <li>One or more of the specified ObjectIdentifiers were invalid
    *    <li>There was an format mismatch between the ObjectIdentifier and the
    *        supplied value
    *    <li>A timeout occured on the SNMP request
    *    </ul>
    */
   @Override
   public void set(VariableBinding[] variableBinding) throws SNMPException
   {
      Vector oidstr_vector = new Vector();
      Vector snmpvar_vector = new Vector();
      try
      {
        //copy objectidentifier and snmpvar to vectors
        for ( int i=0; i<variableBinding.length; ++i )
        {
          String oidStr = variableBinding[i].getOid().getName();
          oidStr = constructAdventNetOid(oidStr);
          oidstr_vector.addElement(oidStr);
          snmpvar_vector.addElement(constructSnmpVar(variableBinding[i].getOid().getType(), variableBinding[i].getValue()));
        }
        //convert to raw format
        String oidstr_array[] = new String[oidstr_vector.size()];
        oidstr_vector.copyInto(oidstr_array);
        _target.setObjectIDList(oidstr_array);
        SnmpVar toSet[] = new SnmpVar[snmpvar_vector.size()];
        snmpvar_vector.copyInto(toSet);
        //do snmpsetvariables
        SnmpVar result[] = _target.snmpSetVariables(toSet);
        if( result == null )
          throw new SNMPException(_target.getErrorString());
      } catch ( Exception e )
      {
         throw new SNMPException(e.getMessage());
      }
   }

   /**
    * Retrieves the values of the specified OIDs.
    * @param oids An array of ObjectIdentifier value of the managed objects to get.
    * @return An array of the OctetString representation of the values of the managed objects
    * at the specified OIDs.
    *
    * @exception SNMPException if:
    *    <ul>
    *    <li>One or more of the specified ObjectIdentifiers were invalid
    *    <li>A timeout occured on the SNMP request
    *    </ul>
    */
   @Override
   public String [] get(ObjectIdentifier [] oids) throws SNMPException
   {
    String result[] = null;
      try
      {
        Vector oidstr_vector = new Vector();
        //copy objectidentifier to vectors
        for ( int i=0; i<oids.length; ++i )
        {
          String oidStr = oids[i].getName();
          oidStr = constructAdventNetOid(oidStr);
          oidstr_vector.addElement(oidStr);
        }
        String oidstr_array[] = new String[oidstr_vector.size()];
        oidstr_vector.copyInto(oidstr_array);
        _target.setObjectIDList(oidstr_array);
        result = _target.snmpGetList();
        if(result == null)
         throw new SNMPException(_target.getErrorString());

        for (int i=0;i<oids.length;++i)
        {
          if (oids[i].getType()==SNMPType.ObjectID)
            result[i] = constructStdOid(result[i]);
        }
        return result;
      } catch ( Exception e )
      {
         throw new SNMPException(e.getMessage());
      }
   }

   /**
    * Retrieves the next variable bindings after the specified OIDs.
    * @param oids An array of ObjectIdentifiers.
    * @return An array of the returned VariableBinding objects.
    *
    * @exception SNMPException if:
    *    <ul>
    *    <li>One or more of the specified ObjectIdentifiers were invalid
    *    <li>A timeout occured on the SNMP request
    *    </ul>
    */
   //use an extra object oriented vector to store varbinds returned
   @Override
   public VariableBinding [] getNext(ObjectIdentifier[] oids) throws SNMPException
   {
      Vector varbindVector = new Vector();
      try
      {
        Vector oidstr_vector = new Vector();
        //copy objectidentifier to vectors
        for ( int i=0; i<oids.length; ++i )
        {
          String oidStr = oids[i].getName();
          oidStr = constructAdventNetOid(oidStr);
          oidstr_vector.addElement(oidStr);
        }
        //convert objectidentifier vector back to array
        String oidstr_array[] = new String[oidstr_vector.size()];
        oidstr_vector.copyInto(oidstr_array);
        _target.setObjectIDList(oidstr_array);
        SnmpVarBind[] result = _target.snmpGetNextVariableBindings();
        if ( result == null )
         throw new SNMPException(_target.getErrorString());
        for( int i=0; i<result.length; ++i)
        {
         //get returned valid varbinds, create object-oriented varbinds
         String returnOIDStr = result[i].getObjectID().toString();
         SnmpVar varType = result[i].getVariable();
         int delimeter = result[i].toString().indexOf(':');
         String returnValStr = result[i].toString().substring(delimeter + 2);
         ObjectIdentifier theOID = ObjectIdentifier.createObjectIdentifier(constructStdOid(returnOIDStr),
                                                                           constructSNMPType(varType));
         // 6 = object identifier
         if ( varType.getType() == 6)
            returnValStr = constructStdOid(returnValStr);
         VariableBinding theVarBind = VariableBinding.createVariableBinding(theOID, returnValStr);
         varbindVector.addElement(theVarBind);
        }
        //copy VariableBinding vector to array before returning
        VariableBinding[] varbind_array = new VariableBinding[varbindVector.size()];
        varbindVector.copyInto(varbind_array);
        return varbind_array;
      } catch ( Exception e )
      {
         throw new SNMPException(e.getMessage());
      }
   }

   /**
    * Sets number of times to retry SNMP retrieval on a timeout
    * @param retries Number of times to retry
    */
   @Override
   public void setRetries(int retries)
   {
      _retries = retries;
      _target.setRetries(_retries);
   }

   /**
    * Retrieves number of times to retry SNMP retrieval on a timeout
    * @return Integer representation of number of times to retry
    */
   @Override
   public int getRetries()
   {
      return _retries;
   }

   /**
    * Set SNMP timeout
    * @param timeout The timeout
    */
   @Override
   public void setTimeout(int timeout)
   {
      _timeout = timeout;
      _target.setTimeout(_timeout);
   }

   /**
    * Get SNMP timeout
    * @return Integer representation of timeout
    */
   @Override
   public int getTimeout()
   {
      return _timeout;
   }
   
   public SnmpVar constructSnmpVar(SNMPType theType, String value)
   {
    Object o = null;
    if (theType == SNMPType.Bits)
    {
     o = new SnmpString(value);
    }
    else if (theType == SNMPType.Counter32)
    {
     o = new SnmpCounter(Long.parseLong(value));
    }
    else if (theType == SNMPType.Counter64)
    {
     o = new SnmpCounter(Long.parseLong(value));
    }
    else if (theType == SNMPType.Gauge32)
    {
     o = new SnmpGauge(Long.parseLong(value));
    }
    else if (theType == SNMPType.Integer)
    {
     o = new SnmpInt(Integer.parseInt(value));
    }
    else if (theType == SNMPType.IpAddress)
    {
     o = new SnmpIpAddress(value);
    }
    else if (theType == SNMPType.ObjectID)
    {
     o = new SnmpOID(value);
    }
    else if (theType == SNMPType.OctetString)
    {
     o = new SnmpString(value);
    }
    else if (theType == SNMPType.Opaque)
    {
     o = new SnmpString(value);
    }
    else if (theType == SNMPType.DisplayString)
    {
     o = new SnmpString(value);
    }
    else if (theType == SNMPType.TimeTicks)
    {
     o = new SnmpTimeticks(Long.parseLong(value));
    }
    else if (theType == SNMPType.NetworkAddress)
    {
     o = new SnmpIpAddress(value);
    }
    else if (theType == SNMPType.Unsigned32)
    {
     o = new SnmpUnsignedInt(Long.parseLong(value));
    }
    return (SnmpVar) o;
   } //constructSnmpVar(SNMPType, String)

   // maps the ASN.1 type tag of the variable to an SNMPType
   public SNMPType constructSNMPType(SnmpVar var)
   {
    SNMPType theType = null;
    if (var.getType() == 3)
    {
     theType = SNMPType.Bits;
    }
    else if (var.getType() == 65)
    {
     theType = SNMPType.Counter32;
    }
    else if (var.getType() == 70)
    {
     theType = SNMPType.Counter64;
    }
    else if (var.getType() == 66)
    {
     theType = SNMPType.Gauge32;
    }
    else if (var.getType() == 2)
    {
     theType = SNMPType.Integer;
    }
    else if (var.getType() == 64)
    {
     theType = SNMPType.IpAddress;
    }
    else if (var.getType() == 64)
    {
     theType = SNMPType.NetworkAddress;
    }
    else if (var.getType() == 6)
    {
     theType = SNMPType.ObjectID;
    }
    else if (var.getType() == 68)
    {
     theType = SNMPType.Opaque;
    }
    else if (var.getType() == 4)
    {
     theType = SNMPType.DisplayString;
    } 
    else if (var.getType() == 67)
    {
     theType = SNMPType.TimeTicks;
    }
    else if (var.getType() == 71)
    {
     theType = SNMPType.Unsigned32;
    }
    else if (var.getType() == 66)
    {
     theType = SNMPType.Unsigned32;
    }
    return theType;
   }
   
   public String constructAdventNetOid(String stdOid)
   {
    //AdventNet uses .oid, while standard uses oid
    if (!stdOid.startsWith("."))
     stdOid = "." + stdOid;
    return stdOid;
   }
   
   public String constructStdOid(String adventOid)
   {
    //AdventNet uses .oid, while standard uses oid
    if (adventOid.startsWith("."))
     adventOid = adventOid.substring(1);
    return adventOid;
   }
}
