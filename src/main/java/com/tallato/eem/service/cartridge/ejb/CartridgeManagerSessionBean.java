/*
 * Serves cartridge content by delegating to the CartridgeManager singleton: it reads a cartridge's
 * root view model into a String, reads a named resource into a byte array, and loads a cartridge
 * by name. No state is kept between calls.
 */
package com.tallato.eem.service.cartridge.ejb;

import com.tallato.eem.cartridge.DeviceCartridge;
import com.tallato.eem.cartridge.DeviceDataAdaptor;
import com.tallato.eem.service.cartridge.mbean.CartridgeManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class CartridgeManagerSessionBean implements SessionBean
{
   public void ejbCreate() throws RemoteException, CreateException
   {
   }

   /**
    * Returns null when no driver is registered under the ID. Otherwise it asks the driver for its
    * root view model name and reads the stream CartridgeManager returns for it in 8 KB chunks.
    */
   public String getRootViewModel(String cartridgeID)
   throws EJBException, RemoteException
   {
      CartridgeManager cm = CartridgeManager.getCurrent();
      DeviceCartridge driver = (DeviceCartridge) cm.getDriver(cartridgeID);
      if(null == driver) return null;

      String modelName = driver.getRootViewModel();
      InputStream is = cm.getViewModel(modelName, cartridgeID);
      try
      {

      String answer = "";
      byte[] buf = new byte[8192];
      int bytesRead = 0;

      while(true)
      {
         try
         {
            bytesRead = is.read(buf, 0, buf.length);
            if(bytesRead < 0) break;
         }
         catch(IOException e)
         {
            e.printStackTrace();
            // A read error ends the call with the text gathered so far instead of an exception.
            return answer;
         }

         answer += new String(buf, 0, bytesRead);
      }

      return answer;
      }
      finally
      {
         // This runs after both the normal return and the early return on error, and a failed
         // close is only printed.
         try { is.close(); } catch(IOException e) { e.printStackTrace(); }
      }
   }

   /**
    * Read failures become a RemoteException that names the resource.
    */
   public byte[] getResource(String resourceName, boolean loadall)
   throws RemoteException
   {
      CartridgeManager cm = CartridgeManager.getCurrent();
      InputStream is = cm.loadResource(resourceName, loadall);

      byte[] buf = new byte[8192];
      ByteArrayOutputStream baos = new ByteArrayOutputStream();

      try
      {
         // read returns -1 at end of stream, which ends the loop. For example, a 20000-byte
         // resource is written as 8192, 8192 and 3616 bytes.
         for(int bytesRead = is.read(buf); bytesRead >= 0; bytesRead = is.read(buf))
         {
            baos.write(buf, 0, bytesRead);
         }
      }
      catch(IOException e)
      {
         throw new RemoteException("could not get resource '" +resourceName +"'", e);
      }
      finally
      {
         try { is.close(); } catch(IOException e) { e.printStackTrace(); }
      }

      return baos.toByteArray();
   }

   public void ejbActivate() throws EJBException, RemoteException {}
   public void ejbPassivate() throws EJBException, RemoteException {}
   public void ejbRemove() throws EJBException, RemoteException {}
   public void setSessionContext(SessionContext sessionContext) throws EJBException, RemoteException {}

   public void remove() throws RemoteException, RemoveException {}

   public void loadCartridge(String cartridgeName)
   {
      // Hands the name to CartridgeManager, which initializes the driver from that cartridge file.
      CartridgeManager.getCurrent().loadCartridge(cartridgeName);
   }

   public DeviceDataAdaptor getDataAdaptor()
   {
       return null;
   }
}
