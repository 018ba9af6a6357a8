/*
 * Renders date values in table cells as text, choosing a pattern from the column's widget type in
 * the table's model. The formatter lives in a field that each render call may replace, and
 * setValue reuses it. When no formatter has been chosen yet, both paths fall back to the default
 * date format.
 */
package com.tallato.eem.gui.viewengine.view;

import com.tallato.eem.gui.viewengine.model.TableObjectModel;
import com.tallato.eem.gui.viewengine.model.ViewObject;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.JTable;

/**
 * DateRenderer
 */
public class DateRenderer extends LambdaCellRenderer {

    private static final long serialVersionUID = 1L;

    /**
     * Kept between calls, so a column whose widget type matches none of the three keeps the
     * formatter left by the previous cell rendered.
     */
    DateFormat formatter;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // Widget types are kept per model column, so the view index is converted first; the cast
        // needs the table's model to be a TableObjectModel.
        int modelColumn = table.convertColumnIndexToModel(column);
        TableObjectModel model = (TableObjectModel) table.getModel();
        String widgetToUse = model.getColumnWidgetType(modelColumn);
        if (widgetToUse.equalsIgnoreCase(ViewObject.DATE_TIME_WIDGET)) {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else if (widgetToUse.equalsIgnoreCase(ViewObject.DATE_WIDGET)) {
            formatter = new SimpleDateFormat("yyyy-MM-dd");
        } else if (widgetToUse.equalsIgnoreCase(ViewObject.TIME_WIDGET)) {
            formatter = new SimpleDateFormat("HH:mm:ss");
        }

        if (formatter == null) {
            formatter = DateFormat.getDateInstance();
        }
        if (value != null) {
            try {
                setText(formatter.format(value));
            } catch (IllegalArgumentException ex) {
                setText("");
            }
        } else {
            setText("");
        }
        return this;
    }

    /**
     * setValue
     * 
     * @param value
     *            Object
     */
    public void setValue(Object value) {
        if (formatter == null) {
            formatter = DateFormat.getDateInstance();
        }
        setText((value == null) ? "" : formatter.format(value));
    }

}
