package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryClass;
import com.ixrolio.optivity.ncs.Justification;
import com.ixrolio.optivity.ncs.drivers.core.model.telnet.TelnetServiceSetup;
import com.ixrolio.optivity.ncs.events.ChangeAttributeEvent;
import com.ixrolio.optivity.ncs.events.ChangeAttributeListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;

public class TelnetServiceSetupListener implements ChangeAttributeListener {

    public ListenerResult handleChangeAttributeEvent(ChangeAttributeEvent event) {
        
        // Get the object for which an attribute has changed
        DirectoryEntry targetObject = event.getTarget();
        
        if (event.getAttributeID().equals(TelnetServiceSetup.ENABLED__ENABLED)) {
            // Get the relevant attribute value
            boolean value = 
                ((java.lang.Boolean)targetObject.getAttributeValue( TelnetServiceSetup.ENABLED__ENABLED )).booleanValue();
            if( value ) {
                // If telnet is enabled, disable the port attribute
                // Create the justification for disabling the attribute
                Justification just = 
                    new Justification(this , "Can not change the parameter when Telnet is enabled");
                // Disable the attribute
                targetObject.setAttributeEnabled( 
                                                 TelnetServiceSetup.PORT__PORT,
                                                 false,
                                                 just);
            }
            else {
                // If telnet is disabled, enable the port attribute
                // create the justification for enabling the attribute
                Justification just = 
                    new Justification(this , "Can change the parameter when telnet is disabled");
                // enable the attribute
                targetObject.setAttributeEnabled( 
                                                 TelnetServiceSetup.PORT__PORT,
                                                 true,
                                                 just);
            }
        }

        return OK;
    }

    public DirectoryEntryClass[] getTargetClasses() {
        return new DirectoryEntryClass[]{TelnetServiceSetup.type};
    }

}
