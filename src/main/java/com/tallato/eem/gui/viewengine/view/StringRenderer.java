package com.tallato.eem.gui.viewengine.view;

import com.tallato.eem.gui.viewengine.model.TableObjectModel;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

/**
 * Renderer for string cells. It shows the cell text as a tool tip when the column is too narrow
 * to display it.
 * It also handles Secret Columns by displaying asterisks, rather than actual values.
 */
public class StringRenderer extends LambdaCellRenderer {

  private static final long serialVersionUID = 1L;

  private static final String SECRET_TEXT = "************";

  /**
   * Set the table display caption.
   *
   * @param table JTable.
   * @param value Object.
   * @param isSelected boolean.
   * @param hasFocus boolean.
   * @param row int.
   * @param column int.
   *
   * @return Component.
   */
  public Component getTableCellRendererComponent(JTable table,
      Object value, boolean isSelected, boolean hasFocus, int row,
      int column) {
    // Convert a view (or base model) column index to the TableObjectModel
    // column index.

    int modelColumn = table.convertColumnIndexToModel(column);

    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    // Mask the value of secret columns.

    TableObjectModel model = (TableObjectModel) table.getModel();

    if (model.isSecretColumn(modelColumn)) {
      setText(SECRET_TEXT);
    }

    // Check the column tool tip text.

    TableColumnModel tm = table.getColumnModel();

    if (getPreferredSize().getWidth() > tm.getColumn(column).getWidth()) {
      setToolTipText(value.toString());
    } else {
      setToolTipText(null);
    }

    return this;
  }
} // End of class
