package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;
import com.ixrolio.optivity.ncs.events.MoveEvent;

/**
 * Specifies the event that is generated when a DirectoryEntry is moved.
 */
public class MoveEventImpl implements MoveEvent
{
	private DirectoryEntry _oldParent;
	private DirectoryEntry _newParent;
	private DirectoryEntry _target;
	private Progress _progress;

	public MoveEventImpl(DirectoryEntry target, DirectoryEntry oldParent, DirectoryEntry newParent, Progress progress)
	{
		_target = target;
		_oldParent = oldParent;
		_newParent = newParent;
		_progress = progress;
	}

	public DirectoryEntry getTarget()
	{
		return _target;
	}

	/**
	 * Gets the parent of the DirectoryEntry prior to the move.
	 *
	 * @return DirectoryEntry The old parent.
	 */
	public DirectoryEntry getOldParent()
	{
		return _oldParent;
	}

	/**
	 * Gets the new parent of the DirectoryEntry.
	 *
	 * @return DirectoryEntry The new parent.
	 */
	public DirectoryEntry getNewParent()
	{
		return _newParent;
	}

	public Progress getProgress()
	{
		return _progress;
	}

	public boolean isInteractive()
	{
		return false;
	}
}
