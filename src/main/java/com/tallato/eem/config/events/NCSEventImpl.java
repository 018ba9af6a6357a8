package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.Progress;
import com.ixrolio.optivity.ncs.events.NCSEvent;

/**
 * Base event that is fired when a NCSEvent occurs during an Optivity NCS
 * operation
 */
public class NCSEventImpl implements NCSEvent
{
	protected Progress _progress;
	protected boolean _interactive;

	public NCSEventImpl(Progress progress)
	{
		_interactive = false;
		_progress = progress;
	}

	public Progress getProgress()
	{
		return _progress;
	}

	public boolean isInteractive()
	{
		return _interactive;
	}

	public void setInteractive(boolean value)
	{
		_interactive = value;
	}
}
