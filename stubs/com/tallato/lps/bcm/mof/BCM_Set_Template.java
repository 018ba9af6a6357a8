/*
 * Stand-in for a schema bean of the BCM cartridge: BCM_Set_Template, a set template (the
 * programming the BCM gives the telephone sets assigned to it, per set model in its
 * BCM_Model_Set_Template rows), named by Name, with its description (writable) and, for a new
 * template, the template or the set (by DN) it starts from. Methods, each answering 0 when the
 * device takes the job (the device works on and reports its progress):
 *   transferFiles (static)       exports the named templates into template files (<name>.tpl)
 *                                or imports the template files, in the device's file folder
 *                                (MyComputer: oam/settemplate), on its USB stick (USB: the
 *                                directory) or in a network folder (Network: server, user,
 *                                password, directory)
 *   getTransferProgress (static) the transfer's progress: 0 working (Status "label,done,100"),
 *                                1 done, -1 failed (Status the reason)
 *   clearExport (static)         drops the files of the last export
 *   updateAssignments            assigns the sets of the first key list to the template and
 *                                unassigns those of the second (BCM_CoreTelephony_Set_Shadow keys)
 *   getProgress (static)         the progress of the provisioning of a template's sets, by the
 *                                template's name: 0 working, 2 done (Status the message)
 *   createUnassignedList         lists the sets not assigned to the template as BCM_Unassigned_Set
 *   destroyUnassignedList        drops that list
 */
package com.tallato.lps.bcm.mof;

import com.tallato.eem.data.mof.MofClass;
import com.tallato.eem.data.pub.DataEntryDataType;
import com.tallato.eem.data.pub.DataEntryException;
import com.tallato.eem.data.pub.DataEntryMethod;
import com.tallato.eem.data.pub.DataEntryParameter;
import com.tallato.eem.data.pub.DataEntryProperty;
import com.tallato.eem.data.pub.DataEntryQualifier;
import com.tallato.eem.service.dataengine.cimom.DataModelBean;

import javax.wbem.cim.CIMDataType;

public class BCM_Set_Template extends DataModelBean {
	static final DataEntryDataType SINT32 = new DataEntryDataType(CIMDataType.SINT32);

	static final DataEntryDataType STRING_ARRAY = new DataEntryDataType(CIMDataType.STRING_ARRAY);

	public String[] getSubClassNames() {
		return new String[0];
	}

	DataEntryParameter in(String name, DataEntryDataType type) throws DataEntryException {
		return createParameter(name, 0, type, new DataEntryQualifier[] { createQualifier("IN", Boolean.TRUE,
				BCM_ManagedElement.BOOLEAN) });
	}

	DataEntryParameter out(String name) throws DataEntryException {
		return createParameter(name, 0, BCM_ManagedElement.STRING, new DataEntryQualifier[] { createQualifier("OUT",
				Boolean.TRUE, BCM_ManagedElement.BOOLEAN) });
	}

	DataEntryMethod method(String name, DataEntryDataType returnType, DataEntryParameter[] parameters, boolean isStatic)
			throws DataEntryException {
		return createMethod(name, "BCM_Set_Template", null, 0, returnType, parameters,
				isStatic ? new DataEntryQualifier[] { createQualifier("Static", Boolean.TRUE, BCM_ManagedElement.BOOLEAN) }
						: new DataEntryQualifier[0]);
	}

	public MofClass getDataEntryClass() {
		try {
			DataEntryDataType text = BCM_ManagedElement.STRING;
			DataEntryDataType code = BCM_ManagedElement.UINT32;
			return new MofClass("BCM_Set_Template", null, null, new DataEntryProperty[] {
					createProperty("Name", (Object) null, text, new DataEntryQualifier[] {
							createQualifier("Key", Boolean.TRUE, BCM_ManagedElement.BOOLEAN),
							createQualifier("MaxLen", new Long(50), code) }),
					createProperty("Description", (Object) null, text, new DataEntryQualifier[] {
							createQualifier("Write", Boolean.TRUE, BCM_ManagedElement.BOOLEAN),
							createQualifier("MaxLen", new Long(64), code) }),
					createProperty("sourceTemplate", (Object) null, text, new DataEntryQualifier[0]),
					createProperty("sourceDN", (Object) null, text, new DataEntryQualifier[0]) }, new DataEntryMethod[] {
					method("transferFiles", code, new DataEntryParameter[] { in("Direction", text), in("Type", text),
							in("Server", text), in("UserID", text), in("Password", text), in("Directory", text),
							in("Templates", STRING_ARRAY) }, true),
					method("getTransferProgress", SINT32, new DataEntryParameter[] { out("Status") }, true),
					method("clearExport", code, new DataEntryParameter[0], true),
					method("updateAssignments", code, new DataEntryParameter[] { in("Assign", STRING_ARRAY),
							in("Unassign", STRING_ARRAY) }, false),
					method("getProgress", SINT32, new DataEntryParameter[] { in("Key", text), out("Status") }, true),
					method("createUnassignedList", code, new DataEntryParameter[0], false),
					method("destroyUnassignedList", code, new DataEntryParameter[0], false) });
		} catch (DataEntryException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
}
