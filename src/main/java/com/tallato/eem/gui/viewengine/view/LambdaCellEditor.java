package com.tallato.eem.gui.viewengine.view;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The base of the view engine's cell editors. A subclass builds its own
 * editor component, stores the edited value in <code>value</code> when
 * editing stops, and calls startFocusEditing so that the edit is committed
 * when the focus leaves the table.
 */
public class LambdaCellEditor extends DefaultCellEditor implements FocusListener {

	private static final long serialVersionUID = 1L;

	/** The value handed to the table when editing stops. */
	protected Object value;

	/** The table being edited and the model row and column of the edited cell. */
	protected JTable _table;
	protected int _editRow;
	protected int _editCol;

	public LambdaCellEditor() {
		super(new JTextField());
	}

	public LambdaCellEditor(JCheckBox checkBox) {
		super(checkBox);
	}

	public Object getCellEditorValue() {
		return value;
	}

	/**
	 * Remembers the edited cell (view row and column) and listens to the
	 * editor component's focus.
	 */
	protected void startFocusEditing(JTable table, int row, int column) {
		_table = table;
		_editRow = table.convertRowIndexToModel(row);
		_editCol = table.convertColumnIndexToModel(column);
		editorComponent.addFocusListener(this);
	}

	protected void stopFocusEditing() {
		editorComponent.removeFocusListener(this);
	}

	public void focusGained(FocusEvent e) {
	}

	/*
	 * Commits the edit when the focus leaves the edited table for good.
	 */
	public void focusLost(FocusEvent e) {
		JTable table = (e.getSource() instanceof JTable) ? (JTable) e.getSource() : _table;
		if (e.isTemporary() || table == null || table.getCellEditor() != this)
			return;
		Component opposite = e.getOppositeComponent();
		if (opposite != null && SwingUtilities.isDescendingFrom(opposite, table))
			return;
		stopCellEditing();
	}
}
