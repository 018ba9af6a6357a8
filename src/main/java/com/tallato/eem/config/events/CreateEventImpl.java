package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;
import com.ixrolio.optivity.ncs.events.CreateEvent;

public class CreateEventImpl implements CreateEvent
{
  private DirectoryEntry _target;
  private Progress _progress;

  /**
   * Constructor for the CreateEventImpl object
   * @param target 
   * @param progress 
   */
  public CreateEventImpl(DirectoryEntry target, Progress progress)
  {
   _target = target;
   _progress = progress;
  }

  /**
   * @see  CreateEvent#createdByDefault()
   */
  @Override
  public boolean
  createdByDefault()
  {
    return false;
  }

  /**
   * @see  CreateEvent#createdFromPalette()
   */
  @Override
  public boolean
  createdFromPalette()
  {
    return false;
  }

  /**
   * Gets the _target attribute of the CreateEventImpl object
   * @return The _target value
   */
  @Override
  public DirectoryEntry getTarget()
  {
    return _target;
  }

  /**
   * Gets the _progress attribute of the CreateEventImpl object
   * @return The _progress value
   */
  @Override
  public Progress getProgress()
  {
    return _progress;
  }

  /**
   * @see  NCSEvent#isInteractive()
   */
  @Override
  public boolean isInteractive()
  {
    return false;
  }
}
