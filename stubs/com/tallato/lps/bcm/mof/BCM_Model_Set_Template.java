/*
 * Stand-in for a schema bean of the BCM cartridge: BCM_Model_Set_Template, the part of a set
 * template (Name, the template's name) for one set model (Model, one of the models the BCM
 * knows); the method updateSets sends it to the template's sets of the model (its progress is
 * BCM_Set_Template.getProgress of the template).
 */
package com.tallato.lps.bcm.mof;

import com.tallato.eem.data.mof.MofClass;
import com.tallato.eem.data.pub.DataEntryException;
import com.tallato.eem.data.pub.DataEntryMethod;
import com.tallato.eem.data.pub.DataEntryParameter;
import com.tallato.eem.data.pub.DataEntryProperty;
import com.tallato.eem.data.pub.DataEntryQualifier;
import com.tallato.eem.service.dataengine.cimom.DataModelBean;

public class BCM_Model_Set_Template extends DataModelBean {
	static final String[] MODELS = { "1110/2001/2033", "1120E/2002", "1140E/2004/2007/2050/221x", "1210", "1220", "1230",
			"M7324", "T7100/M7100", "T7208/M7208", "T7316/M7310", "T7316E" };

	public String[] getSubClassNames() {
		return new String[0];
	}

	public MofClass getDataEntryClass() {
		try {
			return new MofClass("BCM_Model_Set_Template", null, null, new DataEntryProperty[] {
					createProperty("Name", (Object) null, BCM_ManagedElement.STRING, new DataEntryQualifier[] {
							createQualifier("Key", Boolean.TRUE, BCM_ManagedElement.BOOLEAN),
							createQualifier("MaxLen", new Long(50), BCM_ManagedElement.UINT32) }),
					createProperty("Model", (Object) null, BCM_ManagedElement.STRING, new DataEntryQualifier[] {
							createQualifier("Key", Boolean.TRUE, BCM_ManagedElement.BOOLEAN),
							createQualifier("ValueMap", MODELS, BCM_ManagedElement.STRING),
							createQualifier("Values", MODELS, BCM_ManagedElement.STRING) }) },
					new DataEntryMethod[] { createMethod("updateSets", "BCM_Model_Set_Template", null, 0,
							BCM_ManagedElement.UINT32, new DataEntryParameter[0], new DataEntryQualifier[0]) });
		} catch (DataEntryException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
}
