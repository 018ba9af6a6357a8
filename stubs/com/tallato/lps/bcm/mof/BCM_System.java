/*
 * Stand-in for a schema bean of the BCM cartridge: BCM_System, the BCM itself, named by Name,
 * with its contact and location (writable), its up time (read-only) and the method Reboot.
 */
package com.tallato.lps.bcm.mof;

import com.tallato.eem.data.mof.MofClass;
import com.tallato.eem.data.pub.DataEntryException;
import com.tallato.eem.data.pub.DataEntryMethod;
import com.tallato.eem.data.pub.DataEntryParameter;
import com.tallato.eem.data.pub.DataEntryProperty;
import com.tallato.eem.data.pub.DataEntryQualifier;
import com.tallato.eem.service.dataengine.cimom.DataModelBean;

public class BCM_System extends DataModelBean {

	public String[] getSubClassNames() {
		return new String[0];
	}

	public MofClass getDataEntryClass() {
		try {
			DataEntryParameter delay = createParameter("Delay", 0, BCM_ManagedElement.UINT32,
					new DataEntryQualifier[] { createQualifier("IN", Boolean.TRUE, BCM_ManagedElement.BOOLEAN) });
			return new MofClass("BCM_System", "BCM_ManagedElement", null, new DataEntryProperty[] {
					createProperty("Name", (Object) null, BCM_ManagedElement.STRING, new DataEntryQualifier[] {
							createQualifier("Key", Boolean.TRUE, BCM_ManagedElement.BOOLEAN),
							createQualifier("MaxLen", new Long(64), BCM_ManagedElement.UINT32) }),
					createProperty("Contact", (Object) null, BCM_ManagedElement.STRING, new DataEntryQualifier[] {
							createQualifier("Write", Boolean.TRUE, BCM_ManagedElement.BOOLEAN),
							createQualifier("MaxLen", new Long(64), BCM_ManagedElement.UINT32) }),
					createProperty("Location", (Object) null, BCM_ManagedElement.STRING, new DataEntryQualifier[] {
							createQualifier("Write", Boolean.TRUE, BCM_ManagedElement.BOOLEAN),
							createQualifier("MaxLen", new Long(64), BCM_ManagedElement.UINT32) }),
					createProperty("SysUpTime", (Object) null, BCM_ManagedElement.UINT32, new DataEntryQualifier[0]) },
					new DataEntryMethod[] { createMethod("Reboot", "BCM_System", null, 0, BCM_ManagedElement.UINT32,
							new DataEntryParameter[] { delay }, new DataEntryQualifier[] { createQualifier("SideEffect",
									"instance", BCM_ManagedElement.STRING) }) });
		} catch (DataEntryException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
}
