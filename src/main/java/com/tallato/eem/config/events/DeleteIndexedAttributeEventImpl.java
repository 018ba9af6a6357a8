package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;
import com.ixrolio.optivity.ncs.RowID;
import com.ixrolio.optivity.ncs.TableID;
import com.ixrolio.optivity.ncs.events.DeleteIndexedAttributeEvent;

public class DeleteIndexedAttributeEventImpl extends DirectoryEntryEventImpl
		implements DeleteIndexedAttributeEvent {

	private TableID _tableID;
	private RowID _rowID;

	public DeleteIndexedAttributeEventImpl(DirectoryEntry target,
			TableID tableID, RowID rowID, Progress progress) {
		super(target, progress);
		_tableID = tableID;
		_rowID = rowID;
	}

	/**
	 * Returns the TableID of the indexed attribute that is being deleted.
	 * 
	 * @return the TableID of the indexed attribute that is being deleted.
	 */
	public TableID getTableID() {
		return _tableID;
	}

	/**
	 * Returns the RowID of the row that is being deleted.
	 * 
	 * @return the RowID of the row that is being deleted.
	 */
	public RowID getRowID() {
		return _rowID;
	}

	
	public DirectoryEntry getTarget() {
	return _target;
	}

	public Progress getProgress() {
		return _progress;
	}

}
