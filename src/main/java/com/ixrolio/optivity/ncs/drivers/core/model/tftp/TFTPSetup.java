/*
 * Model class for TFTP setup, registering eight attribute IDs under keys of the form
 * GROUP.ATTRIBUTE. Four of them sit in the ENABLED group and the rest in the EXTERNAL, OVERWRITE
 * and DIRECTORY groups.
 */
package com.ixrolio.optivity.ncs.drivers.core.model.tftp;
import com.ixrolio.optivity.ncs.*;
import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;
public class TFTPSetup extends Model implements TFTPSetupConstants
{
    public static final DirectoryEntryClass type = 
            new DirectoryEntryClassImpl ("com.ixrolio.optivity.ncs.drivers.core.model.tftp.TFTPSetup");

    public interface Constants extends TFTPSetupConstants {}
    public TFTPSetup () {
        addAttributeID ("ENABLED.ENABLED", ENABLED__ENABLED);
        // Here the key's group differs from its attribute: ENABLED.IP_ADDRESS maps to
        // ENABLED__IP_ADDRESS, a list attribute.
        addAttributeID ("ENABLED.IP_ADDRESS", ENABLED__IP_ADDRESS);
        addAttributeID ("ENABLED.ADVERTISE", ENABLED__ADVERTISE);
        addAttributeID ("ENABLED.ADVERTISED_ADDRESS", ENABLED__ADVERTISED_ADDRESS);
        addAttributeID ("EXTERNAL.ENABLED", EXTERNAL__ENABLED);
        addAttributeID ("EXTERNAL.IP_ADDRESS", EXTERNAL__IP_ADDRESS);
        addAttributeID ("OVERWRITE.ENABLED", OVERWRITE__ENABLED);
        addAttributeID ("DIRECTORY.DIRECTORY", DIRECTORY__DIRECTORY);
    }
}
