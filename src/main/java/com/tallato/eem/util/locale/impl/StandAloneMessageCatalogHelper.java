package com.tallato.eem.util.locale.impl;

import com.tallato.eem.util.locale.BaseMessageCatalog;
import com.tallato.eem.util.locale.MessageCatalog;
import com.tallato.eem.util.locale.MessageCatalogHelper;

/**
 * The message catalog helper of the stand-alone view engine: there is no
 * cartridge being worked on, only the Lambda catalog.
 */
public class StandAloneMessageCatalogHelper implements MessageCatalogHelper
{
    public String getHelpSuffix()
    {
        return null;
    }

    public String getComponentID()
    {
        return null;
    }

    public Class getComponentMessageCatalog(String componentID)
    {
        if (BaseMessageCatalog.defaultComponentID.equals(componentID))
            return MessageCatalog.class;
        return null;
    }
}
