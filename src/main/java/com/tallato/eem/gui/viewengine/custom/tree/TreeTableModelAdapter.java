package com.tallato.eem.gui.viewengine.custom.tree;

import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.viewengine.model.TableObjectModel;

import java.util.Arrays;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Shows a TreeTableModel as a table: the rows are the rows the tree shows
 * now (expanding or collapsing a node changes them), the columns those of
 * the tree table model, whose first column is the tree itself.
 */
public class TreeTableModelAdapter extends TableObjectModel {

	private static final long serialVersionUID = 1L;

	private TreeTableModel treeTableModel;
	private JTree tree;

	public TreeTableModelAdapter(TreeTableModel treeTableModel, JTree tree) {
		super(treeTableModel.getTableObject());
		this.treeTableModel = treeTableModel;
		this.tree = tree;

		tree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent event) {
				fireRowsChanged();
			}

			public void treeCollapsed(TreeExpansionEvent event) {
				fireRowsChanged();
			}
		});
	}

	/*
	 * The tree updates its rows after telling its listeners.
	 */
	private void fireRowsChanged() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fireTableDataChanged();
			}
		});
	}

	public TreeTableModel getTreeTableModel() {
		return treeTableModel;
	}

	public int getColumnCount() {
		return treeTableModel.getColumnCount();
	}

	public String getColumnName(int column) {
		return treeTableModel.getColumnName(column);
	}

	/*
	 * The first column shows the tree, the others the data types of the
	 * first row, as in a flat table.
	 */
	public Class getColumnClass(int column) {
		if (_columnClass == null) {
			try {
				populateColumnClass();
			} catch (Throwable t) {
				// no rows yet: show the columns as text until the next refresh
				_columnClass = new Class[getColumnCount()];
				Arrays.fill(_columnClass, String.class);
			}
			_columnClass[0] = TreeTableModel.class;
			treeTableModel.setColumnClass(_columnClass);
		}
		return treeTableModel.getColumnClass(column);
	}

	public int getRowCount() {
		return tree.getRowCount();
	}

	protected Object nodeForRow(int row) {
		return tree.getPathForRow(row).getLastPathComponent();
	}

	public Object getValueAt(int row, int column) {
		return treeTableModel.getValueAt(nodeForRow(row), column);
	}

	public boolean isCellEditable(int row, int column) {
		return treeTableModel.isCellEditable(nodeForRow(row), column);
	}

	public void setValueAt(Object value, int row, int column) {
		treeTableModel.setValueAt(value, nodeForRow(row), column);
	}

	/**
	 * The record of each row the tree shows (null for a row without one).
	 */
	public RecordHandle[] getRecordData() {
		RecordHandle[] records = new RecordHandle[getRowCount()];
		for (int row = 0; row < records.length; row++) {
			Object node = nodeForRow(row);
			if (node instanceof DefaultMutableTreeNode)
				node = ((DefaultMutableTreeNode) node).getUserObject();
			if (node instanceof RecordHandle)
				records[row] = (RecordHandle) node;
		}
		return records;
	}

	/*
	 * Reads the tree again from the data source.
	 */
	public void refreshData() {
		super.refreshData();
		treeTableModel.refreshData();
		treeTableModel.loadData();
	}
}
