package com.ixrolio.fswitch.lib.browser;

import com.ixrolio.fswitch.lib.osm.OsmTableModel;
import com.ixrolio.fswitch.lib.snmp.SnmpException;
import com.ixrolio.fswitch.lib.snmp.SnmpSession;
import com.ixrolio.fswitch.lib.snmp.SnmpVar;
import com.ixrolio.fswitch.lib.util.Array;

/**
 * A browser's table of a device's MIB table: each column an object of it, each row an
 * instance (its index); changes are written to the device by SNMP set.
 */
public class SnmpTableModel extends OsmTableModel {

	SnmpSession _session;
	String[] _columnOids; // the MIB objects of the columns (names or OIDs)
	Array _instances; // the index of each row ("1", "1.64", ...)

	public void setSnmp(SnmpSession session, String[] columnOids, Array instances) {
		_session = session;
		_columnOids = columnOids;
		_instances = instances;
	}

	/**
	 * Sets each changed cell on the device: a number where the cell held a number before.
	 */
	public void applyChanges(Array cells) throws SnmpException {
		for (int i = 0; i < cells.size(); i++) {
			int[] cell = (int[]) cells.elementAt(i);
			String value = getValueAt(cell[0], cell[1]).toString();
			SnmpVar var;
			if (getOriginalValue(cell[0], cell[1]) instanceof Integer) {
				try {
					var = new SnmpVar(Integer.parseInt(value.trim()));
				}
				catch (NumberFormatException ex) {
					throw new SnmpException(value + ": " + ex.getMessage());
				}
			}
			else {
				var = new SnmpVar(value);
			}
			_session.set(_columnOids[cell[1]] + "." + _instances.elementAt(cell[0]), var);
		}
	}
}
