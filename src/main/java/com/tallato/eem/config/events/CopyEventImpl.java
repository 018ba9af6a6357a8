/*
 * Records a copy notification: the entry being written, the entry copied from, the entry that
 * started the copy, and a progress handle. The constructor stores all four unchanged and performs
 * no null checks, so the getters return them exactly as passed.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;
import com.ixrolio.optivity.ncs.events.CopyEvent;

public class CopyEventImpl implements CopyEvent
{
	private DirectoryEntry _target;
	private DirectoryEntry _source;
	private DirectoryEntry _originator;
	private Progress _progress;

	public CopyEventImpl(DirectoryEntry target,
			DirectoryEntry source,
			DirectoryEntry originator,
			Progress progress)
	{
		_target = target;
		_source = source;
		_originator = originator;
		_progress = progress;
	}

	/**
	 * @see NCSEvent#getTarget()
	 */
	@Override
	public DirectoryEntry getTarget()
	{
		return _target;
	}

	/**
	 * @see CopyEvent#getCopySource()
	 */
	@Override
	public DirectoryEntry getCopySource()
	{
		return _source;
	}

	/**
	 * @see  CopyEvent#getOriginator()
	 */
	@Override
	public DirectoryEntry getOriginator()
	{
		return _originator;
	}

	/**
	 * @see NCSEvent#getProgress()
	 */
	@Override
	public Progress getProgress()
	{
		return _progress;
	}

	/**
	 * @see NCSEvent#isInteractive()
	 */
	@Override
	public boolean isInteractive()
	{
		// Copy events created here always report themselves as non-interactive.
		return false;
	}
}
