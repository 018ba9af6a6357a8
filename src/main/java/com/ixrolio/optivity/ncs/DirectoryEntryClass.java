/*
 * Names an entry type and gives its Java Class, for isa and find.
 */
package com.ixrolio.optivity.ncs;

import java.io.Serializable;

public interface DirectoryEntryClass extends Serializable {
	public Class getDirectoryEntryClass();
	public String getName();
}
