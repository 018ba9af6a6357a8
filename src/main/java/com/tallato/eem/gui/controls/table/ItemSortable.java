package com.tallato.eem.gui.controls.table;

/**
 * An object whose items can be sorted, which tells SortListeners when its
 * sort state changes (the sorting counterpart of java.awt.ItemSelectable).
 */
public interface ItemSortable {

	public void addSortListener(SortListener l);

	public void removeSortListener(SortListener l);

	/**
	 * @return the item the object is sorted by, or null
	 */
	public Object getSortedObject();
}
