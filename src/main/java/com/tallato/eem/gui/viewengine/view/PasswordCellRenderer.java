/*
 * Draws each table cell as a newly made JPasswordField holding the cell's string, so the value
 * shows masked in the table's normal or selection colours.
 */
package com.tallato.eem.gui.viewengine.view;

import java.awt.Component;

import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class PasswordCellRenderer implements TableCellRenderer
{
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column)
    {
        // create a renderer that always displays a password field
        JPasswordField f = new JPasswordField((String) value);
        // These are the same colour rules the password editor uses, so a cell looks the same while
        // shown and while edited.
        f.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        f.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());

        return f;
    }

}
