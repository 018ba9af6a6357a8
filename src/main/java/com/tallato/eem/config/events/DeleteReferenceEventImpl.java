/*
 * Describes the removal of a reference entry: the target and originator are stored at
 * construction, and the referenced entry is resolved from the target on demand.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;
import com.ixrolio.optivity.ncs.events.DeleteReferenceEvent;

public class DeleteReferenceEventImpl implements DeleteReferenceEvent {
	private DirectoryEntry _target;
	private DirectoryEntry _originator;
	private Progress _progress;
	
    public DeleteReferenceEventImpl(DirectoryEntry target, DirectoryEntry originator, Progress progress)
    {
	    _target = target;
	    _originator = originator;
	    _progress = progress;
    }
	public DirectoryEntry getTarget() {
		return _target;
	}

	public DirectoryEntry getOriginator() {
		return _originator;
	}

	/**
	 * Calls dereference on every request rather than caching it, and needs a non-null target or it
	 * throws NullPointerException.
	 */
	public DirectoryEntry getReferencedEntry() {
		return _target.dereference();
	}

	public Progress getProgress() {
		return _progress;
	}

	public boolean isInteractive() {
		return false;
	}

}
