/*
 * Edits the subnet and mask pairs held in TMDiscover._Subnets, shown as a two-column table.
 * Showing the dialog copies each stored pair into the table. Ok parses every row and replaces
 * _Subnets only if all rows parse. Cancel hides the dialog and keeps the old list.
 */
package com.ixrolio.fswitch.tm;

import com.ixrolio.fswitch.lib.osm.OsmTableModel;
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;

/**
 * The subnets discovery is restricted to (TMDiscover._Subnets): a subnet address and its mask
 * a row; with none, discovery goes everywhere.
 */
public class DiscoverSubnetDialog extends JDialog implements ActionListener {

	OsmTableModel _model;
	KTable _table;
	String[] _buttons;

	public DiscoverSubnetDialog(Frame owner) {
		super(owner);
		MessageCatalog mc = MessageCatalog.getCurrent();
		setTitle(mc.resolve("OSM_subnets_title"));
		_model = new OsmTableModel();
		String[] headers = { mc.resolve("OSM_subnets_subnet"), mc.resolve("OSM_subnets_mask") };
		_model.setHeaders(headers);
		boolean[] editable = { true, true };
		_model.setEditable(editable);
		_table = new KTable(_model);
		JScrollPane sp = new JScrollPane(_table);
		sp.setPreferredSize(new Dimension(320, 160));
		String[] buttons = { mc.resolve("OSM_button_add"), mc.resolve("OSM_button_remove"), "Ok", "Cancel" };
		_buttons = buttons;
		DialogUtil.buildDialog(this, owner, sp, DialogUtil.buildButtons(buttons, this));
		new DialogKeyListener(this);
	}

	public void setVisible(boolean visible) {
		if (visible) {
			Array data = new Array(4);
			// _Subnets may be null before any subnets are set; then the table starts empty.
			for (int i = 0; TMDiscover._Subnets != null && i < TMDiscover._Subnets.size(); i++) {
				// Each row is cloned, so the table's rows are separate arrays from the stored
				// pairs until Ok.
				data.addElement(((String[]) TMDiscover._Subnets.elementAt(i)).clone());
			}
			_model.setData(data);
			_model.resetChanges(false);
		}
		super.setVisible(visible);
	}

	public void actionPerformed(ActionEvent e) {
		String b = ((JButton) e.getSource()).getText();
		if (_table.isEditing()) {
			_table.getCellEditor().stopCellEditing();
		}
		if (b.equals(_buttons[0])) {
			String[] row = { "", "255.255.255.0" };
			_model.getData().addElement(row);
			_model.fireTableDataChanged();
		}
		else if (b.equals(_buttons[1])) {
			int row = _table.getSelectedRow();
			// Every row here may be removed, including the first; -1 means no row is selected.
			if (row >= 0) {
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
				Array subnets = new Array(_model.getRowCount());
				for (int i = 0; i < _model.getRowCount(); i++) {
					String[] subnet = {
						SnmpIpAddress.parse(_model.getValueAt(i, 0).toString()).getHostAddress(),
						SnmpIpAddress.parse(_model.getValueAt(i, 1).toString()).getHostAddress() };
					subnets.addElement(subnet);
				}
				// With all rows removed, Ok stores an empty list rather than null.
				TMDiscover._Subnets = subnets;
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
