/*
 * Keeps the display name of FTP setup directory entries in step with their server name, and falls
 * back to the IP address when the server name is blank. The event framework calls
 * handleChangeAttributeEvent for entries of the class that getTargetClasses returns, and the
 * method always answers OK.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryClass;
import com.ixrolio.optivity.ncs.drivers.core.model.ftp.FTPSetup;
import com.ixrolio.optivity.ncs.events.ChangeAttributeEvent;
import com.ixrolio.optivity.ncs.events.ChangeAttributeListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;

public class FTPSetupListener implements ChangeAttributeListener
{
    @Override
    public ListenerResult handleChangeAttributeEvent(ChangeAttributeEvent event)
    {
        DirectoryEntry targetObject = event.getTarget();

        if (event.getAttributeID().equals(FTPSetup.SERVERNAME__SERVERNAME))
        {
            String value = targetObject.getAttributeValue(FTPSetup.SERVERNAME__SERVERNAME);
            // Writes the trimmed server name back, so " ftp1 " is stored as "ftp1" and also
            // becomes the entry name.
            targetObject.setAttributeValue(FTPSetup.SERVERNAME__SERVERNAME, value.trim());
            targetObject.setName(value.trim());
        }

        if (event.getAttributeID().equals(FTPSetup.IP_ADDRESS__IP_ADDRESS))
        {
            String value = targetObject.getAttributeValue(FTPSetup.SERVERNAME__SERVERNAME);
            // The IP only names the entry while no server name is set, and a whitespace-only
            // server name counts as unset.
            if( value.trim().equals("") ) {
                    String ip = targetObject.getAttributeValue(FTPSetup.IP_ADDRESS__IP_ADDRESS);
                    targetObject.setName(ip.trim());
            }
        }
                
        return OK;
    }

    @Override
    public DirectoryEntryClass[] getTargetClasses()
    {
        return new DirectoryEntryClass[]
        {
            FTPSetup.type
        };
    }
}
