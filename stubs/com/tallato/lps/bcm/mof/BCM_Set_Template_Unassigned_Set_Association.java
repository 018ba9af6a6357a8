/*
 * Stand-in for a schema bean of the BCM cartridge: BCM_Set_Template_Unassigned_Set_Association,
 * a set template (Template) with each set of its list of unassigned sets (Set).
 */
package com.tallato.lps.bcm.mof;

import com.tallato.eem.data.mof.MofClass;
import com.tallato.eem.data.pub.DataEntryException;
import com.tallato.eem.data.pub.DataEntryProperty;
import com.tallato.eem.data.pub.DataEntryQualifier;
import com.tallato.eem.service.dataengine.cimom.DataModelBean;

public class BCM_Set_Template_Unassigned_Set_Association extends DataModelBean {

	public String[] getSubClassNames() {
		return new String[0];
	}

	public MofClass getDataEntryClass() {
		try {
			return new MofClass("BCM_Set_Template_Unassigned_Set_Association", null, new DataEntryQualifier[] {
					createQualifier("Association", Boolean.TRUE, BCM_ManagedElement.BOOLEAN) }, new DataEntryProperty[] {
					createProperty("Template", (Object) null, null, "BCM_Set_Template", new DataEntryQualifier[] {
							createQualifier("Key", Boolean.TRUE, BCM_ManagedElement.BOOLEAN) }),
					createProperty("Set", (Object) null, null, "BCM_Unassigned_Set", new DataEntryQualifier[] {
							createQualifier("Key", Boolean.TRUE, BCM_ManagedElement.BOOLEAN) }) }, null);
		} catch (DataEntryException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
}
