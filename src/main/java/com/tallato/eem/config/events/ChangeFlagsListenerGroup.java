package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.Log;
import com.ixrolio.optivity.ncs.events.ChangeFlagsEvent;
import com.ixrolio.optivity.ncs.events.ChangeFlagsListener;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.NCSEvent;

/**
 * A ListenerGroup implementation is a subclass of ListenerGroup
 * specific to change flags listener group.
 *
 */
class ChangeFlagsListenerGroup extends ListenerGroup
{
  /**
   * Creates the group with the given listener class filter.
   */
  public ChangeFlagsListenerGroup(ListenerClassFilter listenerClassFilter)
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

		ChangeFlagsListener listener = (ChangeFlagsListener)entry._listener;

		try
		{
      long time = start(listener, event);
			result = listener.handleChangeFlagsEvent((ChangeFlagsEvent)event);
      end(ChangeFlagsListener.class, "handleChangeFlagsEvent", listener, event, time);
		}
		catch(Throwable t)
		{
			Log.logThrowable(t);
		}
		return result;
	}
}
