/*
 * A Swing table column that keeps a typed reference to its header renderer when that renderer is a
 * SortButtonRenderer, so column class, header tooltip and sort state go through it. The
 * constructor installs one via the overridden setHeaderRenderer, which refreshes the reference on
 * each renderer change; with any other renderer the header getters return null or false and the
 * header setters change nothing there.
 */
package com.tallato.eem.gui.controls.table;

import java.awt.Component;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class BasicTableColumn extends TableColumn {

	private SortButtonRenderer columnHeader;
	private Class columnClass = Object.class;

	private Comparator comparator = new DefaultComparator();

	public BasicTableColumn(int modelIndex) {
		super(modelIndex);
		setHeaderRenderer(createDefaultHeaderRenderer());
	}

	protected TableCellRenderer createDefaultHeaderRenderer() {
		return new SortButtonRenderer();
	}

	public Class getColumnClass() {
		return columnClass;
	}

	public Comparator getComparator() {
		return comparator;
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Row -1 selects the header renderer; with no cell renderer the table itself is returned
		// as the component.
		if (row == -1) {
			return getHeaderRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		} else if (getCellRenderer() != null) {
			return getCellRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		} else {
			return table;
		}
	}

	public void setColumnClass(Class type) {
		if (columnHeader != null) {
			// Only exactly Number.class right-aligns; Integer.class and other subclasses get left
			// alignment. The class is stored even when there is no sort header.
			if (type == Number.class) {
				columnHeader.setHorizontalAlignment(SwingConstants.RIGHT);
			} else {
				columnHeader.setHorizontalAlignment(SwingConstants.LEFT);
			}
		}
		columnClass = type;
	}

	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
	}
	
	private boolean toolTipSet = false;
	
	public String getHeaderToolTipText() {
		if (columnHeader != null) {
			return columnHeader.getToolTipText();
		} else {
			return null;
		}
	}
	
	public boolean isAscending() {
		if (columnHeader != null) {
			// sort state 1 = ascending
			return 1 == columnHeader.getSortState();
		} else {
			return false;
		}
	}
	
	public boolean isHeaderToolTipSet() {
		return toolTipSet;
	}

	public boolean isSorted() {
		if (columnHeader != null) {
			// sort state 0 = no sort indicator
			return 0 != columnHeader.getSortState();
		} else {
			return false;
		}
	}

	@Override
	public void setHeaderRenderer(TableCellRenderer aRenderer) {
		// A null or non-sort renderer clears the reference.
		if (aRenderer instanceof SortButtonRenderer) {
			columnHeader = (SortButtonRenderer)aRenderer;
		} else {
			columnHeader = null;
		}
		super.setHeaderRenderer(aRenderer);
	}
	
	public void setHeaderToolTipText(String text) {
		// Stays false unless a sort header exists and the text is non-null.
		toolTipSet = false;
		if (columnHeader != null) {
			toolTipSet = (text != null);
			columnHeader.setToolTipText(text);
		}
	}
	
	public void setToolTipText(String text) {
		setHeaderToolTipText(text);
	}

}
