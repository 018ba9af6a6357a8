/*
 * Reads a node's system group and interface table from the device over SNMP and shows them in a
 * dialog: a label column of type and system values above a table of interfaces. The constructor
 * does all the reading at once, using the shared session pointed at the node's address with its
 * read community. The Close button, like any action the dialog gets, only hides it.
 */
package com.ixrolio.fswitch.tm;

import com.ixrolio.fswitch.lib.snmp.MibNode;
import com.ixrolio.fswitch.lib.snmp.SnmpCommunity;
import com.ixrolio.fswitch.lib.snmp.SnmpException;
import com.ixrolio.fswitch.lib.snmp.SnmpSession;
import com.ixrolio.fswitch.lib.snmp.SnmpVar;
import com.ixrolio.fswitch.lib.ui.DialogKeyListener;
import com.ixrolio.fswitch.lib.ui.DialogUtil;
import com.ixrolio.fswitch.lib.ui.HeaderListener;
import com.ixrolio.fswitch.lib.ui.KTable;
import com.ixrolio.fswitch.lib.ui.KTableModel;
import com.ixrolio.fswitch.lib.util.Array;
import com.tallato.eem.util.locale.MessageCatalog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A node's properties, read from the device: its system group and its interfaces.
 */
public class NodeAttrDialog extends JDialog implements ActionListener {

	static final String[] _System = {
		"sysDescr", "sysObjectID", "sysUpTime", "sysContact", "sysName", "sysLocation" };
	/**
	 * The interface columns walked, one table column each, in this order; the cell conversion
	 * below picks columns 0 and 3 by position.
	 */
	static final String[] _Interface = { "ifIndex", "ifDescr", "ifType", "ifSpeed", "ifOperStatus" };

	KTableModel _interfaces;

	public NodeAttrDialog(JFrame owner, SnmpSession session, Node node) {
		super(owner, MessageCatalog.getCurrent().resolve("OSM_node_title", node.getName()));
		session.setAddress(node.getAddress());
		session.setReadCommunity(SnmpCommunity.getRead(node.getAddress()));

		// Slot 0 holds the node type, from the map and not from SNMP, so each system variable sits
		// one slot past its index in _System.
		JComponent[] values = new JComponent[_System.length + 1];
		String[] labels = new String[_System.length + 1];
		labels[0] = MessageCatalog.getCurrent().resolve("OSM_node_type");
		values[0] = new JLabel(node.getType());
		String[] oids = new String[_System.length];
		for (int i = 0; i < _System.length; i++) {
			labels[i + 1] = _System[i] + ":";
			oids[i] = _System[i] + ".0";
		}
		_interfaces = new KTableModel();
		_interfaces.setHeaders(_Interface);
		Array rows = new Array(8);
		try {
			SnmpVar[] system = session.get(oids);
			for (int i = 0; i < system.length; i++) {
				values[i + 1] = new JLabel(system[i].toString());
			}
			Array[] columns = new Array[_Interface.length];
			for (int c = 0; c < columns.length; c++) {
				columns[c] = session.walk(_Interface[c]);
			}
			// A row is built from the r-th entry of every column, so the walks must return the
			// same rows in the same order as the ifIndex walk.
			for (int r = 0; r < columns[0].size(); r++) {
				Object[] row = new Object[columns.length];
				for (int c = 0; c < columns.length; c++) {
					SnmpVar v = (SnmpVar) columns[c].elementAt(r);
					Hashtable enums = MibNode.get(_Interface[c]).getEnums();
					// ifIndex and ifSpeed become Long values; the other columns show the name the
					// MIB gives a value, or the value as text when it has none.
					if (c == 0 || c == 3) {
						row[c] = new Long(v.toLong());
					}
					else if (enums.isEmpty() || enums.get(new Integer(v.toInt())) == null) {
						row[c] = v.toString();
					}
					else {
						row[c] = enums.get(new Integer(v.toInt()));
					}
				}
				rows.addElement(row);
			}
		}
		catch (SnmpException ex) {
			// The first system value shows the error and the rest stay blank, so no label slot is
			// left null.
			for (int i = 1; i < values.length; i++) {
				values[i] = new JLabel(i == 1 ? ex.getMessage() : "");
			}
		}
		_interfaces.setData(rows);

		KTable table = new KTable(_interfaces);
		table.getTableHeader().addMouseListener(new HeaderListener());
		JScrollPane sp = new JScrollPane(table);
		sp.setPreferredSize(table.calcPreferredSize());
		JPanel fields = new JPanel(new BorderLayout());
		fields.add("North", DialogUtil.buildPanel(DialogUtil.buildLabels(labels), values));
		fields.add("Center", sp);
		String[] buttons = { MessageCatalog.getCurrent().resolve("OSM_find_close") };
		DialogUtil.buildDialog(this, owner, fields, DialogUtil.buildButtons(buttons, this));
		new DialogKeyListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		setVisible(false);
	}
}
