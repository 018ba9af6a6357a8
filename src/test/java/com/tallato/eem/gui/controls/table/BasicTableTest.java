/*
 * Checks DefaultComparator's ordering of mixed values, and how BasicTable sorts rows when its
 * header is clicked: the sort state in each column's SortButtonRenderer and the events sent to
 * SortListeners. A six-row table is also sorted both ways. LambdaTable is checked with a plain
 * Swing TableRowSorter. Header clicks are synthetic mouse events sent to the table header.
 */
package com.tallato.eem.gui.controls.table;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import org.junit.Test;

public class BasicTableTest
{
    @Test
    public void defaultComparatorOrdersNullsNumbersThenText()
    {
        // Expected order: null first, then numbers by value whatever their class (9, 9.5, 10),
        // then text with A before a before b.
        Object[] values = { "b", new Long(10), null, "A", new Integer(9), new Double(9.5), "a" };
        java.util.Arrays.sort(values, new DefaultComparator());
        assertEquals("[null, 9, 9.5, 10, A, a, b]", java.util.Arrays.asList(values).toString());
        DefaultComparator c = new DefaultComparator();
        assertEquals(-1, Integer.signum(c.compare(new Date(1), new Date(2))));
        // Numbers of different classes compare equal when their values are equal.
        assertEquals(0, c.compare(new Long(7), new Integer(7)));
    }

    @Test
    public void headerClickSortsTheRowsAndTellsSortListeners()
    {
        final Object[][] data = { { "pear", new Long(3) }, { "apple", new Long(1) }, { "fig", new Long(2) } };
        // The anonymous model adds its columns in an instance initializer and reads cells from the
        // data array by row and column.
        BasicTableModel model = new BasicTableModel(new SortedTableMap())
        {
            {
                addColumn("Name", String.class);
                addColumn("Count", Number.class);
            }
            public int getRowCount() { return data.length; }
            public Object getValue(int row, int column) { return data[row][column]; }
        };
        // The model announces its rows before the table is built over it.
        model.fireTableDataChanged();
        BasicTable table = new BasicTable(model);
        final Vector events = new Vector();
        table.addSortListener(new SortListener()
        {
            // Each event is recorded as the column's header text and the state change it reports.
            public void sortStateChanged(SortEvent e) { events.add(((BasicTableColumn) e.getItem()).getHeaderValue() + ":" + e.getStateChange()); }
        });

        clickHeader(table, 100); // the Count column
        // One click reports two state changes for Count, with values 1 and then 2.
        assertEquals("[Count:1, Count:2]", events.toString());
        assertEquals("apple fig pear", names(table));
        // State 1 goes with ascending rows here: counts 1, 2, 3 give apple, fig, pear.
        assertEquals(1, ((SortButtonRenderer) model.getColumn(1).getHeaderRenderer()).getSortState());

        // A second click on the same column reverses the order. Its state becomes 2, while the
        // Name column stays at 0.
        clickHeader(table, 100);
        assertEquals("pear fig apple", names(table));
        assertEquals(2, ((SortButtonRenderer) model.getColumn(1).getHeaderRenderer()).getSortState());
        assertEquals(0, ((SortButtonRenderer) model.getColumn(0).getHeaderRenderer()).getSortState());
    }

    @Test
    public void sortsEveryRowOfALongerTableBothWays()
    {
        final long[] counts = { 4, 85, 88, 47, 13, 54 };
        BasicTableModel model = new BasicTableModel(new SortedTableMap())
        {
            {
                addColumn("Count", Number.class);
            }
            public int getRowCount() { return counts.length; }
            // The value is a new Long each call, so the sort compares by value, not by identity.
            public Object getValue(int row, int column) { return new Long(counts[row]); }
        };
        model.fireTableDataChanged();
        String sorted = "";
        for (int i = 0; i < counts.length; i++)
            sorted += model.getValueAt(i, 0) + " ";
        // Read through the model, the rows come in ascending order before the click and in
        // descending order after one click on the only column.
        clickHeader(new BasicTable(model), 10);
        for (int i = 0; i < counts.length; i++)
            sorted += model.getValueAt(i, 0) + " ";
        assertEquals("4 13 47 54 85 88 88 85 54 47 13 4 ", sorted);
    }

    private static void clickHeader(BasicTable table, int x)
    {
        // A single left-button click at the given x and y 5 of the header; x decides which column
        // is hit.
        table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED,
            0, MouseEvent.BUTTON1_DOWN_MASK, x, 5, 1, false, MouseEvent.BUTTON1));
    }

    private static String names(BasicTable table)
    {
        // Reading through the table gives the rows in their current sorted order.
        return table.getValueAt(0, 0) + " " + table.getValueAt(1, 0) + " " + table.getValueAt(2, 0);
    }

    @Test
    public void lambdaTableConvertsRowsThroughItsRowSorter()
    {
        DefaultTableModel model = new DefaultTableModel(new Object[][] { { "b" }, { "c" }, { "a" } }, new Object[] { "x" });
        LambdaTable table = new LambdaTable(model);
        TableRowSorter sorter = new TableRowSorter(model);
        // DefaultComparator replaces the sorter's default comparator for column 0.
        sorter.setComparator(0, new DefaultComparator());
        table.setRowSorter(sorter);
        Vector keys = new Vector();
        keys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
        sorter.setSortKeys(keys);
        // Sorted view rows are a, b, c. View row 0 holds model row 2 ("a"), and model row 0 ("b")
        // shows at view row 1.
        assertEquals("a", table.getValueAt(0, 0));
        assertEquals(2, table.convertRowIndexToModel(0));
        assertEquals(1, table.convertRowIndexToView(0));
    }
}
