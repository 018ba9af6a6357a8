package com.tallato.eem.gui.controls.table;

import java.util.EventListener;

/**
 * Receives the sort events of an ItemSortable.
 */
public interface SortListener extends EventListener {

	public void sortStateChanged(SortEvent event);
}
