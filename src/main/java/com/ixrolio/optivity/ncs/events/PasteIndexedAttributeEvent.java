package com.ixrolio.optivity.ncs.events;

import com.ixrolio.optivity.ncs.RowID;
import com.ixrolio.optivity.ncs.TableID;

/**
 * Fired when rows of an indexed attribute have been pasted from the same type of row of another DirectoryEntry
 */
public interface PasteIndexedAttributeEvent extends DirectoryEntryEvent {
public TableID getTableID();
public RowID[] getRows();
}
