package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;
import com.ixrolio.optivity.ncs.RowID;
import com.ixrolio.optivity.ncs.TableID;
import com.ixrolio.optivity.ncs.events.ReplaceIndexedAttributeEvent;

/**
 * Specifies the event that is fired when an indexed attribute has been successfully replaced.
 * The rows have been overwritenn with data from another DirectoryEntry.
 */
 public class ReplaceIndexedAttributeEventImpl extends DirectoryEntryEventImpl implements ReplaceIndexedAttributeEvent
{
	private TableID tableID;
	private RowID[] rows;
	
	public ReplaceIndexedAttributeEventImpl(DirectoryEntry target, TableID aTableID, RowID[] someRows, Progress progress)
	{
		super(target, progress);
		tableID = aTableID;
		rows = someRows;
	}

	public TableID getTableID()
	{
		return tableID;
	}
	public RowID[] getRows()
	{
		return rows;
	}

	public DirectoryEntry getTarget()
	{
		return _target;
	}
}
