package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.Log;
import com.ixrolio.optivity.ncs.events.ChangeAttributeEvent;
import com.ixrolio.optivity.ncs.events.ChangeAttributeListener;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.NCSEvent;

/**
 * A ListenerGroup implementation is a subclass of ListenerGroup
 * specific to change attribute listener group.
 *
 */
class ChangeAttributeListenerGroup extends ListenerGroup
{
  /**
   * Creates the group with the given listener class filter.
   */
  public ChangeAttributeListenerGroup(ListenerClassFilter listenerClassFilter)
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

		ChangeAttributeListener listener = (ChangeAttributeListener)entry._listener;

		try
		{
      long time = start(listener, event);
			result = listener.handleChangeAttributeEvent((ChangeAttributeEvent)event);
      end(ChangeAttributeListener.class, "handleChangeAttributeEvent", listener, event, time);
		}
		catch(Throwable t)
		{
			Log.logThrowable(t);
		}
		return result;
	}
}
