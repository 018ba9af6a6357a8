/*
 * Selects entries one at a time with accepts, or a whole enumeration with transform.
 */
package com.ixrolio.optivity.ncs;

import java.io.Serializable;

public interface DirectoryEntryFilter extends Serializable, Transform {
        public boolean accepts(DirectoryEntry entry);
	public DirectoryEntryEnumeration transform(DirectoryEntryEnumeration in);
}
