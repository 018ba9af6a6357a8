package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;
import com.ixrolio.optivity.ncs.events.ChangePermissionsEvent;

public class ChangePermissionsEventImpl extends NCSEventImpl implements ChangePermissionsEvent
{
  protected DirectoryEntry _target;

  /**
   * Constructor for the ChangePermissionsEventImpl object
   * @param dirEnt 
   * @param progress 
   */
  public ChangePermissionsEventImpl(DirectoryEntry dirEnt, Progress progress)
  {
    super(progress);
    _target = dirEnt;
  }

  /**
   * Gets the _target attribute of the ChangePermissionsEventImpl object
   * @return The _target value
   */
  @Override
  public DirectoryEntry getTarget()
  {
    return _target;
  }
}
