package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;
import com.ixrolio.optivity.ncs.events.CreateReferenceEvent;

public class CreateReferenceEventImpl extends NCSEventImpl implements CreateReferenceEvent
{
  protected DirectoryEntry _target;

  /**
   * Constructor for the CreateReferenceEventImpl object
   * @param dirEnt 
   * @param progress 
   */
  public CreateReferenceEventImpl(DirectoryEntry dirEnt, Progress progress)
  {
    super(progress);
    _target = dirEnt;
  }

  /**
   * Gets the _target attribute of the CreateReferenceEventImpl object
   * @return The _target value
   */
  @Override
  public DirectoryEntry getTarget()
  {
    return _target;
  }
}
