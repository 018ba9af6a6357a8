/*
 * Builds a JTreeTable over a two-level tree and checks that rows start collapsed under a hidden
 * root. It also checks that a double click in the tree column expands a parent, adding its child
 * as a table row. The anonymous model answers from the DefaultMutableTreeNode structure, names
 * each value after its node and column, and does nothing for the rest.
 */
package com.tallato.eem.gui.viewengine.custom.tree;

import static org.junit.Assert.assertEquals;

import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.viewengine.model.TableObject;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.Test;

public class JTreeTableTest
{
    @Test
    public void aChildRowShowsOnceItsParentIsExpanded()
    {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        DefaultMutableTreeNode parent = new DefaultMutableTreeNode("parent");
        parent.add(new DefaultMutableTreeNode("child"));
        root.add(parent);
        final TableObject tableObject = new TableObject();
        JTreeTable table = new JTreeTable(new AbstractTreeTableModel(root) {
            public Object getChild(Object node, int index) { return ((TreeNode) node).getChildAt(index); }
            public int getChildCount(Object node) { return ((TreeNode) node).getChildCount(); }
            public int getColumnCount() { return 2; }
            public String getColumnName(int column) { return "c" + column; }
            // Column 0's class TreeTableModel marks it as the column drawn by the tree, while the
            // other column holds plain strings.
            public Class getColumnClass(int column) { return column == 0 ? TreeTableModel.class : String.class; }
            public Object getValueFor(RecordHandle handle, int column) { return null; }
            public String getFieldRef(RecordHandle handle, int column) { return null; }
            // Values read as node plus column, so "parent.1" is the parent's value in column 1.
            public Object getValueAt(Object node, int column) { return node + "." + column; }
            public boolean isCellEditable(Object node, int column) { return column == 0; }
            public void setValueAt(Object value, Object node, int column) { }
            public void setTree(JTree tree) { }
            public void refreshData() { }
            public void loadData() { }
            public void restoreTree() { }
            public void setColumnClass(Class[] columns) { }
            public TableObject getTableObject() { return tableObject; }
        });
        // With the root hidden and parent collapsed, parent is the only row.
        table.setRootVisible(false);
        assertEquals(1, table.getRowCount());
        assertEquals("parent.1", table.getValueAt(0, 1));

        // a double click on the parent in the tree column expands it
        JTree tree = (JTree) table.getCellRenderer(0, 0).getTableCellRendererComponent(table, null, false, false, 0, 0);
        Rectangle node = tree.getRowBounds(0);
        // A press with click count 2 just inside the node's bounds, passed to editCellAt, is
        // expected to reach the tree and expand the parent, giving two rows.
        table.editCellAt(0, 0, new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_MASK,
                node.x + 2, node.y + 2, 2, false, MouseEvent.BUTTON1));
        assertEquals(2, table.getRowCount());
        assertEquals("child.1", table.getValueAt(1, 1));
    }
}
