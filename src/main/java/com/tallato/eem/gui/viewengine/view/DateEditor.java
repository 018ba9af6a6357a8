/*
 * Table cell editor for date, date-time and time columns that edits through a calendar combo box.
 * It chooses the date format and display mode from the column's widget type in the table model,
 * and falls back to the inherited editor when the cell value is not a Date.
 */
package com.tallato.eem.gui.viewengine.view;

import com.tallato.eem.gui.viewengine.model.TableObjectModel;
import com.tallato.eem.gui.viewengine.model.ViewObject;
import com.tallato.gui.widgets.calendar.CalendarComboBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * DateEditor
 */
public class DateEditor extends LambdaCellEditor {

    private static final long serialVersionUID = 1L;

    /**
     * DateEditor
     */
    public DateEditor() {
        ((JTextField) getComponent()).setHorizontalAlignment(SwingConstants.LEFT);
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, Object value,
            boolean isSelected, int row, int column) {

        // The widget type is looked up by model column, so reordering table columns does not
        // change which editor is chosen.
        int modelColumn = table.convertColumnIndexToModel(column);
        TableObjectModel model = (TableObjectModel) table.getModel();
        String widgetToUse = model.getColumnWidgetType(modelColumn);
        // If the widget type matches none of the three, format stays null and display option 0 is
        // passed on.
        SimpleDateFormat format = null;
        int displayOption = 0;
        if (widgetToUse.equalsIgnoreCase(ViewObject.DATE_TIME_WIDGET)) {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            displayOption = CalendarComboBox.DISPLAY_DATE_AND_TIME;
        } else if (widgetToUse.equalsIgnoreCase(ViewObject.DATE_WIDGET)) {
            format = new SimpleDateFormat("yyyy-MM-dd");
            displayOption = CalendarComboBox.DISPLAY_DATE_ONLY;
        } else if (widgetToUse.equalsIgnoreCase(ViewObject.TIME_WIDGET)) {
            format = new SimpleDateFormat("HH:mm:ss");
            displayOption = CalendarComboBox.DISPLAY_TIME_ONLY;
        }

        try {
            // A value that is not a Date fails this cast, and the exception is caught below.
            editorComponent = new CalendarComboBox((Date) value, format, displayOption);
            ((CalendarComboBox) editorComponent).addActionListener(new ActionListener() {

                // As soon as a new day is selected, we close the popup
                public void actionPerformed(ActionEvent e) {
                    stopCellEditing();
                }
            });
        } catch (ClassCastException ex) {

            // The value is not a Date, so use the default editor
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        return editorComponent;
    }

    /**
     * stopCellEditing
     * 
     * @return boolean
     */
    public boolean stopCellEditing() {

        // The chosen date is read from the combo box; when the default editor was used, the
        // delegate's value is taken instead. The delegate then ends the edit.
        if (editorComponent instanceof CalendarComboBox) {
            value = ((CalendarComboBox) editorComponent).getDate();
        } else {
            value = delegate.getCellEditorValue();
        }
        return delegate.stopCellEditing();
    }

}
