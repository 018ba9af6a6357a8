/*
 * Stand-in for AdventNet's SNMP API (com.adventnet.snmp.beans), which no registry serves:
 * the target bean SNMPSessionImpl drives. It sends GET, GETNEXT and SET requests for the
 * object identifiers set on it to one agent, through SNMP4J (v1 and v2c by community).
 * A request answers null when it fails (timeout, error status, no such object); the reason
 * is then given by getErrorString(). The timeout is in seconds, as the SNMP preferences keep
 * it. A loaded MIB file is checked to hold a MIB module; its names are not resolved, since
 * the session always names objects by numeric OID.
 */
package com.adventnet.snmp.beans;

import com.adventnet.snmp.mibs.MibException;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;

public class SnmpTarget
{
   private String _host = "127.0.0.1";
   private int _port = 161;
   private String _community = "public";
   private int _version = SnmpConstants.version1;
   private int _retries;
   private int _timeout = 5;
   private String[] _oids = new String[0];
   private String _errorString;

   public void setTargetHost(String host)
   {
      _host = host;
   }

   public void setTargetPort(int port)
   {
      _port = port;
   }

   public void setCommunity(String community)
   {
      _community = community;
   }

   /** 0 = v1, 1 = v2c, 3 = v3 **/
   public void setSnmpVersion(int version)
   {
      _version = version;
   }

   public void setRetries(int retries)
   {
      _retries = retries;
   }

   /** @param timeout seconds to wait for an answer **/
   public void setTimeout(int timeout)
   {
      _timeout = timeout;
   }

   public void loadMibs(String mibFile) throws MibException, FileNotFoundException, IOException
   {
      FileInputStream in = new FileInputStream(mibFile);
      String text;
      try
      {
         text = new String(in.readAllBytes(), "ISO-8859-1");
      }
      finally
      {
         in.close();
      }
      if ( !text.matches("(?s).*DEFINITIONS\\s*::=\\s*BEGIN.*") )
         throw new MibException("No MIB module in " + mibFile);
   }

   public void setObjectID(String oid)
   {
      _oids = new String[] { oid };
   }

   public void setObjectIDList(String[] oids)
   {
      _oids = oids;
   }

   public String getErrorString()
   {
      return _errorString;
   }

   /** @return the value of the object, or null **/
   public String snmpGet()
   {
      String[] result = snmpGetList();
      return result == null ? null : result[0];
   }

   /** @return the values of the objects, or null **/
   public String[] snmpGetList()
   {
      PDU response = request(PDU.GET, null);
      if ( response == null )
         return null;
      String[] result = new String[response.size()];
      for ( int i=0; i<result.length; ++i )
         result[i] = new SnmpVar(response.get(i).getVariable()).toString();
      return result;
   }

   /** @return the objects following the objects, with their values, or null **/
   public SnmpVarBind[] snmpGetNextVariableBindings()
   {
      PDU response = request(PDU.GETNEXT, null);
      if ( response == null )
         return null;
      SnmpVarBind[] result = new SnmpVarBind[response.size()];
      for ( int i=0; i<result.length; ++i )
         result[i] = new SnmpVarBind(response.get(i));
      return result;
   }

   /** Sets the object to the value; @return the value set, or null **/
   public SnmpVar snmpSetVariable(SnmpVar value)
   {
      SnmpVar[] result = snmpSetVariables(new SnmpVar[] { value });
      return result == null ? null : result[0];
   }

   /** Sets the objects to the values; @return the values set, or null **/
   public SnmpVar[] snmpSetVariables(SnmpVar[] values)
   {
      PDU response = request(PDU.SET, values);
      if ( response == null )
         return null;
      SnmpVar[] result = new SnmpVar[response.size()];
      for ( int i=0; i<result.length; ++i )
         result[i] = new SnmpVar(response.get(i).getVariable());
      return result;
   }

   // sends one request for the object identifiers (with the values, for a SET)
   private PDU request(int type, SnmpVar[] values)
   {
      _errorString = null;
      Snmp snmp = null;
      try
      {
         CommunityTarget target = new CommunityTarget(new UdpAddress(InetAddress.getByName(_host), _port),
                                                      new OctetString(_community));
         target.setVersion(_version);
         target.setRetries(_retries);
         target.setTimeout(_timeout * 1000L);
         PDU pdu = DefaultPDUFactory.createPDU(target, type);
         for ( int i=0; i<_oids.length; ++i )
         {
            String oid = _oids[i].startsWith(".") ? _oids[i].substring(1) : _oids[i];
            pdu.add(new VariableBinding(new OID(oid), values == null ? new Null() : values[i].getVariable()));
         }
         snmp = new Snmp(new DefaultUdpTransportMapping());
         snmp.listen();
         ResponseEvent event = snmp.send(pdu, target);
         PDU response = event.getResponse();
         if ( response == null )
            _errorString = "Request timed out to " + _host + ":" + _port;
         else if ( response.getErrorStatus() != PDU.noError )
            _errorString = response.getErrorStatusText();
         else
         {
            for ( int i=0; i<response.size() && _errorString == null; ++i )
               if ( response.get(i).getVariable().isException() )
                  _errorString = response.get(i).getVariable() + " (" + _oids[i] + ")";
         }
         return _errorString == null ? response : null;
      }
      catch ( IOException e )
      {
         _errorString = e.toString();
         return null;
      }
      finally
      {
         if ( snmp != null )
         {
            try
            {
               snmp.close();
            }
            catch ( IOException e )
            {
               // the request is over
            }
         }
      }
   }
}
