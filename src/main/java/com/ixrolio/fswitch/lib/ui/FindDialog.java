/*
 * Searches case-insensitively for the typed text: first the table's cells in reading order after
 * the selected cell, then the tree's nodes in preorder after the selected node, selecting the
 * first match. A hit in the table ends the search without looking at the tree. Enter in the field
 * and the Next button both search; Close and Escape hide the dialog.
 */
package com.ixrolio.fswitch.lib.ui;

import com.tallato.eem.util.locale.MessageCatalog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Finds a text in a browser: in the cells of its table after the selected one,
 * then in the nodes of its tree after the selected one; selects what it finds.
 */
public class FindDialog extends JDialog implements ActionListener {

	JTree _tree;
	KTable _table;
	JTextField _text;
	JLabel _status;

	public FindDialog(Frame owner, JTree tree, KTable table) {
		super(owner);
		_tree = tree;
		_table = table;
		MessageCatalog mc = MessageCatalog.getCurrent();
		_text = new JTextField(20);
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

	public void setTable(KTable table) {
		_table = table;
	}

	public void actionPerformed(ActionEvent e) {
		// A button's action command is its label, so Close is recognised by its resolved text.
		if (e.getActionCommand().equals(MessageCatalog.getCurrent().resolve("OSM_find_close"))) {
			setVisible(false);
			return;
		}
		String text = _text.getText().toLowerCase();
		_status.setText(" ");
		// An empty text searches nothing; a miss in both places shows a message and beeps.
		if (text.length() > 0 && !findInTable(text) && !findInTree(text)) {
			_status.setText(MessageCatalog.getCurrent().resolve("OSM_find_notFound", _text.getText()));
			Toolkit.getDefaultToolkit().beep();
		}
	}

	boolean findInTable(String text) {
		int cols = _table.getColumnCount();
		// Cells are numbered row * cols + col and the search starts one past the selected cell:
		// with 3 columns and row 1, column 2 selected, start is 6, that is row 2, column 0. It
		// does not wrap round to the top.
		int start = _table.getSelectedRow() < 0 ? 0 :
			_table.getSelectedRow() * cols + _table.getSelectedColumn() + 1;
		for (int i = start; i < _table.getRowCount() * cols; i++) {
			Object value = _table.getValueAt(i / cols, i % cols);
			if (value != null && value.toString().toLowerCase().indexOf(text) >= 0) {
				_table.changeSelection(i / cols, i % cols, false, false);
				return true;
			}
		}
		return false;
	}

	boolean findInTree(String text) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) _tree.getModel().getRoot();
		Object selected = _tree.getLastSelectedPathComponent();
		// With no selection every node from the root on may match.
		boolean after = selected == null;
		for (Enumeration en = root.preorderEnumeration(); en.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) en.nextElement();
			if (after && node.toString().toLowerCase().indexOf(text) >= 0) {
				TreePath path = new TreePath(node.getPath());
				_tree.setSelectionPath(path);
				_tree.scrollPathToVisible(path);
				return true;
			}
			// Set after the test, so the selected node itself is skipped and only nodes after it
			// can match.
			after = after || node == selected;
		}
		return false;
	}
}
