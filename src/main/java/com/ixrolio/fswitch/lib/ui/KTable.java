package com.ixrolio.fswitch.lib.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.print.Printable;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A table of a KTableModel: columns as wide as their contents, printing, and
 * copy and paste of blocks of cells as tab-separated text.
 */
public class KTable extends JTable {

	public KTable(KTableModel model) {
		super(model);
	}

	/**
	 * Makes each column as wide as its header or its widest cell.
	 */
	public void colWidthToWidest() {
		for (int c = 0; c < getColumnCount(); c++) {
			TableColumn column = getColumnModel().getColumn(c);
			TableCellRenderer r = getTableHeader().getDefaultRenderer();
			int width = r.getTableCellRendererComponent(this, column.getHeaderValue(),
				false, false, -1, c).getPreferredSize().width;
			for (int row = 0; row < getRowCount(); row++) {
				Component cell = prepareRenderer(getCellRenderer(row, c), row, c);
				width = Math.max(width, cell.getPreferredSize().width);
			}
			column.setPreferredWidth(width + getIntercellSpacing().width + 8);
		}
	}

	/**
	 * @return the size that shows the whole table (at most 3/4 of the screen)
	 */
	public Dimension calcPreferredSize() {
		colWidthToWidest();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int w = 4;
		for (int c = 0; c < getColumnCount(); c++) {
			w += getColumnModel().getColumn(c).getPreferredWidth();
		}
		int h = getRowHeight() * getRowCount() + getTableHeader().getPreferredSize().height + 4;
		return new Dimension(Math.min(w, screen.width * 3 / 4), Math.min(h, screen.height * 3 / 4));
	}

	public Printable getPainter() {
		return getPrintable(PrintMode.FIT_WIDTH, null, null);
	}

	/**
	 * Copies the selected cells to the clipboard: a line a row, a tab between cells.
	 */
	public void copy() {
		int[] rows = getSelectedRows();
		int[] cols = getSelectedColumns();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < rows.length; i++) {
			for (int j = 0; j < cols.length; j++) {
				Object value = getValueAt(rows[i], cols[j]);
				if (j > 0) {
					sb.append('\t');
				}
				sb.append(value == null ? "" : value.toString());
			}
			sb.append('\n');
		}
		StringSelection text = new StringSelection(sb.toString());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, text);
	}

	/**
	 * Pastes the clipboard's text into the editable cells from the selected one on.
	 */
	public void paste() {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		String text;
		try {
			text = (String) clipboard.getData(DataFlavor.stringFlavor);
		}
		catch (Exception ex) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		int row = getSelectedRow();
		int col = getSelectedColumn();
		if (row < 0 || col < 0) {
			return;
		}
		String[] lines = text.split("\n");
		for (int i = 0; i < lines.length && row + i < getRowCount(); i++) {
			String[] cells = lines[i].split("\t", -1);
			for (int j = 0; j < cells.length && col + j < getColumnCount(); j++) {
				if (isCellEditable(row + i, col + j)) {
					setValueAt(cells[j], row + i, col + j);
				}
			}
		}
	}
}
