package com.ixrolio.optivity.ncs;

import java.io.Serializable;

/**
 * This interface represents the non-volatile definition of a directory 
 * entry. This is a pure data object whose state does not change over its
 * lifetime.
 */

public interface DirectoryEntryKey extends Serializable {

	public String getFactoryTag();
}
