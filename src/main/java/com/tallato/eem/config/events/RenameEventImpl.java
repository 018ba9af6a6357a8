package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;
import com.ixrolio.optivity.ncs.events.RenameEvent;

/**
 * Specifies the event that is fired when a DirectoryEntry is renamed.
 */
public class RenameEventImpl implements RenameEvent
{
	private DirectoryEntry _target;
	private String _newName;
	private String _oldName;
	private Progress _progress;

	public RenameEventImpl(DirectoryEntry target, String newName, String oldName, Progress progress)
	{
		_target = target;
		_newName = newName;
		_oldName = oldName;
		_progress = progress;
	}

	/**
	 * Gets the new unique name of the DirectoryEntry.
	 *
	 * @return String The new unique name.
	 */
	public String getNewName()
	{
		return _newName;
	}

	/**
	 * Gets the old unique name of the DirectoryEntry.
	 *
	 * @return String The old unique name.
	 */
	public String getOldName()
	{
		return _oldName;
	}

	/**
	 * Always false for this event.
	 */
	public boolean createdByDefault()
	{
		return false;
	}

	/**
	 * Always false for this event.
	 */
	public boolean createdFromPalette()
	{
		return false;
	}

	public DirectoryEntry getTarget()
	{
		return _target;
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
