/*
 * Text attribute IDs read by SNMPNetworkImportable: the import IP address and the import community
 * string, each using one name for group and attribute.
 */
package com.ixrolio.optivity.ncs.drivers.core.model.io;
import com.ixrolio.optivity.ncs.*;
import com.ixrolio.optivity.configurator.DirectoryEntryClassImpl;

    public interface SNMPNetworkImportableConstants 
    {
        public static final TextAttributeID IMPORT_IP_ADDRESS__IMPORT_IP_ADDRESS = new TextAttributeID ("IMPORT_IP_ADDRESS", "IMPORT_IP_ADDRESS");
        public static final TextAttributeID IMPORT_COMMUNITY_STRING__IMPORT_COMMUNITY_STRING = new TextAttributeID ("IMPORT_COMMUNITY_STRING", "IMPORT_COMMUNITY_STRING");

    }
