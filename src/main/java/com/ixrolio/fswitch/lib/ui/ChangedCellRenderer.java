/*
 * Renders table cells in bold red where the table's KTableModel reports a change at that row and
 * model column, and in the table's usual colours elsewhere.
 */
package com.ixrolio.fswitch.lib.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a cell as text, in bold red when its KTableModel says it was changed.
 */
public class ChangedCellRenderer extends DefaultTableCellRenderer {

	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int col) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		// The view column is converted because columns may have been moved in the view.
		boolean changed = table.getModel() instanceof KTableModel
			&& ((KTableModel) table.getModel()).isChanged(row, table.convertColumnIndexToModel(col));
		if (changed) {
			setForeground(Color.red);
			setFont(table.getFont().deriveFont(Font.BOLD));
		}
		else {
			// One component draws every cell, so the colour must be reset or red would carry over;
			// the super call already resets the font.
			setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		}
		return this;
	}
}
