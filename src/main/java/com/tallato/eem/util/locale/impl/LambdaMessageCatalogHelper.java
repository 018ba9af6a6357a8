package com.tallato.eem.util.locale.impl;

import com.ixrolio.optivity.ncs.Driver;
import com.tallato.eem.cartridge.DeviceCartridge;
import com.tallato.eem.service.cartridge.mbean.CartridgeManager;

import java.util.Hashtable;

/**
 * The message catalog helper of the Lambda application. Besides the Lambda
 * catalog it finds the message catalog of a cartridge component: the class
 * that the cartridge's getLocalizationResource() names, loaded through the
 * cartridge's class loader, whose constructor adds the component's resources.
 */
public class LambdaMessageCatalogHelper extends StandAloneMessageCatalogHelper
{
    /** key=component (cartridge) id, val=its catalog class */
    private Hashtable catalogs = new Hashtable();

    public Class getComponentMessageCatalog(String componentID)
    {
        Class answer = super.getComponentMessageCatalog(componentID);
        if (answer == null && componentID != null)
        {
            answer = (Class)catalogs.get(componentID);
            if (answer == null)
            {
                Driver driver = CartridgeManager.getCurrent().getDriver(componentID);
                if (driver instanceof DeviceCartridge && ((DeviceCartridge)driver).getLocalizationResource() != null)
                {
                    try
                    {
                        answer = driver.getClass().getClassLoader()
                            .loadClass(((DeviceCartridge)driver).getLocalizationResource());
                        answer.newInstance(); // adds the component's resources
                        catalogs.put(componentID, answer);
                    }
                    catch (Exception e)
                    {
                        System.err.println(e.getClass().getName() + ": " + e.getMessage());
                        answer = null;
                    }
                }
            }
        }
        return answer;
    }
}
