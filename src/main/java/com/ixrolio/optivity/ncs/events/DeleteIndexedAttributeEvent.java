package com.ixrolio.optivity.ncs.events;

import com.ixrolio.optivity.ncs.RowID;
import com.ixrolio.optivity.ncs.TableID;

/**
 * Fired when a row of an indexed attribute is being deleted
 */
public interface DeleteIndexedAttributeEvent extends DirectoryEntryEvent {
public TableID getTableID();
public RowID getRowID();
}
