package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.Log;
import com.ixrolio.optivity.ncs.events.ArchiveOperationListener;
import com.ixrolio.optivity.ncs.events.CreateFromArchiveEvent;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.LifecycleListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.NCSEvent;

/**
 * A ListenerGroup implementation is a subclass of ListenerGroup
 * specific to create from archive listener group.
 *
 */
class CreateFromArchiveListenerGroup extends ListenerGroup
{
  /**
   * Creates the group with the given listener class filter.
   */
  public CreateFromArchiveListenerGroup(ListenerClassFilter listenerClassFilter)
  {
    super(listenerClassFilter);
  }

	/**
	 * handle event
	 * @param event
	 * @param entry
	 * @return ListenerResult
	 */
	@Override
	public ListenerResult handleEvent(NCSEvent event,
                                    ListenerGroup.ListenerEntry entry)
	{
		//determine whether or not to continue processing remaining listeners
		ListenerResult result = EventListener.OK;

		ArchiveOperationListener listener = (ArchiveOperationListener)entry._listener;

		try
		{
      long time = start(listener, event);
			result = listener.handleCreateFromArchiveEvent((CreateFromArchiveEvent)event);
      end(LifecycleListener.class, "handleCreateFromArchiveEvent", listener, event, time);
		}
		catch(Throwable t)
		{
			Log.logThrowable(t);
		}
		return result;
	}
}
