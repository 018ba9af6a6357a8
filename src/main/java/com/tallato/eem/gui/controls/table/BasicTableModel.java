package com.tallato.eem.gui.controls.table;

import java.awt.FontMetrics;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultRowSorter;
import javax.swing.RowSorter;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public abstract class BasicTableModel extends AbstractTableModel {

  private TableColumnModel columns = new DefaultTableColumnModel();

  private SortedTableMap rowMap;
  
  private TableColumnModelListener tcmListener;
  
  private RowSorter sorter;

  public BasicTableModel() {
    super();
    columns.addColumnModelListener(getTableColumnModelListener());
  }

  public BasicTableModel(SortedTableMap map) {
    columns.addColumnModelListener(getTableColumnModelListener());
    setTableMap(map);
  }

  protected void addColumn(String title) {
    addColumn(title, null, Object.class);
  }

  protected void addColumn(String title, Class type) {
    addColumn(title, null, type);
  }

  protected void addColumn(String title, String toolTip) {
    addColumn(title, toolTip, Object.class);
  }

  protected void addColumn(String title, String toolTip, Class type) {
    addColumn(title, toolTip, type, 75);
  }
  
  public int convertRowIndexToModel(int viewRow) {
    if (rowMap == null) {
      // if no map, use the row sorter if exists
      if (sorter != null) {
        return sorter.convertRowIndexToModel(viewRow);
      } else {
        return viewRow; // if no row map or sorter, use default
      }
    } else {
      return rowMap.convertRowIndexToModel(viewRow);
    }
  }
  
  public int convertRowIndexToView(int modelRow) {
    if (rowMap == null) {
      // if no map, use the row sorter if exists
      if (sorter != null) {
        return sorter.convertRowIndexToView(modelRow);
      } else {
        return modelRow; // if no row map or sorter, use default
      }
    } else {
      return rowMap.convertRowIndexToView(modelRow);
    }
  }  
  
  /**
   * Note the following default TableModel behavior:
   * TableModelEvent.UPDATE: notification that many cells have been updated
   * 
   */
  @Override
  public void fireTableChanged(TableModelEvent e) {
    fireTableChanged(e, true);
  }

  public void fireTableChanged(TableModelEvent e, boolean autoSort) { 
    System.out.println("fireTableChanged");
    if (rowMap != null) {
      rowMap.tableChanged(e, autoSort);
    }
    super.fireTableChanged(e);
  }

  public BasicTableColumn getColumn(int viewIndex) {
    if ((viewIndex >= 0) && (viewIndex < columns.getColumnCount())) {
      return (BasicTableColumn)columns.getColumn(viewIndex);
    } else {
      return null;
    }
  }

  @Override
  public Class getColumnClass(int index) {
    if (index < 0) return String.class;
    // column index is the model index - not the view index
    TableColumnModel cm = getColumnModel();
    for (int col = 0; col < cm.getColumnCount(); col++) {
      if (cm.getColumn(col).getModelIndex() == index) {
        return getColumn(col).getColumnClass();
      }
    }
    return String.class;
  }

  @Override
  public int getColumnCount() {
    return columns.getColumnCount();
  }

  TableColumnModel getColumnModel() {
    return columns;
  }

  @Override
  public String getColumnName(int index) {
    if ((index >= 0) && (index < columns.getColumnCount())) {
      TableColumn column = columns.getColumn(index);
      if (column.getHeaderValue() == null) {
        return "";
      } else {
        return column.getHeaderValue().toString();
      }
    } else {
      return "";
    }
  }
  
  public int getInitialSortColumn() {
    return 0;
  }
  
  public Object getRowIdentifier(int modelRow) {
    return getValue(modelRow, getInitialSortColumn());
  }

  public abstract Object getValue(int row, int column);

  @Override
  public Object getValueAt(int row, int column) {
    if (rowMap == null) {
      // Just return the model value
      return getValue(row, column);
    } else {
      return rowMap.getValueAt(row, column);
    }
  }

  public void setComparator(int index, Comparator comparator) {
    if ((index >= 0) && (index < columns.getColumnCount())) {
      BasicTableColumn column = (BasicTableColumn)columns.getColumn(index);
      column.setComparator(comparator);
    }
  }

  public void setTableMap(SortedTableMap map) {
    
    if (rowMap != null) {
      rowMap.setModel(null);
      rowMap = null;
    }

    rowMap = map;

    if (rowMap != null) rowMap.setModel(this);
  }
  
  public void sort() {
    if (rowMap == null) return;
    rowMap.sort();
  }
  
  public void sort(int viewColumn) {
    sort(viewColumn, !isAscending(viewColumn));
  }
  public int getPrimarySortIndex(){
    if (rowMap == null) return -1;
    return rowMap.getSortIndex();
  }
  /**
   * 
   * @param minimumSize
   *          - minimum width of the column
   * @param strings
   *          - the strings of text for the column
   * @param metrics
   *          - the FontMetrics used to measure the text
   * @param columnNumber
   *          - the column for which the width is being calculated
   */
  public void setColumnWidthToFitText(int minimumSize, Vector strings, FontMetrics metrics,
      int columnNumber) 
  {
      int iMaxWidth = minimumSize;
      for (int i = 0; i < strings.size(); i++) {
          int iWidth = metrics.stringWidth((String)strings.elementAt(i));
          if (iWidth > iMaxWidth) {
              iMaxWidth = iWidth;
          }
      }

      getColumnModel().getColumn(columnNumber).setPreferredWidth(iMaxWidth + 5);
  }


  protected void addColumn(String title, int width) {
    addColumn(title, null, Object.class, width);
  }

  protected void addColumn(String title, Class type, int width) {
    addColumn(title, null, type, width);
  }

  protected void addColumn(String title, String toolTip, int width) {
    addColumn(title, toolTip, Object.class, width);
  }

  protected void addColumn(String title, String toolTip, Class type, int width) {

    BasicTableColumn column = new BasicTableColumn(columns.getColumnCount());

    column.setHeaderValue(title);
    column.setColumnClass(type);
    column.setHeaderToolTipText(toolTip);
    if (width == 0) column.setMinWidth(width);
    column.setPreferredWidth(width);
    column.setWidth(width);
    columns.addColumn(column);
  }
  
  public int[] getSortedColumns() {
    if (rowMap == null) return null;
    // returns model columns - convert to view columns
    int[] modelColumns = rowMap.getSortedColumns();
    int[] viewColumns = null;
    if (modelColumns != null) {
      viewColumns = new int[modelColumns.length];
      Arrays.fill(viewColumns, -1);
      boolean found;
      // convert the model column position in the model column array to the view column position
      // just search through all the table columns for each sort column index
      int maxCols = -1;
      for (int i = 0; i < modelColumns.length; i++) {
        if (modelColumns[i] == -1) continue; // model column==-1 means user not sorting on a model column
        // Set up model to view mapping - uses ModelIndex from BasicTableColumn
        // Assumes BasicTableColumn instances of the column model have the appropriate ModelIndex values set
        maxCols = getColumnCount();
        found = false;
        for (int j=0; (!found) && (j < maxCols); j++) {
          BasicTableColumn column = getColumn(j);
          if (column != null) {
            if (column.getModelIndex() == modelColumns[i]) {
              viewColumns[i] = j;
              found = true;
            }
          }
        }
      }
    }
    return viewColumns;
  }
  
  public boolean[] getSortedDirections() {
    if (rowMap == null) return null;
    return rowMap.getSortedDirections();
  }
  
  public boolean[] getUserSortLevels() {
    if (rowMap == null) return null;
    return rowMap.getUserSortLevels();
  }

  public boolean isAscending(int col) {
    return ((BasicTableColumn)getColumnModel().getColumn(col)).isAscending();
  }

  public void sort(int[] columns, boolean[] directions) {
    if (rowMap == null) return;
    // converts view column indexes to model column indexes
    int[] modelColumns = null;
    if (columns != null) {
      modelColumns = new int[columns.length];
      int maxColumns = getColumnModel().getColumnCount();
      for (int i = 0; i < columns.length; i++) {
        if ((columns[i] >= 0) && (columns[i] < maxColumns)) {
          modelColumns[i] = getColumnModel().getColumn(columns[i]).getModelIndex(); 
        } else {
          modelColumns[i] = -1;
        }
      }
    }
    // calls rowmap sort with model column indexes
    rowMap.sort(modelColumns, directions);
  }
  
  public void sort(int viewColumn, boolean ascending) {
    if (rowMap == null) {
      if ((sorter != null) && (sorter instanceof DefaultRowSorter)) {
        ((DefaultRowSorter)sorter).sort();
      }
    } else {
      int modelColumn = getColumnModel().getColumn(viewColumn).getModelIndex();
      rowMap.sort(modelColumn, ascending);
    }
  }
  
  public void setSorter(RowSorter rs) {
    sorter = rs;
  }
  
  public RowSorter getSorter() {
    return sorter;
  }
  
  public void setUpdateInProgress(boolean newUpdateInProgress) {
    rowMap.setUpdateInProgress(newUpdateInProgress);
  }
  
  public TableColumnModelListener getTableColumnModelListener() {
    if (tcmListener == null) {
      tcmListener = new TableColumnModelListener() {

        @Override
        public void columnAdded(TableColumnModelEvent e) {
          // Assumes column has model index set already
        }

        @Override
        public void columnRemoved(TableColumnModelEvent e) {
          // re-sync each remaining column's model index with its position
          Enumeration cols = columns.getColumns();
          while (cols.hasMoreElements()) {
            TableColumn aColumn = (TableColumn)cols.nextElement();
            if (aColumn.getModelIndex() != columns.getColumnIndex(aColumn.getIdentifier())) {
              aColumn.setModelIndex(columns.getColumnIndex(aColumn.getIdentifier()));
            }
          }
        }

        @Override
        public void columnMoved(TableColumnModelEvent e) {
          // No change to model index - no change to sorted columns
        }

        @Override
        public void columnMarginChanged(ChangeEvent e) {
          // No change to model index - no sorted column change
          
        }

        @Override
        public void columnSelectionChanged(ListSelectionEvent e) {
          // No change to model index - no sort column change
          
        }
      };
    }
    return tcmListener;
  }

}
