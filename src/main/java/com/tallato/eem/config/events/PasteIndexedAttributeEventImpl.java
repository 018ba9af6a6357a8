package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;
import com.ixrolio.optivity.ncs.RowID;
import com.ixrolio.optivity.ncs.TableID;
import com.ixrolio.optivity.ncs.events.PasteIndexedAttributeEvent;

/**
 * Specifies the event that is fired when an indexed attribute has been successfully pasted.
 * The row data was copied from the same type of row from another DirectoryEntry.
 */
 public class PasteIndexedAttributeEventImpl extends DirectoryEntryEventImpl implements PasteIndexedAttributeEvent
{
	private TableID tableID;
	private RowID[] rows;
	
	public PasteIndexedAttributeEventImpl(DirectoryEntry target, TableID aTableID, RowID[] someRows, Progress progress)
	{
		super(target,progress);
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

	public Progress getProgress()
	{
		return _progress;
	}
}
