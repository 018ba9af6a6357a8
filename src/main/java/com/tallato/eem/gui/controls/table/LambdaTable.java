package com.tallato.eem.gui.controls.table;

import javax.swing.RowSorter;
import javax.swing.table.TableModel;

/**
 * The table of the view engine: a BasicTable over a model that is not a
 * BasicTableModel, whose rows are sorted by the JTable's row sorter, so
 * view and model rows are converted through that sorter.
 */
public class LambdaTable extends BasicTable {

	private static final long serialVersionUID = 1L;

	public LambdaTable(TableModel model) {
		super(model);
	}

	public int convertRowIndexToModel(int viewRow) {
		RowSorter sorter = getRowSorter();
		if (sorter == null)
			return super.convertRowIndexToModel(viewRow);
		return sorter.convertRowIndexToModel(viewRow);
	}

	public int convertRowIndexToView(int modelRow) {
		RowSorter sorter = getRowSorter();
		if (sorter == null)
			return super.convertRowIndexToView(modelRow);
		return sorter.convertRowIndexToView(modelRow);
	}
}
