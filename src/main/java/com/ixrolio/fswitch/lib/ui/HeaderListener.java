package com.ixrolio.fswitch.lib.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Sorts a KTable by the column whose header is clicked (again: the other way round).
 */
public class HeaderListener extends MouseAdapter {

	public void mouseClicked(MouseEvent e) {
		JTableHeader header = (JTableHeader) e.getSource();
		JTable table = header.getTable();
		int col = header.columnAtPoint(e.getPoint());
		if (col >= 0) {
			((KTableModel) table.getModel()).sort(table.convertColumnIndexToModel(col));
		}
	}
}
