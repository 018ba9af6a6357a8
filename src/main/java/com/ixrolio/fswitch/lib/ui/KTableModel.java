package com.ixrolio.fswitch.lib.ui;

import com.ixrolio.fswitch.lib.util.Array;

import javax.swing.table.AbstractTableModel;

/**
 * A table of rows (Object[], one value a column) under its headers, sortable by a column.
 */
public class KTableModel extends AbstractTableModel {

	protected Array _data;
	protected String[] _headers;
	int _sortColumn = -1;
	boolean _ascending;

	public void setData(Array data) {
		_data = data;
		fireTableDataChanged();
	}

	public Array getData() {
		return _data;
	}

	public void setHeaders(String[] headers) {
		_headers = headers;
		fireTableStructureChanged();
	}

	public String[] getHeaders() {
		return _headers;
	}

	public int getRowCount() {
		return _data == null ? 0 : _data.size();
	}

	public int getColumnCount() {
		return _headers == null ? 0 : _headers.length;
	}

	public String getColumnName(int col) {
		return _headers[col];
	}

	public Object getValueAt(int row, int col) {
		return ((Object[]) _data.elementAt(row))[col];
	}

	public void setValueAt(Object value, int row, int col) {
		((Object[]) _data.elementAt(row))[col] = value;
		fireTableCellUpdated(row, col);
	}

	/**
	 * @return whether the cell was changed and not yet applied (drawn apart)
	 */
	public boolean isChanged(int row, int col) {
		return false;
	}

	/**
	 * Sorts the rows by the column: ascending, descending on the next call for the same column.
	 */
	public void sort(int col) {
		_ascending = col != _sortColumn || !_ascending;
		_sortColumn = col;
		Object[] rows = new Object[getRowCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = _data.elementAt(i);
		}
		for (int i = 1; i < rows.length; i++) { // insertion sort: rows of equal values keep their order
			Object row = rows[i];
			int j = i - 1;
			while (j >= 0 && compare(((Object[]) rows[j])[col], ((Object[]) row)[col]) * (_ascending ? 1 : -1) > 0) {
				rows[j + 1] = rows[j];
				j--;
			}
			rows[j + 1] = row;
		}
		for (int i = 0; i < rows.length; i++) {
			_data.setElementAt(rows[i], i);
		}
		fireTableDataChanged();
	}

	/**
	 * Numbers by value, all else by text; empty cells first.
	 */
	static int compare(Object a, Object b) {
		String sa = a == null ? "" : a.toString();
		String sb = b == null ? "" : b.toString();
		try {
			return Double.compare(Double.parseDouble(sa), Double.parseDouble(sb));
		}
		catch (NumberFormatException ex) {
			return sa.compareToIgnoreCase(sb);
		}
	}
}
