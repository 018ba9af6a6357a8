/*
 * Model class for web setup, registering four attribute IDs (enabled flag, port, IP address list
 * and directory), each under a GROUP.ATTRIBUTE key.
 */
package com.ixrolio.optivity.ncs.drivers.core.model.web;
import com.ixrolio.optivity.ncs.*;
import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;
public class WebSetup extends Model implements WebSetupConstants
{
    public static final DirectoryEntryClass type = 
            new DirectoryEntryClassImpl ("com.ixrolio.optivity.ncs.drivers.core.model.web.WebSetup");

    public interface Constants extends WebSetupConstants {}
    public WebSetup () {
        addAttributeID ("ENABLED.ENABLED", ENABLED__ENABLED);
        addAttributeID ("PORT.PORT", PORT__PORT);
        // Unlike FTPSetup, the IP address here is a list attribute.
        addAttributeID ("IP_ADDRESS.IP_ADDRESS", IP_ADDRESS__IP_ADDRESS);
        addAttributeID ("DIRECTORY.DIRECTORY", DIRECTORY__DIRECTORY);
    }
}
