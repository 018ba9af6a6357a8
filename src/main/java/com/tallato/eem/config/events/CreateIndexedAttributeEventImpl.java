/*
 * Signals that an indexed attribute row was created in a table of a directory entry. The target
 * and progress are passed to the DirectoryEntryEventImpl superclass, while this class keeps only
 * the table and row identifiers and returns them as given.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;
import com.ixrolio.optivity.ncs.RowID;
import com.ixrolio.optivity.ncs.TableID;
import com.ixrolio.optivity.ncs.events.CreateIndexedAttributeEvent;

public class CreateIndexedAttributeEventImpl extends DirectoryEntryEventImpl implements CreateIndexedAttributeEvent
{
  private TableID _tableID;
  private RowID _rowID;

  /**
   * Constructor for the CreateIndexedAttributeEventImpl object
   * @param target 
   * @param tableID 
   * @param rowID 
   * @param progress 
   */
  public CreateIndexedAttributeEventImpl(DirectoryEntry target, TableID tableID, RowID rowID, Progress progress)
  {
    // The superclass receives the target and progress, and the getters below read them back from
    // its _target and _progress fields.
    super(target, progress);
    _tableID = tableID;
    _rowID = rowID;
  }

   /**
   * @see CreateIndexedAttributeEvent#getTableID()
   */
  @Override
  public TableID getTableID()
  {
    return _tableID;
  }

   /**
   * @see CreateIndexedAttributeEvent#getRowID()
   */
  @Override
  public RowID getRowID()
  {
    return _rowID;
  }


  /**
   * @see  NCSEvent#getTarget()
   */
  @Override
  public DirectoryEntry getTarget()
  {
    return _target;
  }

  @Override
  public Progress getProgress()
  {
    return _progress;
  }


}
