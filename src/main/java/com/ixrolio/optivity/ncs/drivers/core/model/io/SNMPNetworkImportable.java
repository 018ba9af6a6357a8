/*
 * Model class for an SNMP network import entry, registering the import IP address and community
 * string text attribute IDs when constructed.
 */
package com.ixrolio.optivity.ncs.drivers.core.model.io;
import com.ixrolio.optivity.ncs.*;
import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;
public class SNMPNetworkImportable extends Model implements SNMPNetworkImportableConstants
{
    public static final DirectoryEntryClass type = 
            new DirectoryEntryClassImpl ("com.ixrolio.optivity.ncs.drivers.core.model.io.SNMPNetworkImportable");

    public interface Constants extends SNMPNetworkImportableConstants {}
    public SNMPNetworkImportable () {
        // Each key is the group and attribute joined by a dot, and each constant name joins them
        // with a double underscore.
        addAttributeID ("IMPORT_IP_ADDRESS.IMPORT_IP_ADDRESS", IMPORT_IP_ADDRESS__IMPORT_IP_ADDRESS);
        addAttributeID ("IMPORT_COMMUNITY_STRING.IMPORT_COMMUNITY_STRING", IMPORT_COMMUNITY_STRING__IMPORT_COMMUNITY_STRING);
    }
}
