package com.ixrolio.optivity.ncs.events;

import com.ixrolio.optivity.ncs.AttributeID;
import com.ixrolio.optivity.ncs.RowID;

/**
 * Fired when an attribute of a DirectoryEntry has been changed
 */
public interface ChangeAttributeEvent extends DirectoryEntryEvent {
public AttributeID getAttributeID();
/**
 * Returns the row of the changed attribute, or null if it is not in a table
 */
public RowID getRowID();
}
