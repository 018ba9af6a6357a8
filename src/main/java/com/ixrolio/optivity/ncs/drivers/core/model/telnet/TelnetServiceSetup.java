/*
 * Model class for the telnet service setup, registering a boolean enabled flag and an integral
 * port under GROUP.ATTRIBUTE keys.
 */
package com.ixrolio.optivity.ncs.drivers.core.model.telnet;
import com.ixrolio.optivity.ncs.*;
import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;
public class TelnetServiceSetup extends Model implements TelnetServiceSetupConstants
{
    public static final DirectoryEntryClass type = 
            new DirectoryEntryClassImpl ("com.ixrolio.optivity.ncs.drivers.core.model.telnet.TelnetServiceSetup");

    /**
     * The nested Constants interface lets code reach these IDs as TelnetServiceSetup.Constants.
     */
    public interface Constants extends TelnetServiceSetupConstants {}
    public TelnetServiceSetup () {
        addAttributeID ("ENABLED.ENABLED", ENABLED__ENABLED);
        addAttributeID ("PORT.PORT", PORT__PORT);
    }
}
