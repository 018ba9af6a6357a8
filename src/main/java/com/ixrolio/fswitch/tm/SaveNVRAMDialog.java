/*
 * Saves the running configuration of the devices selected on the map into their NVRAM and shows,
 * for each, whether it worked. Each time the dialog is shown it takes the current selection,
 * keeping the nodes in the same order as the table rows. The Save button then sets rcSysAction.0
 * to saveConfig on each node in turn and writes the outcome in that node's row.
 */
package com.ixrolio.fswitch.tm;

import com.ixrolio.fswitch.lib.graph.GraphNodeIf;
import com.ixrolio.fswitch.lib.snmp.SnmpCommunity;
import com.ixrolio.fswitch.lib.snmp.SnmpException;
import com.ixrolio.fswitch.lib.snmp.SnmpSession;
import com.ixrolio.fswitch.lib.snmp.SnmpVar;
import com.ixrolio.fswitch.lib.ui.DialogKeyListener;
import com.ixrolio.fswitch.lib.ui.DialogUtil;
import com.ixrolio.fswitch.lib.ui.KTable;
import com.ixrolio.fswitch.lib.ui.KTableModel;
import com.ixrolio.fswitch.lib.util.Array;
import com.tallato.eem.util.locale.MessageCatalog;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JScrollPane;

/**
 * Saves the running configuration of the selected devices into their NVRAM: the set of
 * rcSysAction to saveConfig on each, its outcome in the Status column.
 */
public class SaveNVRAMDialog extends JDialog implements ActionListener {

	/**
	 * The value written to rcSysAction.0 to make a device save its configuration.
	 */
	static final int SAVE_CONFIG = 4; // rcSysAction saveConfig

	SnmpSession _session;
	KTableModel _model;
	Node[] _nodes;

	public SaveNVRAMDialog(Frame owner, SnmpSession session) {
		super(owner);
		_session = session;
		MessageCatalog mc = MessageCatalog.getCurrent();
		setTitle(mc.resolve("OSM_nvram_title"));
		_model = new KTableModel();
		String[] headers = { mc.resolve("OSM_communities_address"), mc.resolve("OSM_nvram_name"),
			mc.resolve("OSM_nvram_status") };
		_model.setHeaders(headers);
		KTable table = new KTable(_model);
		JScrollPane sp = new JScrollPane(table);
		sp.setPreferredSize(new Dimension(420, 160));
		String[] buttons = { mc.resolve("OSM_nvram_save"), mc.resolve("OSM_find_close") };
		DialogUtil.buildDialog(this, owner, sp, DialogUtil.buildButtons(buttons, this));
		new DialogKeyListener(this);
	}

	public void setVisible(boolean visible) {
		if (visible) {
			// Rows are rebuilt from the selection each time the dialog opens; row i of the table
			// is _nodes[i], which actionPerformed relies on.
			GraphNodeIf[] sel = TopologyManager.getInstance()._graphView.getSelectedNodes();
			_nodes = new Node[sel.length];
			Array data = new Array(sel.length);
			for (int i = 0; i < sel.length; i++) {
				_nodes[i] = ((GraphNode) sel[i])._node;
				Object[] row = { _nodes[i].getHostAddress(), _nodes[i].getName(), "" };
				data.addElement(row);
			}
			_model.setData(data);
		}
		super.setVisible(visible);
	}

	public void actionPerformed(ActionEvent e) {
		// Buttons are told apart by their localized label: anything but Close saves.
		if (e.getActionCommand().equals(MessageCatalog.getCurrent().resolve("OSM_find_close"))) {
			setVisible(false);
			return;
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		for (int i = 0; i < _nodes.length; i++) {
			String status;
			try {
				_session.setAddress(_nodes[i].getAddress());
				// The write community is looked up per address, as each device may use its own.
				_session.setWriteCommunity(SnmpCommunity.getWrite(_nodes[i].getAddress()));
				_session.set("rcSysAction.0", new SnmpVar(SAVE_CONFIG));
				status = MessageCatalog.getCurrent().resolve("OSM_nvram_saved");
			}
			catch (SnmpException ex) {
				// A failed set puts the error in that row and the loop goes on to the next device.
				status = ex.getMessage();
			}
			_model.setValueAt(status, i, 2);
		}
		setCursor(Cursor.getDefaultCursor());
	}
}
