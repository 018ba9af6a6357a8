/*
 * Decides whether a listener event concerns a wanted entry type: it accepts an event when its
 * target isa any class in the list, and accepts every event when the list is null. Answers are
 * cached per class name in two tables, so later events for the same class skip the isa loop; the
 * tables only grow for the filter's lifetime. Two filters are equivalent when both lists are null
 * or hold equal classes in the same order.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryClass;
import com.ixrolio.optivity.ncs.events.DirectoryEntryEvent;
import com.ixrolio.optivity.ncs.events.EventFilter;
import com.ixrolio.optivity.ncs.events.NCSEvent;

import java.util.Hashtable;

class TargetTypeFilter implements EventFilter
	{
       /**
        * Both tables use the class name as key and value; only presence is checked.
        */
       private Hashtable hits = null;
       private Hashtable misses = null;

	private DirectoryEntryClass[] classList;
	TargetTypeFilter(DirectoryEntryClass[] classList)
		{
		this.classList = classList;
		hits=new Hashtable();
		misses=new Hashtable();
		}

	/**
	 * Applies this filter to a particular listener event
	 */
	public boolean accepts(NCSEvent event)
		{
		// Stays null if the cast or target lookup fails first, so no miss is cached for such an
		// event.
		String className=null;
        try {
		    if(classList==null)
			{
    			return true;
	    		}

			// An event that is not a DirectoryEntryEvent throws ClassCastException here, which is
			// caught, and false is returned.
			DirectoryEntryEvent deEvent = (DirectoryEntryEvent)event;
			DirectoryEntry de = deEvent.getTarget();
			className=de.getDirectoryEntryClass().toString();

            // cached results per class name
            if(hits.get(className)!=null)
            {
                return true;
            }

            if(misses.get(className)!=null)
            {
                return false;
            }

		    // The first matching class caches a hit; if none match, the loop falls through to
		    // record a miss.
		    for(int i=0;i<classList.length;i++)
			{
			if(de.isa(classList[i]))
			    {
                hits.put(className,className);
			    return true;
    			}
		    	}

             }
        catch (ClassCastException x)  { }
        catch (NullPointerException x)  { }
          // Reached after no match or a caught exception; the miss is cached only when the class
          // name was obtained.
          if(className!=null)
          {
             misses.put(className,className);
          }
		    return false;
		}

	public DirectoryEntryClass[] getClassList()
		{ return classList; }

    /**
     * Compares this EventFilter to another EventFilter, and returns true if they are equivalent
     *
     * @param filter The TargetFilter to compare to
     */
    public boolean equals(EventFilter filter)
        {
        // Starts true only for another TargetTypeFilter; lists of different length, any unequal
        // pair, or exactly one null list make it false, so the same classes in a different order
        // are not equivalent.
        boolean equiv = filter instanceof TargetTypeFilter;
        if (filter instanceof TargetTypeFilter)
            {
            TargetTypeFilter that = (TargetTypeFilter) filter;
            DirectoryEntryClass[] thatClassList = that.getClassList();
            if ((this.classList != null) && (thatClassList != null))
                {
                if (this.classList.length != thatClassList.length)
                    {
                    return false;
                    }
                for (int i = 0; i < thatClassList.length; i++)
                    {
                    DirectoryEntryClass thisClass = this.classList[i];
                    DirectoryEntryClass thatClass = thatClassList[i];
                    if (!thisClass.equals(thatClass))
                        {
                        equiv = false;
                        break;
                        }
                    }
                }
            else if ((this.classList != null) || (thatClassList != null))
                {
                equiv = false;
                }
            }
        return equiv;
        }


}
