/*
 * Stand-in for a schema bean of the BCM cartridge: BCM_SetTemplate_Association, the assignment
 * of a set (AssociatedSet) to a set template (theTemplate); a set has one template at most.
 */
package com.tallato.lps.bcm.mof;

import com.tallato.eem.data.mof.MofClass;
import com.tallato.eem.data.pub.DataEntryException;
import com.tallato.eem.data.pub.DataEntryProperty;
import com.tallato.eem.data.pub.DataEntryQualifier;
import com.tallato.eem.service.dataengine.cimom.DataModelBean;

public class BCM_SetTemplate_Association extends DataModelBean {

	public String[] getSubClassNames() {
		return new String[0];
	}

	public MofClass getDataEntryClass() {
		try {
			return new MofClass("BCM_SetTemplate_Association", null, new DataEntryQualifier[] { createQualifier(
					"Association", Boolean.TRUE, BCM_ManagedElement.BOOLEAN) }, new DataEntryProperty[] {
					createProperty("theTemplate", (Object) null, null, "BCM_Set_Template", new DataEntryQualifier[] {
							createQualifier("Key", Boolean.TRUE, BCM_ManagedElement.BOOLEAN) }),
					createProperty("AssociatedSet", (Object) null, null, "BCM_CoreTelephony_Set_Shadow",
							new DataEntryQualifier[] { createQualifier("Key", Boolean.TRUE, BCM_ManagedElement.BOOLEAN) }) },
					null);
		} catch (DataEntryException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
}
