/*
 * Searches the map's graph nodes for the typed text: case-insensitively in the label and sysName,
 * and as typed in the host address. The search starts after the node found last and wraps around.
 * On a match it selects only that node, scrolls it into view and notifies the Topology Manager, so
 * pressing Find again moves on to the next match.
 */
package com.ixrolio.fswitch.tm;

import com.ixrolio.fswitch.lib.ui.DialogKeyListener;
import com.ixrolio.fswitch.lib.ui.DialogUtil;
import com.tallato.eem.util.locale.MessageCatalog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Finds a node on the map by its name, host address or sysName, after the one found last,
 * and selects it.
 */
public class FindDialog extends JDialog implements ActionListener {

	JTextField _text;
	JLabel _status;
	int _last = -1; // the graph node found last

	public FindDialog(Frame owner) {
		super(owner);
		MessageCatalog mc = MessageCatalog.getCurrent();
		setTitle(mc.resolve("OSM_find_title"));
		_text = new JTextField(20);
		// Enter in the field also searches, because the field's action command is the typed text,
		// not Close's label.
		_text.addActionListener(this);
		JPanel fields = new JPanel(new BorderLayout());
		JPanel find = new JPanel(new FlowLayout(FlowLayout.LEFT));
		find.add(new JLabel(mc.resolve("OSM_find_label")));
		find.add(_text);
		fields.add("Center", find);
		_status = new JLabel(" ");
		fields.add("South", _status);
		String[] buttons = { mc.resolve("OSM_find_next"), mc.resolve("OSM_find_close") };
		DialogUtil.buildDialog(this, owner, fields, DialogUtil.buildButtons(buttons, this));
		new DialogKeyListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(MessageCatalog.getCurrent().resolve("OSM_find_close"))) {
			setVisible(false);
			return;
		}
		String text = _text.getText().toLowerCase();
		_status.setText(" ");
		// An empty field does nothing. The not-found message quotes the text as typed, not
		// lowercased.
		if (text.length() > 0 && !find(text)) {
			_status.setText(MessageCatalog.getCurrent().resolve("OSM_find_notFound", _text.getText()));
			Toolkit.getDefaultToolkit().beep();
		}
	}

	boolean find(String text) {
		TopologyManager tm = TopologyManager.getInstance();
		GraphModel model = tm._graphModel;
		int count = model.getNodeCount();
		for (int i = 1; i <= count; i++) {
			// Starting at i = 1 checks the node after _last first and _last itself last. With 5
			// nodes and _last = 3 the order is 4, 0, 1, 2, 3; with _last = -1 it is 0 to 4.
			GraphNode n = (GraphNode) model.getNodeAt((_last + i) % count);
			if (n.getLabel().toLowerCase().indexOf(text) >= 0 ||
				n._node.getHostAddress().indexOf(text) >= 0 ||
				n._node._sysName.toLowerCase().indexOf(text) >= 0) {
				_last = (_last + i) % count;
				tm._graphView.clearSelection();
				n.setSelected(true);
				tm._graphView.scrollRectToVisible(n.getBounds());
				tm._graphView.update();
				tm.graphSelectionChanged(tm._graphView);
				return true;
			}
		}
		return false;
	}
}
