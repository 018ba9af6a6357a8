package com.ixrolio.fswitch.lib.osm;

import com.ixrolio.fswitch.lib.snmp.SnmpException;
import com.ixrolio.fswitch.lib.ui.KTableModel;
import com.ixrolio.fswitch.lib.util.Array;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A table of a browser whose editable columns can be changed: the changed cells are kept
 * (and drawn apart) until they are applied or reset.
 */
public class OsmTableModel extends KTableModel {

	protected boolean[] _editable; // the columns that can be changed, null: none
	protected Hashtable _changed = new Hashtable(); // "row,col" -> the value before the change

	public void clear() {
		_data = null;
		_headers = null;
		_editable = null;
		_changed = new Hashtable();
	}

	public boolean[] getEditable() {
		return _editable;
	}

	public void setEditable(boolean[] editable) {
		_editable = editable;
	}

	public boolean isCellEditable(int row, int col) {
		return _editable != null && _editable[col];
	}

	public void setValueAt(Object value, int row, int col) {
		Object old = getValueAt(row, col);
		if (old != null && old.toString().equals(value.toString())) {
			return;
		}
		String key = row + "," + col;
		if (!_changed.containsKey(key)) {
			_changed.put(key, old);
		}
		super.setValueAt(value, row, col);
	}

	public boolean isChanged(int row, int col) {
		return _changed.containsKey(row + "," + col);
	}

	/**
	 * @return the cells changed and not yet applied (int[] { row, col }), null when none
	 */
	public Array getChanged() {
		if (_changed.isEmpty()) {
			return null;
		}
		Array cells = new Array(_changed.size());
		for (Enumeration e = _changed.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			int pos = key.indexOf(',');
			int[] cell = { Integer.parseInt(key.substring(0, pos)), Integer.parseInt(key.substring(pos + 1)) };
			cells.addElement(cell);
		}
		return cells;
	}

	/**
	 * Writes the changed cells where the table comes from; this table keeps them only.
	 */
	public void applyChanges(Array cells) throws SnmpException {
	}

	/**
	 * Forgets the changes.
	 * @param restore whether the cells get their values from before the changes back
	 */
	public void resetChanges(boolean restore) {
		if (restore) {
			for (Enumeration e = _changed.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				int pos = key.indexOf(',');
				((Object[]) _data.elementAt(Integer.parseInt(key.substring(0, pos))))
					[Integer.parseInt(key.substring(pos + 1))] = _changed.get(key);
			}
		}
		_changed = new Hashtable();
		fireTableDataChanged();
	}

	/**
	 * @return the value the cell had before its change (its value when unchanged)
	 */
	protected Object getOriginalValue(int row, int col) {
		String key = row + "," + col;
		return _changed.containsKey(key) ? _changed.get(key) : getValueAt(row, col);
	}
}
