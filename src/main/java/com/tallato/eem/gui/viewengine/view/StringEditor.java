package com.tallato.eem.gui.viewengine.view;

import com.tallato.eem.gui.viewengine.model.TableObjectModel;
import com.tallato.gui.widgets.dialog.PasswordConfirmationDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * The default editor for displaying string data in a table cell. This class will display as a
 * JComboBox if specified in the TableObjectModel. Otherwise, it is a JTextField.
 */
@SuppressWarnings("unchecked")
public class StringEditor extends LambdaCellEditor implements PasswordEditor {

  private static final long serialVersionUID = 1L;

  private String originalValue = null;

  private JComboBox combo = null;

  /**
   * Handles creating a new editor component for the specified cell. Displays as a JComboBox if
   * specified in the TableObjectModel. Otherwise, it is a JTextField.
   *
   * @param table JTable.
   * @param value Object.
   * @param isSelected boolean.
   * @param row int.
   * @param column int.
   *
   * @return Component for editing.
   */
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
      int row, int column) {
    // Convert a view (or base model) column index to the TableObjectModel
    // column index.

    int modelColumn = table.convertColumnIndexToModel(column);
    // Convert a view row index to the TableObjectModel row index.

    int modelRow = table.convertRowIndexToModel(row);

    Object originalObject = value;

    if (originalObject != null) {
      // A null cell becomes "", so trim() below and the Escape restore never see null.
      originalValue = originalObject.toString();
    } else {
      originalValue = "";
    }

    editorComponent = new JTextField();

    if (editorComponent instanceof JTextField) {
      ((JTextField) editorComponent).setText(originalValue);
    }

    TableObjectModel model = (TableObjectModel) table.getModel();

    String strValue = originalValue;

    // Blank values never ask for confirmation. For a confirm column the dialog is shown and no
    // editor component is returned.
    if (strValue.trim().length() > 0 && model.isConfirmColumn(modelColumn)) {
      Component parent = editorComponent;

      // Walks up the container hierarchy to the nearest JFrame. If there is none, null is passed
      // as the dialog owner.
      while (parent != null && !(parent instanceof JFrame)) {
        parent = parent.getParent();
      }

      PasswordConfirmationDialog pcd = new PasswordConfirmationDialog((JFrame) parent, this);

      pcd.show();

      // Hand the pressed cell a null value;

      return null;
    }

    // Check for a list of choices.

    Object[] choices = model.getColumnChoices(modelRow, modelColumn);

    if (choices != null) {
      combo = new JComboBox(choices);

      boolean isEditable = model.isColumnValueSetEditable(modelRow, modelColumn);

      combo.setEditable(isEditable);
      // The raw cell object is selected, not its string form, so matching uses the choice items'
      // own equals.
      combo.setSelectedItem(originalObject);

      // If the choices are NOT editable, then we want to stop editing as soon
      // as the list selection value has been selected.

      if (!isEditable) {
        // When free typing is off, any item change ends the edit at once.
        combo.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            stopCellEditing();
          }
        });
      }

      editorComponent = combo;
    }

    // Handle escape action.

    editorComponent.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "check");
    // Escape puts the original value back and then commits it, so the model gets the unchanged
    // value instead of the edit being cancelled.
    editorComponent.getActionMap().put("check", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        if (editorComponent instanceof JTextField) {
          JTextField tf = (JTextField) editorComponent;

          tf.setText(originalValue);
        } else if (editorComponent instanceof JComboBox) {
          JComboBox comboBox = (JComboBox) editorComponent;

          comboBox.setSelectedItem(originalValue);
        }

        stopCellEditing();
      }
    });

    startFocusEditing(table, row, column);

    return editorComponent;
  }

  /**
   * Override this method so we can get the value from a JComboBox and a JTextField.
   *
   * @return boolean.
   */
  public boolean stopCellEditing() {
    stopFocusEditing();

    if (editorComponent instanceof JTextField) {
      value = ((JTextField) editorComponent).getText();
    } else if (editorComponent instanceof JComboBox) {
      // An editable combo does not copy typed text into its selected item until the edit is
      // committed, so the text is read from the combo's editor field.
      if (!combo.isEditable()) {
        value = combo.getSelectedItem();
      } else {
        value = ((JTextField) combo.getEditor().getEditorComponent()).getText();
      }
    }

    return delegate.stopCellEditing();
  }

  /**
   * Handles setting the password from the PasswordConfirmationDialog.
   *
   * @param pswd String.
   */
  public void setPassword(String pswd) {
    ((JTextField) editorComponent).setText(pswd);

    // Only the confirmation path reaches this, and that path returns before a combo can replace
    // the text field, so the cast holds.
    value = pswd;
  }

  /**
   * Handles resetting the cell value.
   */
  public void abandonEdits() {
    // Cell value didn't change

    value = originalValue;

    ((JTextField) editorComponent).setText(String.valueOf(value));
  }
} // End of class
