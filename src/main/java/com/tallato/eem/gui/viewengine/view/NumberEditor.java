/*
 * Table cell editor for numeric cells that picks its widget from the runtime class of the cell
 * value. Double and Long cells get a formatted text field, and anything else gets a spinner. For
 * Long cells the allowed range and visible width come from the model's data field info and column
 * object. Escape restores the value the editor started with and ends the edit. stopCellEditing
 * checks text fields against the range, shows an error dialog on failure, and stores the field's
 * value before the delegate finishes.
 */
package com.tallato.eem.gui.viewengine.view;

import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.viewengine.model.ColumnObject;
import com.tallato.eem.gui.viewengine.model.TableObjectModel;
import com.tallato.gui.widgets.dialog.MessageDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.text.NumberFormatter;

/**
 * NumberEditor
 */
public class NumberEditor extends LambdaCellEditor {

    private static final long serialVersionUID = 1L;

    /**
     * NumberEditor
     */
    public NumberEditor() {
        ((JTextField) getComponent()).setHorizontalAlignment(SwingConstants.RIGHT);
    }

    /**
     * getTableCellEditorComponent
     * 
     * @param table
     *            JTable
     * @param value
     *            Object
     * @param isSelected
     *            boolean
     * @param row
     *            int
     * @param column
     *            int
     * @return Component
     */
    public Component getTableCellEditorComponent(JTable table, final Object value,
            boolean isSelected, int row, int column) {

        // Model indices are needed because the model's data field info and column object are keyed
        // by model row and column, not by view position.
        int modelColumn = table.convertColumnIndexToModel(column);
        int modelRow = table.convertRowIndexToModel(row);

        // A spinner is the default widget; the Double and Long branches replace it.
        editorComponent = new JSpinner();
        TableObjectModel model = (TableObjectModel) table.getModel();

        // Captured for the Escape action, which resets the widget to this value.
        final Object currentValue = value;

        Class clz = value.getClass();
        if (clz == Double.class) {

            // Doubles show at least two fraction digits and no grouping separators; in a locale
            // that uses a dot for decimals, 1234.5 shows as 1234.50.
            NumberFormat format = NumberFormat.getNumberInstance();
            format.setGroupingUsed(false);
            format.setMinimumFractionDigits(2);
            JFormattedTextField doubleFormatField = new JFormattedTextField(format);
            doubleFormatField.setValue(value);

            editorComponent = doubleFormatField;

        } else if (clz == Long.class) {

            ColumnObject co = model.getColumnObject(modelColumn);
            int width = co.getColumnWidth();

            NumberFormat format = NumberFormat.getNumberInstance();
            // No grouping separators, so the text can be read back by Long.parseLong in
            // stopCellEditing.
            format.setGroupingUsed(false);
            JFormattedTextField longFormatField = new JFormattedTextField(format);
            longFormatField.setValue(value);

            //
            // get the max value for a long column
            // and determine column width
            //

            // set minimum and maximum values
            // default we set to long's max and min
            DataFieldInfo info = model.getDataFieldInfo(modelRow, modelColumn);
            // Without field info the full long range applies.
            long maxValue = Long.MAX_VALUE;
            long minValue = Long.MIN_VALUE;
            if (info != null) {
                maxValue = info.getMaxValue();
                minValue = info.getMinValue();
            }

            // get length of the min and max value according to base 10
            String strmaxValue = Long.toString(maxValue);
            String strminValue = Long.toString(minValue);

            // Field length is the longer decimal string of the two bounds. For example, min -1000
            // (5 characters) and max 999 (3 characters) give 5 columns, unless the column width is
            // smaller.
            int lenOfField = strmaxValue.length();
            if (strminValue.length() > lenOfField) {
                lenOfField = strminValue.length();
            }
            if (lenOfField > width) {
                // only allow user to see the max column length
                // will use field scrolling if exceed this
                longFormatField.setColumns(width);
            } else {
                longFormatField.setColumns(lenOfField);
            }
            longFormatField.setHorizontalAlignment(JTextField.TRAILING);

            // get the formatter to check for max/min values
            NumberFormatter numFormatter = (NumberFormatter) longFormatField.getFormatter();
            // Bounds on the formatter make it reject values outside the range when an edit is
            // committed.
            numFormatter.setMinimum(new Long(minValue));
            numFormatter.setMaximum(new Long(maxValue));

            editorComponent = longFormatField;

        } else {
            try {
                ((JSpinner) editorComponent).setValue(value);
            } catch (IllegalArgumentException ex) {
                // The spinner does not accept the value, fall back to -1
                ((JSpinner) editorComponent).setValue(-1);
            }
        }

        // Escape puts back the value captured when editing started, then ends the edit as usual,
        // so the range checks still run on the restored value.
        AbstractAction escapeAction = new AbstractAction()
        {

            public void actionPerformed(ActionEvent e) {

                if (editorComponent instanceof JSpinner) {

                    JSpinner spinner = (JSpinner) editorComponent;
                    spinner.setValue(currentValue);

                } else if (editorComponent instanceof JFormattedTextField) {

                    JFormattedTextField textField = (JFormattedTextField) editorComponent;
                    textField.setValue(currentValue);
                }

                stopCellEditing();

            }

        };

        // Register the action to be called when Escape is pressed
        editorComponent.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                "check");
        // Bound through the component's focused input map, so Escape acts only while the editor
        // has focus.
        editorComponent.getActionMap().put("check", escapeAction);

        // Paired with stopFocusEditing at the start of stopCellEditing.
        startFocusEditing(table, row, column);

        return editorComponent;
    }

    /**
     * stopCellEditing
     * 
     * @return boolean
     */
    public boolean stopCellEditing() {

        stopFocusEditing();

        boolean failedFormat = false;
        String failingReason = "";

        //
        // get my table model
        //
        DataFieldInfo info = ((TableObjectModel) _table.getModel())
                .getDataFieldInfo(_editRow, _editCol);
        // Same default as in the editor setup: the full long range, unless field info gives
        // bounds.
        long maxValue, minValue;
        maxValue = Long.MAX_VALUE;
        minValue = Long.MIN_VALUE;
        if (info != null) {
            // set minimum and maximum values
            maxValue = info.getMaxValue();
            minValue = info.getMinValue();
        }

        // Spinner values are taken as they are, with no range check.
        if (editorComponent instanceof JSpinner) {

            value = ((JSpinner) editorComponent).getValue();

        } else if (editorComponent instanceof JFormattedTextField) {

            JFormattedTextField ftf = (JFormattedTextField) editorComponent;
            // check if the number is within range
            try {
                String test = ftf.getText();
                try {
                    // Whole numbers are checked first; for example, with range 0 - 100, the text
                    // 150 fails with an out-of-range message.
                    long aLong = Long.parseLong(test);
                    if (aLong > maxValue || aLong < minValue) {
                        failedFormat = true;
                        failingReason = "The Value for " + _table.getColumnName(_editCol)
                                + " is out of range: " + minValue + " - " + maxValue;
                    }
                } catch (NumberFormatException e) {
                    // check if it is a double
                    try {
                        // Text that is not a plain long, such as 12.5, is parsed by the field's
                        // formatter and compared as a double against the same bounds.
                        double aDouble = ((Number) ftf.getFormatter().stringToValue(test)).doubleValue();
                        if (aDouble > maxValue || aDouble < minValue) {
                            failedFormat = true;
                            failingReason = "The Value for " + _table.getColumnName(_editCol)
                                    + " is out of range: " + minValue + " - " + maxValue;
                        }
                    } catch (NumberFormatException e2) {
                        failingReason = "Number parsing error " + e2.getMessage();
                        failedFormat = true;
                    }
                }

                if (!failedFormat) {
                    // Committing moves the text into the field's value; if the formatter rejects
                    // it, a ParseException is handled below.
                    ftf.commitEdit();
                }
            } catch (ParseException exc) {
                // Parse errors from the formatter, including values outside the formatter's
                // bounds, end up here.
                failedFormat = true;
                failingReason = exc.getMessage();
            }

            if (failedFormat) {
                // The dialog only informs the user; the edit still ends below.
                MessageDialog.showMessage(failingReason, getComponent(), "Error", true, 0);
            }

            // After a failure this is the field's last committed value, since the rejected text
            // was not committed.
            value = ftf.getValue();
        }

        // The result comes from the delegate; a failed check does not by itself keep editing open.
        return delegate.stopCellEditing();
    }

}
