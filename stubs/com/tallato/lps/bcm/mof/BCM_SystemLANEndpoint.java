/*
 * Stand-in for a schema bean of the BCM cartridge: BCM_SystemLANEndpoint, the association of
 * the BCM (GroupComponent) with each of its LAN endpoints (PartComponent).
 */
package com.tallato.lps.bcm.mof;

import com.tallato.eem.data.mof.MofClass;
import com.tallato.eem.data.pub.DataEntryException;
import com.tallato.eem.data.pub.DataEntryProperty;
import com.tallato.eem.data.pub.DataEntryQualifier;
import com.tallato.eem.service.dataengine.cimom.DataModelBean;

public class BCM_SystemLANEndpoint extends DataModelBean {

	public String[] getSubClassNames() {
		return new String[0];
	}

	public MofClass getDataEntryClass() {
		try {
			return new MofClass("BCM_SystemLANEndpoint", null, new DataEntryQualifier[] { createQualifier(
					"Association", Boolean.TRUE, BCM_ManagedElement.BOOLEAN) }, new DataEntryProperty[] {
					createProperty("GroupComponent", (Object) null, null, "BCM_System", new DataEntryQualifier[] {
							createQualifier("Key", Boolean.TRUE, BCM_ManagedElement.BOOLEAN) }),
					createProperty("PartComponent", (Object) null, null, "BCM_LANEndpoint", new DataEntryQualifier[] {
							createQualifier("Key", Boolean.TRUE, BCM_ManagedElement.BOOLEAN) }) }, null);
		} catch (DataEntryException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
}
