/*
 * Network importer that decides from SNMP details (address, community string, sysObjectID and
 * sysDescr values) whether it can handle a device.
 */
package com.ixrolio.optivity.ncs.io;

import com.ixrolio.optivity.ncs.AttributeID;
import com.ixrolio.optivity.ncs.drivers.core.model.io.SNMPNetworkImportable;

import java.net.InetAddress;

public abstract class SNMPAutoDetectImporter extends NetworkImporter {
  public abstract boolean canImport(InetAddress ipAddresss, String communityString, String sysObjectIDValue, String sysDescrValue);

  /**
   * Builds a new two-element array on each call, holding the IP address and community string
   * attribute IDs, so a caller may change it without affecting later calls.
   */
  public AttributeID[] getSNMPAutoDetectAttributeIDs() {
    AttributeID[] result = {SNMPNetworkImportable.IMPORT_IP_ADDRESS__IMPORT_IP_ADDRESS,
                            SNMPNetworkImportable.IMPORT_COMMUNITY_STRING__IMPORT_COMMUNITY_STRING};
    return result;
  }
}
