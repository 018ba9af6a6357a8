/*
 * Carries an attribute-change notification: the changed directory entry, the attribute, an
 * optional table row and a progress handle. Values are set only by the constructors and read back
 * through the getters.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.AttributeID;
import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.Progress;
import com.ixrolio.optivity.ncs.RowID;
import com.ixrolio.optivity.ncs.events.ChangeAttributeEvent;

public class ChangeAttributeEventImpl implements ChangeAttributeEvent
{
	private DirectoryEntry _target;
	private AttributeID _attributeID;
	private RowID _rowID = null; // Attr is not in a table.
	private Progress _progress;

	public ChangeAttributeEventImpl(DirectoryEntry target,
			AttributeID attributeID,
			Progress progress)
	{
		_target = target;
		_attributeID = attributeID;
		_progress = progress;
	}

	public ChangeAttributeEventImpl(DirectoryEntry target,
			AttributeID attributeID,
			RowID rowID,
			Progress progress)
	{
		// Chains to the three-argument constructor for the shared fields, then replaces the null
		// row default with the given row.
		this(target, attributeID, progress);
		_rowID = rowID;
	}

	/**
	 * @see NCSEvent#getTarget()
	 */
	@Override
	public DirectoryEntry getTarget()
	{
		return _target;
	}

	/**
	 * @see NCSEvent#getProgress()
	 */
	@Override
	public Progress getProgress()
	{
		return _progress;
	}

	/**
	 * @see NCSEvent#isInteractive()
	 */
	@Override
	public boolean isInteractive()
	{
		// Events built here always report themselves as non-interactive.
		return false;
	}

	/**
	 * @see ChangeAttributeEvent#getAttributeID()
	 */
	@Override
	public AttributeID getAttributeID()
	{
		return _attributeID;
	}

	/**
	 * @see ChangeAttributeEvent#getRowID()
	 */
	@Override
	public RowID
	getRowID()
	{
		// Null when the event came from the three-argument constructor.
		return _rowID;
	}
}
