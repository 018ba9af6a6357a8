/*
 * Stand-in for a schema bean of the BCM cartridge: BCM_CoreTelephony_Set_Shadow, a telephone
 * set of the BCM as the set templates see it: its key, name, directory number and model.
 */
package com.tallato.lps.bcm.mof;

import com.tallato.eem.data.mof.MofClass;
import com.tallato.eem.data.pub.DataEntryException;
import com.tallato.eem.data.pub.DataEntryProperty;
import com.tallato.eem.data.pub.DataEntryQualifier;
import com.tallato.eem.service.dataengine.cimom.DataModelBean;

public class BCM_CoreTelephony_Set_Shadow extends DataModelBean {

	public String[] getSubClassNames() {
		return new String[0];
	}

	public MofClass getDataEntryClass() {
		try {
			return new MofClass("BCM_CoreTelephony_Set_Shadow", null, null, new DataEntryProperty[] {
					createProperty("coretel_Set_key", (Object) null, BCM_ManagedElement.STRING,
							new DataEntryQualifier[] { createQualifier("Key", Boolean.TRUE, BCM_ManagedElement.BOOLEAN) }),
					createProperty("setName", (Object) null, BCM_ManagedElement.STRING, new DataEntryQualifier[0]),
					createProperty("setDN", (Object) null, BCM_ManagedElement.STRING, new DataEntryQualifier[0]),
					createProperty("Model", (Object) null, BCM_ManagedElement.STRING, new DataEntryQualifier[0]) }, null);
		} catch (DataEntryException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
}
