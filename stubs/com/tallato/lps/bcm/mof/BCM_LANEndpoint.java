/*
 * Stand-in for a schema bean of the BCM cartridge: BCM_LANEndpoint, a LAN port of the BCM,
 * named by DeviceID, with its IP address (writable; a change touches the whole instance) and
 * subnet mask.
 */
package com.tallato.lps.bcm.mof;

import com.tallato.eem.data.mof.MofClass;
import com.tallato.eem.data.pub.DataEntryException;
import com.tallato.eem.data.pub.DataEntryProperty;
import com.tallato.eem.data.pub.DataEntryQualifier;
import com.tallato.eem.service.dataengine.cimom.DataModelBean;

public class BCM_LANEndpoint extends DataModelBean {

	public String[] getSubClassNames() {
		return new String[0];
	}

	public MofClass getDataEntryClass() {
		try {
			return new MofClass("BCM_LANEndpoint", "BCM_ManagedElement", null, new DataEntryProperty[] {
					createProperty("DeviceID", (Object) null, BCM_ManagedElement.STRING, new DataEntryQualifier[] {
							createQualifier("Key", Boolean.TRUE, BCM_ManagedElement.BOOLEAN),
							createQualifier("MaxLen", new Long(32), BCM_ManagedElement.UINT32) }),
					createProperty("IPAddress", (Object) null, BCM_ManagedElement.STRING, new DataEntryQualifier[] {
							createQualifier("Write", Boolean.TRUE, BCM_ManagedElement.BOOLEAN),
							createQualifier("SideEffect", "instance", BCM_ManagedElement.STRING),
							createQualifier("MaxLen", new Long(15), BCM_ManagedElement.UINT32) }),
					createProperty("SubnetMask", (Object) null, BCM_ManagedElement.STRING, new DataEntryQualifier[] {
							createQualifier("MaxLen", new Long(15), BCM_ManagedElement.UINT32) }) }, null);
		} catch (DataEntryException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
}
