/*
 * A table cell editor that edits a cell's text in one reused JPasswordField, so typed characters
 * are masked, and returns what was typed as a String.
 */
package com.tallato.eem.gui.viewengine.view;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class PasswordCellEditor extends AbstractCellEditor implements TableCellEditor
{
    private static final long serialVersionUID = 1L;
    private JPasswordField passwd;

    public PasswordCellEditor()
    {
        super();
        passwd = new JPasswordField();
    }

    public Object getCellEditorValue()
    {
        // getPassword gives a char array, so it is turned into a String for the table model.
        return new String(passwd.getPassword());
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column)
    {
        passwd.setOpaque(true);
        // The cast assumes the cell value is a String or null.
        passwd.setText((String) value);
        passwd.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        passwd.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        return passwd;
    }
}
