/*
 * Keeps a syslog setup's port editable only while syslog is off. On each attribute change of a
 * SYSLOGSetup entry it checks whether the changed attribute is the enabled flag, reads that flag's
 * current value back from the entry, and sets the port attribute's enabled state to the opposite,
 * attaching a Justification message. Changes to other attributes pass through untouched.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryClass;
import com.ixrolio.optivity.ncs.Justification;
import com.ixrolio.optivity.ncs.drivers.core.model.syslog.SYSLOGSetup;
import com.ixrolio.optivity.ncs.events.ChangeAttributeEvent;
import com.ixrolio.optivity.ncs.events.ChangeAttributeListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;

/**
 * Listener for handling SYSLOG enable operation.
 * When enable/disable is set to true, Port can not be changed
 */
public class SYSLOGSetupListener implements ChangeAttributeListener
{
    public ListenerResult handleChangeAttributeEvent(ChangeAttributeEvent event)
    {
        DirectoryEntry targetObject = event.getTarget();

        if (event.getAttributeID().equals(SYSLOGSetup.ENABLED__ENABLED))
        {
            // The value is read back from the target entry; for example, true leads to the port
            // being disabled, and false to it being enabled.
            boolean value = ((Boolean)targetObject.
                             getAttributeValue(SYSLOGSetup.ENABLED__ENABLED)).booleanValue();

            if (value)
            {
                Justification just = new Justification(this,"Can not change the parameter when Syslog is enabled");
                targetObject.setAttributeEnabled(SYSLOGSetup.PORT__PORT,false,
                    just);
            }
            else
            {
                Justification just = new Justification(this,"Can change the parameter when Syslog is disabled");
                targetObject.setAttributeEnabled(SYSLOGSetup.PORT__PORT,true,
                    just);
            }
        }

        return OK;
    }

    public DirectoryEntryClass[] getTargetClasses()
    {
        // Limits this listener to SYSLOGSetup entries.
        return new DirectoryEntryClass[] { SYSLOGSetup.type };
    }
}
