package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.Log;
import com.ixrolio.optivity.ncs.events.ChangeAttributeFlagsEvent;
import com.ixrolio.optivity.ncs.events.ChangeAttributeFlagsListener;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.NCSEvent;

/**
 * A ListenerGroup implementation is a subclass of ListenerGroup
 * specific to change attribute flags listener group.
 *
 */
class ChangeAttributeFlagsListenerGroup extends ListenerGroup
{
  /**
   * Creates the group with the given listener class filter.
   */
  public ChangeAttributeFlagsListenerGroup(ListenerClassFilter listenerClassFilter)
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

		ChangeAttributeFlagsListener listener = (ChangeAttributeFlagsListener)entry._listener;

		try
		{
      long time = start(listener, event);
			result = listener.handleChangeAttributeFlagsEvent((ChangeAttributeFlagsEvent)event);
      end(ChangeAttributeFlagsListener.class, "handleChangeAttributeFlagsEvent", listener, event, time);
		}
		catch(Throwable t)
		{
			Log.logThrowable(t);
		}
		return result;
	}
}
