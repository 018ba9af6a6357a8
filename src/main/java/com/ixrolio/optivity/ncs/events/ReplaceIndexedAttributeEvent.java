package com.ixrolio.optivity.ncs.events;

import com.ixrolio.optivity.ncs.RowID;
import com.ixrolio.optivity.ncs.TableID;

/**
 * Fired when rows of an indexed attribute have been replaced
 */
public interface ReplaceIndexedAttributeEvent extends DirectoryEntryEvent {
public TableID getTableID();
public RowID[] getRows();
}
