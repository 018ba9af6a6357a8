/*
 * Model class for syslog setup, registering an enabled ID and a port ID under the keys
 * ENABLED.ENABLED and PORT.PORT.
 */
package com.ixrolio.optivity.ncs.drivers.core.model.syslog;
import com.ixrolio.optivity.ncs.*;
import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;
public class SYSLOGSetup extends Model implements SYSLOGSetupConstants
{
    public static final DirectoryEntryClass type = 
            new DirectoryEntryClassImpl ("com.ixrolio.optivity.ncs.drivers.core.model.syslog.SYSLOGSetup");

    public interface Constants extends SYSLOGSetupConstants {}
    public SYSLOGSetup () {
        // The IDs come from SYSLOGSetupConstants through the implemented interface.
        addAttributeID ("ENABLED.ENABLED", ENABLED__ENABLED);
        addAttributeID ("PORT.PORT", PORT__PORT);
    }
}
