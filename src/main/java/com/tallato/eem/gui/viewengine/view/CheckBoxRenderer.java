/*
 * Renders a table cell as one reused check box, centred and without a border.
 */
package com.tallato.eem.gui.viewengine.view;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Renders Boolean cells as a centred check box.
 */
public class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	public CheckBoxRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorderPainted(false);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// The table's selection colours are used so that a selected row stays highlighted in this
		// cell.
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		// Only Boolean.TRUE ticks the box; null, false or any other value leaves it clear.
		setSelected(Boolean.TRUE.equals(value));
		return this;
	}
}
