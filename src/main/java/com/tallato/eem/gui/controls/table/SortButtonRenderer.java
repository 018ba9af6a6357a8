/*
 * Paints a header cell as a button. Each call copies the header's colours and font, shows the
 * value as its text, picks the arrow icon from the look and feel by the stored sort state, and
 * draws the button pushed down when the pressed flag is set.
 */
package com.tallato.eem.gui.controls.table;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * The header renderer of a BasicTableColumn: a button showing the column
 * title with an arrow for its sort state (0 = none, 1 = ascending,
 * 2 = descending), drawn pressed while the header is pressed.
 */
public class SortButtonRenderer extends JButton implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * Only 1 and 2 show an arrow; any other value paints no icon. One instance paints every cell
	 * it renders, so these fields must be set before it renders.
	 */
	private int sortState = 0;
	private boolean pressed = false;

	public SortButtonRenderer() {
		setMargin(new Insets(0, 0, 0, 0));
		setHorizontalAlignment(SwingConstants.LEFT);
		setHorizontalTextPosition(SwingConstants.LEFT);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (table != null) {
			JTableHeader header = table.getTableHeader();
			if (header != null) {
				setForeground(header.getForeground());
				setBackground(header.getBackground());
				setFont(header.getFont());
			}
		}
		setText(value == null ? "" : value.toString());
		if (sortState == 1)
			setIcon(UIManager.getIcon("Table.ascendingSortIcon"));
		else if (sortState == 2)
			setIcon(UIManager.getIcon("Table.descendingSortIcon"));
		else
			setIcon(null);
		// Setting both pressed and armed on the button model is what makes the button paint as
		// pushed down.
		getModel().setPressed(pressed);
		getModel().setArmed(pressed);
		return this;
	}

	public int getSortState() {
		return sortState;
	}

	public void setSortState(int state) {
		sortState = state;
	}

	public void setPressedColumn(boolean pressed) {
		this.pressed = pressed;
	}
}
