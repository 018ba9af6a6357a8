/*
 * Search step that moves from an entry to its direct children.
 */
package com.ixrolio.optivity.ncs;

final class DownwardSearchPredicate implements SearchPredicate {

	public DirectoryEntryEnumeration getNext(DirectoryEntry entry) {
		return entry.getChildren();	
	}
}
