/*
 * Carries the four values describing a deletion, set once in the constructor and afterwards only
 * read back through the DeleteEvent getters.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;
import com.ixrolio.optivity.ncs.events.DeleteEvent;

public class DeleteEventImpl implements DeleteEvent {

	private DirectoryEntry _target;
    private DirectoryEntry _originator;
    private DirectoryEntry _replacedBy;
    private Progress _progress;
    
    /**
     * Arguments are stored as given with no null checks, so a null replacedBy simply comes back
     * null from getReplacedBy.
     */
    public DeleteEventImpl(DirectoryEntry target,
			DirectoryEntry originator, 
			DirectoryEntry replacedBy,
			Progress progress)
    {
    	_target = target;
        _originator = originator;
        _replacedBy = replacedBy;
        _progress = progress;
	}
    
	public DirectoryEntry getTarget() {
		return _target;
	}

	public DirectoryEntry getOriginator() {
		return _originator;
	}

	public DirectoryEntry getReplacedBy() {
		return _replacedBy;
	}

	public Progress getProgress() {
		return _progress;
	}

	public boolean isInteractive() {
		return false;
	}

}
