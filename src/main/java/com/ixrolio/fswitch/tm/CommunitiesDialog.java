/*
 * Edits the SNMP read and write communities per device address in a three-column table built from
 * SnmpCommunity's properties. Each showing rebuilds the rows, with the "default" row first. Add
 * and Remove change only the rows in memory. Ok turns every row into "address.read" and
 * "address.write" keys and saves them, while Cancel drops the edits.
 */
package com.ixrolio.fswitch.tm;

import com.ixrolio.fswitch.lib.osm.OsmTableModel;
import com.ixrolio.fswitch.lib.snmp.SnmpCommunity;
import com.ixrolio.fswitch.lib.snmp.SnmpIpAddress;
import com.ixrolio.fswitch.lib.ui.DialogKeyListener;
import com.ixrolio.fswitch.lib.ui.DialogUtil;
import com.ixrolio.fswitch.lib.ui.KTable;
import com.ixrolio.fswitch.lib.ui.Util;
import com.ixrolio.fswitch.lib.util.Array;
import com.tallato.eem.util.locale.MessageCatalog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;

/**
 * The read and write communities of each device ("default" for all others), saved
 * through SnmpCommunity.
 */
public class CommunitiesDialog extends JDialog implements ActionListener {

	/**
	 * Address cell value and key prefix of the fallback communities row.
	 */
	static final String DEFAULT = "default";

	OsmTableModel _model;
	KTable _table;
	String[] _buttons;

	public CommunitiesDialog(Frame owner) {
		super(owner);
		MessageCatalog mc = MessageCatalog.getCurrent();
		setTitle(mc.resolve("OSM_communities_title"));
		_model = new OsmTableModel();
		String[] headers = { mc.resolve("OSM_communities_address"), mc.resolve("OSM_communities_read"),
			mc.resolve("OSM_communities_write") };
		_model.setHeaders(headers);
		boolean[] editable = { true, true, true };
		_model.setEditable(editable);
		_table = new KTable(_model);
		JScrollPane sp = new JScrollPane(_table);
		sp.setPreferredSize(new Dimension(420, 200));
		String[] buttons = { mc.resolve("OSM_button_add"), mc.resolve("OSM_button_remove"), "Ok", "Cancel" };
		_buttons = buttons;
		DialogUtil.buildDialog(this, owner, sp, DialogUtil.buildButtons(buttons, this));
		new DialogKeyListener(this);
	}

	public void setVisible(boolean visible) {
		if (visible) {
			Properties p = SnmpCommunity.getCommunities();
			Array data = new Array(8);
			// Falls back to public and private when the stored properties hold no default entries.
			String[] def = { DEFAULT, p.getProperty("default.read", "public"), p.getProperty("default.write", "private") };
			data.addElement(def);
			for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				String addr = key.substring(0, key.lastIndexOf('.'));
				if (key.endsWith(".read") && !addr.equals(DEFAULT)) {
					String[] row = { addr, p.getProperty(key), p.getProperty(addr + ".write", "") };
					data.addElement(row);
				}
			}
			_model.setData(data);
			_model.resetChanges(false);
		}
		super.setVisible(visible);
	}

	public void actionPerformed(ActionEvent e) {
		String b = ((JButton) e.getSource()).getText();
		// An open cell editor is stopped first, so the value being typed reaches the model before
		// rows are copied or saved.
		if (_table.isEditing()) {
			_table.getCellEditor().stopCellEditing();
		}
		if (b.equals(_buttons[0])) {
			String[] row = { "", "public", "private" };
			_model.getData().addElement(row);
			_model.fireTableDataChanged();
		}
		else if (b.equals(_buttons[1])) {
			int row = _table.getSelectedRow();
			// Row 0 is the default row and is never removed. With no selection, getSelectedRow is
			// -1 and nothing happens.
			if (row > 0) {
				// A new Array without the selected row replaces the data, because Array has no
				// remove.
				Array data = new Array(_model.getRowCount());
				for (int i = 0; i < _model.getRowCount(); i++) {
					if (i != row) {
						data.addElement(_model.getData().elementAt(i));
					}
				}
				_model.setData(data);
			}
		}
		else if (b.equals(_buttons[2])) {
			try {
				Properties p = new Properties();
				for (int i = 0; i < _model.getRowCount(); i++) {
					String addr = _model.getValueAt(i, 0).toString().trim();
					if (!addr.equals(DEFAULT)) {
						// Other addresses are normalized through SnmpIpAddress. If parsing throws,
						// the error is shown, nothing is saved and the dialog stays open.
						addr = SnmpIpAddress.parse(addr).getHostAddress();
					}
					// Rows with the same address overwrite each other's keys, and the last row
					// wins.
					p.setProperty(addr + ".read", _model.getValueAt(i, 1).toString().trim());
					p.setProperty(addr + ".write", _model.getValueAt(i, 2).toString().trim());
				}
				SnmpCommunity.save(p);
				setVisible(false);
			}
			catch (Exception ex) {
				Util.errorMessage(this, ex);
			}
		}
		else {
			setVisible(false);
		}
	}
}
