/*
 * Base event tied to one directory entry, passing the progress to NCSEventImpl and keeping the
 * target for getTarget.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;
import com.ixrolio.optivity.ncs.events.DirectoryEntryEvent;

public class DirectoryEntryEventImpl extends NCSEventImpl implements
		DirectoryEntryEvent {

	/**
	 * Protected so subclasses can read or reassign the target directly.
	 */
	protected DirectoryEntry _target;

	public DirectoryEntryEventImpl(DirectoryEntry target, Progress progress) {
		super(progress);
		_target = target;
	}

	/**
	 * Get the entry where the action is associated with.
	 */
	public DirectoryEntry getTarget() {
		return _target;
	}

}
