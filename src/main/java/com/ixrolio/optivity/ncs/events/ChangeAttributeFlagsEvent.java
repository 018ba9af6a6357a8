package com.ixrolio.optivity.ncs.events;

import com.ixrolio.optivity.ncs.AttributeID;
import com.ixrolio.optivity.ncs.RowID;

/**
 * Fired when the flags (enabled, visible, ...) of an attribute of a DirectoryEntry have been changed
 */
public interface ChangeAttributeFlagsEvent extends DirectoryEntryEvent {
public AttributeID getAttributeID();
/**
 * Returns the row of the attribute, or null if it is not in a table
 */
public RowID getRowID();
}
