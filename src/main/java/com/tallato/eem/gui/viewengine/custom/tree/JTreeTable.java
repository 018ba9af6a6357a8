package com.tallato.eem.gui.viewengine.custom.tree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A table whose first column is a tree: the rows are the tree's visible
 * nodes and a click on a node's handle expands or collapses it.
 */
public class JTreeTable extends JTable {

	private static final long serialVersionUID = 1L;

	protected TreeTableCellRenderer tree;

	public JTreeTable(TreeTableModel treeTableModel) {
		super();

		tree = new TreeTableCellRenderer(treeTableModel);
		tree.setShowsRootHandles(true);
		tree.setRowHeight(getRowHeight());
		treeTableModel.setTree(tree);
		treeTableModel.loadData();

		super.setModel(new TreeTableModelAdapter(treeTableModel, tree));

		// the tree shows the rows selected in the table
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				tree.setSelectionRows(getSelectedRows());
			}
		});

		setDefaultRenderer(TreeTableModel.class, tree);
		setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));
	}

	public void setRootVisible(boolean visible) {
		tree.setRootVisible(visible);
		((TreeTableModelAdapter) getModel()).fireTableDataChanged();
	}

	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		if (tree != null)
			tree.setRowHeight(rowHeight);
	}

	/*
	 * The renderer is not in the component tree, so it follows the look and feel here.
	 */
	public void updateUI() {
		super.updateUI();
		if (tree != null)
			tree.updateUI();
	}

	/**
	 * The tree, as tall as the table, painted one row at a time as the
	 * renderer of the tree column.
	 */
	protected class TreeTableCellRenderer extends JTree implements TableCellRenderer {

		private static final long serialVersionUID = 1L;

		protected int visibleRow;

		public TreeTableCellRenderer(TreeTableModel model) {
			super(model);
		}

		public void setBounds(int x, int y, int w, int h) {
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		public void paint(Graphics g) {
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			visibleRow = row;
			return this;
		}
	}

	/**
	 * The editor of the tree column never edits: it hands mouse events on
	 * to the tree, which expands and collapses its nodes.
	 */
	protected class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {

		private static final long serialVersionUID = 1L;

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
				int row, int column) {
			return tree;
		}

		public Object getCellEditorValue() {
			return null;
		}

		public boolean isCellEditable(EventObject e) {
			if (e instanceof MouseEvent) {
				MouseEvent me = (MouseEvent) e;
				int column = columnAtPoint(me.getPoint());
				int x = me.getX() - getCellRect(0, column, true).x;
				tree.dispatchEvent(new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiers(), x,
						me.getY(), me.getClickCount(), me.isPopupTrigger()));
			}
			return false;
		}
	}
}
