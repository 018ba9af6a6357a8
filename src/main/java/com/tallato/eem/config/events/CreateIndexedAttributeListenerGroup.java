package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.Log;
import com.ixrolio.optivity.ncs.events.CreateIndexedAttributeEvent;
import com.ixrolio.optivity.ncs.events.CreateIndexedAttributeListener;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.NCSEvent;

/**
 * A ListenerGroup implementation is a subclass of ListenerGroup
 * specific to create indexed attribute listener group.
 *
 */
class CreateIndexedAttributeListenerGroup extends ListenerGroup
{
  /**
   * Creates the group with the given listener class filter.
   */
  public CreateIndexedAttributeListenerGroup(ListenerClassFilter listenerClassFilter)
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

		CreateIndexedAttributeListener listener = (CreateIndexedAttributeListener)entry._listener;

		try
		{
      long time = start(listener, event);
			result = listener.handleCreateIndexedAttributeEvent((CreateIndexedAttributeEvent)event);
      end(CreateIndexedAttributeListener.class, "handleCreateIndexedAttributeEvent", listener, event, time);
		}
		catch(Throwable t)
		{
			Log.logThrowable(t);
		}
		return result;
	}
}
