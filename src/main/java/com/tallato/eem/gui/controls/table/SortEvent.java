package com.tallato.eem.gui.controls.table;

import java.awt.AWTEvent;

/**
 * Tells SortListeners that the sort state of an item (e.g. a table column)
 * of an ItemSortable changed: BasicTable sends state 1 when it starts
 * sorting by the item and 2 when it is done.
 */
public class SortEvent extends AWTEvent {

	private static final long serialVersionUID = 1L;

	private Object item;
	private int stateChange;

	public SortEvent(ItemSortable source, int id, Object item, int stateChange) {
		super(source, id);
		this.item = item;
		this.stateChange = stateChange;
	}

	public Object getItem() {
		return item;
	}

	public int getStateChange() {
		return stateChange;
	}
}
