/*
 * Stand-in for a schema bean of the BCM cartridge: BCM_Unassigned_Set, a set that is not
 * assigned to the set template whose list BCM_Set_Template.createUnassignedList made: the set's
 * key, name, directory number, model and the template it is assigned to (blank for none).
 */
package com.tallato.lps.bcm.mof;

import com.tallato.eem.data.mof.MofClass;
import com.tallato.eem.data.pub.DataEntryException;
import com.tallato.eem.data.pub.DataEntryProperty;
import com.tallato.eem.data.pub.DataEntryQualifier;
import com.tallato.eem.service.dataengine.cimom.DataModelBean;

public class BCM_Unassigned_Set extends DataModelBean {

	public String[] getSubClassNames() {
		return new String[0];
	}

	public MofClass getDataEntryClass() {
		try {
			return new MofClass("BCM_Unassigned_Set", null, null, new DataEntryProperty[] {
					createProperty("CoreTel_Set_Key", (Object) null, BCM_ManagedElement.STRING,
							new DataEntryQualifier[] { createQualifier("Key", Boolean.TRUE, BCM_ManagedElement.BOOLEAN) }),
					createProperty("Name", (Object) null, BCM_ManagedElement.STRING, new DataEntryQualifier[0]),
					createProperty("SetDN", (Object) null, BCM_ManagedElement.STRING, new DataEntryQualifier[0]),
					createProperty("Model", (Object) null, BCM_ManagedElement.STRING, new DataEntryQualifier[0]),
					createProperty("currentTemplate", (Object) null, BCM_ManagedElement.STRING, new DataEntryQualifier[0]) },
					null);
		} catch (DataEntryException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
}
