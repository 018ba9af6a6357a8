package com.ixrolio.optivity.ncs.events;

import com.ixrolio.optivity.ncs.RowID;
import com.ixrolio.optivity.ncs.TableID;

/**
 * Fired when a row of an indexed attribute has been created
 */
public interface CreateIndexedAttributeEvent extends DirectoryEntryEvent {
public TableID getTableID();
public RowID getRowID();
}
