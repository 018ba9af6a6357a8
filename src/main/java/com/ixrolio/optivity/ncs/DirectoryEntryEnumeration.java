/*
 * Serializable forward-only sequence of directory entries with a size, returned by find and
 * getChildren.
 */
package com.ixrolio.optivity.ncs;

import java.io.Serializable;
import java.util.NoSuchElementException;

public interface DirectoryEntryEnumeration extends Serializable {
        public boolean hasMoreElements();
        public DirectoryEntry nextElement()throws NoSuchElementException;
	public int size();
}
