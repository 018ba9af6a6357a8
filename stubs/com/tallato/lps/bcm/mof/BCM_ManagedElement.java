/*
 * Stand-in for a schema bean of the BCM cartridge (its MOF class as the data engine loads it):
 * BCM_ManagedElement, the root of the BCM data model, with the name the user knows an element by.
 */
package com.tallato.lps.bcm.mof;

import com.tallato.eem.data.mof.MofClass;
import com.tallato.eem.data.pub.DataEntryDataType;
import com.tallato.eem.data.pub.DataEntryException;
import com.tallato.eem.data.pub.DataEntryProperty;
import com.tallato.eem.data.pub.DataEntryQualifier;
import com.tallato.eem.service.dataengine.cimom.DataModelBean;

import javax.wbem.cim.CIMDataType;

public class BCM_ManagedElement extends DataModelBean {
	static final DataEntryDataType BOOLEAN = new DataEntryDataType(CIMDataType.BOOLEAN);

	static final DataEntryDataType UINT32 = new DataEntryDataType(CIMDataType.UINT32);

	static final DataEntryDataType STRING = DataEntryDataType.STRING_TYPE;

	public String[] getSubClassNames() {
		return new String[] { "BCM_System", "BCM_LANEndpoint" };
	}

	public MofClass getDataEntryClass() {
		try {
			return new MofClass("BCM_ManagedElement", null, null, new DataEntryProperty[] { createProperty(
					"ElementName", (Object) null, STRING, new DataEntryQualifier[] { createQualifier("MaxLen",
							new Long(64), UINT32) }) }, null);
		} catch (DataEntryException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
}
