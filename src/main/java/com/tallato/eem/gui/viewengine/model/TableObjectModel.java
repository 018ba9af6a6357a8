package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.viewengine.custom.CustomWidget;
import com.tallato.eem.gui.viewengine.view.ProgressDialog;
import com.tallato.eem.gui.viewengine.view.ViewBuilder;
import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.awt.Cursor;
import java.awt.Point;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * This table model acts as the data model for the table, and gets/sets
 * the data by interacting with the TableObject.
 *
 */
public class TableObjectModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	private static final String EMPTY_LABEL          = "";
    private static final String RETRIEVING_LABEL     = "retrieving...";
    private static final String NOT_APPLICABLE_LABEL = "N/A";

    protected static EEMLoggerI log;

    protected TableObject _tableObject;
    protected Class[] _columnClass;
    private ConcurrentHashMap<Point, DataFieldInfo> _cache = new ConcurrentHashMap<Point, DataFieldInfo>();
    /**
     * The lock is static, so it is shared by every table model. A write on one table blocks cache
     * reads on all of them. It makes a whole-row clear look atomic to readers, which the map alone
     * does not.
     */
    private static ReentrantReadWriteLock cacheLock = new ReentrantReadWriteLock();
    /**
     * These placeholders are shared by all instances. Each constructor sets the same values on
     * them again, so building more models does not change them.
     */
    private static final DataFieldInfo RetrievingDataFieldInfo = new DataFieldInfo(RETRIEVING_LABEL);
    private static final DataFieldInfo NullDataFieldInfo = new DataFieldInfo(EMPTY_LABEL);

    public TableObjectModel(TableObject tableObject) {
        _tableObject = tableObject;
        tableObject.setTableObjectModel(this);

        initializeLogging();

        // setup our cache entries to be identical for retrieving and "no result" conditions
        RetrievingDataFieldInfo.setDataValue(RETRIEVING_LABEL);
        RetrievingDataFieldInfo.setDefaultDataValue(RETRIEVING_LABEL);
        RetrievingDataFieldInfo.setDefinedNullValue(RETRIEVING_LABEL);
        try {
            RetrievingDataFieldInfo.setDataType(String.class);
        } catch (DataSourceException de) {
          // will not happen... String is a valid class to use
        }
        RetrievingDataFieldInfo.setBlankAllowed(true);
        RetrievingDataFieldInfo.setFieldType(1);
        RetrievingDataFieldInfo.setIsNLLValue(false);
        RetrievingDataFieldInfo.setIsArrayType(false);
        RetrievingDataFieldInfo.setIsApplicable(true);
        // Read-only, so cells that hold a placeholder are never editable.
        RetrievingDataFieldInfo.setReadOnly(true);

        NullDataFieldInfo.setDataValue(EMPTY_LABEL);
        NullDataFieldInfo.setDefaultDataValue(EMPTY_LABEL);
        NullDataFieldInfo.setDefinedNullValue(EMPTY_LABEL);
        try {
            NullDataFieldInfo.setDataType(String.class);
        } catch (DataSourceException de) {
          // will not happen... String is a valid class to use
        }
        NullDataFieldInfo.setBlankAllowed(true);
        NullDataFieldInfo.setFieldType(1);
        NullDataFieldInfo.setIsNLLValue(false);
        NullDataFieldInfo.setIsArrayType(false);
        NullDataFieldInfo.setIsApplicable(true);
        NullDataFieldInfo.setReadOnly(true);
    }  // TableObjectModel

    /*
     * Returns the Class of data in 'column'. In order for this function to work,
     * the TableObject needs to have a valid RecordHandle. The TableObject thus
     * needs to be in the right state (i.e. table data retrieved and an instance's
     * values fetched) before this function should be invoked.
     */
    public Class<?> getColumnClass(int columnIndex) {
        // Column classes are built once, from the first row. If the fetch fails before the array
        // is created, String is returned and the next call tries again.
        if (_columnClass == null) {
          try {
            populateColumnClass();
          } catch (DataSourceException dex) {
            return String.class;
          }
        }
        return _columnClass[columnIndex];
    }  // getColumnClass


    /**
     * Returns the title for the column (from the columnObject)
     */
    public String getColumnName(int columnIndex) {

        ColumnObject colObj = getColumnObject(columnIndex);

        String colTitle = colObj.getDisplayTitle();

        return colTitle;
    }

    public CustomWidget getCustomClass(int columnIndex) {
        ColumnObject colObj = getColumnObject(columnIndex);

        return colObj.loadCustomClass();
    }

    public ColumnObject getColumnObject(int columnIndex) {

        Vector columns = _tableObject.getCurrentColumnGroupObject().getColumnObjects();

        return (ColumnObject) columns.elementAt(columnIndex);
    }

    public String getColumnWidgetType(int columnIndex) {

        ColumnObject colObj = getColumnObject(columnIndex);

        String widget = colObj.getWidgetType();

        return widget;
    }

    /**
     * Returns true if the cell is editable.
     *
     * A cell is not editable if:
     * 1.) The column is marked as being read-only
     * 2.) The underlying data item is marked as read-only or not yet cached
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {

        ColumnObject colObj = getColumnObject(columnIndex);
        if (colObj.isReadOnly()) {
            return false;
        }

        // A cell that was never fetched is not editable.
        DataFieldInfo dataFieldInfo = getCacheData(new Point(rowIndex, columnIndex));
        if (dataFieldInfo != null) {
            return !dataFieldInfo.isReadOnly();
        } else {
            return false;
        }
    }  // isCellEditable

    /**
     * @return  The number of columns in the table object.
     */
    public int getColumnCount() {
        return _tableObject.getColumnCount();
    }

    /**
     * @return  The number of rows in the table object, or 0
     *          if there was a DataSource error.
     */
    public int getRowCount() {

        try {
            return _tableObject.getRowCount();

        } catch (DataSourceException dex) {
            // A data source failure shows as an empty table instead of an exception.
            return 0;
        }
    }

    /**
     * @return  true if this is a column for secret entry, e.g. password
     */
    public boolean isSecretColumn(int columnIndex) {

        ColumnGroupObject colGrpObj = _tableObject.getCurrentColumnGroupObject();
        Vector columns = colGrpObj.getColumnObjects();
        ColumnObject column = (ColumnObject) columns.elementAt(columnIndex);

        return column.isSecret();
    }  // isSecretColumn

    /**
     * @return  true if this is a column for entry that needs to be confirmed
     */
    public boolean isConfirmColumn(int columnIndex) {

        ColumnGroupObject colGrpObj = _tableObject.getCurrentColumnGroupObject();
        Vector columns = colGrpObj.getColumnObjects();
        ColumnObject column = (ColumnObject) columns.elementAt(columnIndex);

        return column.doConfirm();
    }  // isConfirmColumn

    /**
     * @return  field level help for this column (helpkey in imd)
     */
    public String getColumnHelp(int columnIndex) {

      ColumnGroupObject colGrpObj = _tableObject.getCurrentColumnGroupObject();
      Vector columns = colGrpObj.getColumnObjects();
      ColumnObject column = (ColumnObject) columns.elementAt(columnIndex);

      return column.getFieldLevelHelp();
    }  // getColumnHelp

    /**
     * @return  true if the columnObject or the cached data item has been marked as read-only
     */
    public boolean isColumnReadOnly(int rowIndex, int columnIndex) {
      ColumnObject column = getColumnObject(columnIndex);

      if (column.isReadOnly()) {
          return true;
      }

      DataFieldInfo dataFieldInfo = getCacheData(new Point(rowIndex, columnIndex));
      if (dataFieldInfo != null) {
          return dataFieldInfo.isReadOnly();
      } else {
          return false;
      }
    }  // isColumnReadOnly


    public DataFieldInfo getDataFieldInfo(int rowIndex, int columnIndex) {
        return getCacheData(new Point(rowIndex, columnIndex));
    }

    private boolean cacheContainsKey(Point locationKey) {
      if (locationKey == null) return false;

      cacheLock.readLock().lock();
      boolean toReturn = _cache.containsKey(locationKey);
      cacheLock.readLock().unlock();

      return toReturn;
    }  // cacheContainsKey

    private DataFieldInfo getCacheData(Point locationKey) {
      if (locationKey == null) return null;

      cacheLock.readLock().lock();
      DataFieldInfo toReturn = _cache.get(locationKey);
      cacheLock.readLock().unlock();

      return toReturn;
    }

    protected void cacheDataField(Point locationKey, DataFieldInfo toCache) {
      if (locationKey == null) return;
      if (toCache == null) return;

      cacheLock.writeLock().lock();

      _cache.remove(locationKey);
      _cache.put(locationKey, toCache);

      cacheLock.writeLock().unlock();
    }

    private void clearCacheRow(int rowIndex) {
      cacheLock.writeLock().lock();

      // The column count is read while the write lock is held, so readers never see a half-cleared
      // row.
      int colCount = getColumnCount();
      int colIndex;

      for (colIndex = 0; colIndex < colCount; colIndex++) {
        _cache.remove(new Point(rowIndex, colIndex));
      }

      cacheLock.writeLock().unlock();
    }  // clearCacheRow

    private void clearCache() {
      cacheLock.writeLock().lock();
      _cache.clear();
      cacheLock.writeLock().unlock();
    }

    /**
     * @return   The value at the specified row and column
     *           or null if the row does not exist.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        DataFieldInfo dataFieldInfo = null;
        Object value = null;
        // Cache keys use x for the row and y for the column.
        Point locationKey = new Point(rowIndex, columnIndex);

        // The placeholder is stored before fetching, so repaints that happen while the row loads
        // show "retrieving..." and do not start a second fetch. Because the placeholder is
        // read-only, the cell is not editable until real data arrives.
        if (!cacheContainsKey(locationKey)) {
          // data item does not yet exist.  mark the spot and go retrieve it.
          cacheDataField(locationKey, RetrievingDataFieldInfo);
          ColumnGroupObject colGrpObj = null;
          ColumnObject columnObject = null;
          RecordHandle existingColGrpHandle = null;

          try {
            List columns = Collections.EMPTY_LIST;

            if (FrameContext.getCurrent() != null) {
              FrameContext.getCurrent().setBusyCursor(true);
            }

            colGrpObj = _tableObject.getCurrentColumnGroupObject();

            // we need to explicitly set the RecordHandle for this row otherwise
            // every item we get from the row will have a separate set request sent to
            // the server to resolve the RecordHandle
            RecordHandle[] rhandles = _tableObject.getTableRows();
            // A row past the retrieved handles gives null.
            if (rowIndex >= rhandles.length) {
                return null;
            }

            RecordHandle rh = rhandles[rowIndex];

            // store the existing recordHandle so we can put it back when done
            existingColGrpHandle = colGrpObj.getDefaultrecordHandleToUse();

            // only change the record handle if it's different
            if (existingColGrpHandle != rh)
            {
                colGrpObj.setDefaultRecordHandleToUse(rh, true, false, true);
                colGrpObj.addChildProperty();
            }

            // add the whole row directly to the cache to help performance
            columns = colGrpObj.getColumnObjects();
            for (int col = 0; col < columns.size(); col++) {
              columnObject = (ColumnObject) columns.get(col);

              // this value should be cached by the ColumnObject, no need
              // to hold the value
              columnObject.getDataFieldValue(rowIndex);
              // The whole row is cached in one pass, so the other cells of this row hit the cache
              // without another server request.
              cacheDataField(new Point(locationKey.x, col), columnObject.getDataFieldInfo());
            }

          } catch (DataSourceException dex) {
            log.error("Error: DataSourceException caught while retrieving data - " + dex.getMessage());

            // cache an empty entry so we don't keep retrieving bad data
            cacheDataField(new Point(locationKey.x, locationKey.y), NullDataFieldInfo);
          } finally {
            // restore the existing colGrpHandle, if we changed it
            if (existingColGrpHandle != null && colGrpObj != null) {
              // Runs on every exit, including the early return. It only restores a handle that was
              // read before the switch.
              colGrpObj.setDefaultRecordHandleToUse(existingColGrpHandle, true, false, true);
            }
            if (FrameContext.getCurrent() != null) {
              FrameContext.getCurrent().setBusyCursor(false);
            }
          }  // finally

        }  // if cacheContainsKey

        // If nothing is cached at this point, an empty label is shown rather than null.
        dataFieldInfo = getCacheData(locationKey);
        if (dataFieldInfo == null) {
          return EMPTY_LABEL;
        }

        if (!dataFieldInfo.isApplicable()) {
          return NOT_APPLICABLE_LABEL;
        }

        value = dataFieldInfo.getDataValue();


        // RecordHandle values are shown as "ClassName InstanceName", or just the instance name.
        // This matches populateColumnClass, which reports such columns as String.
        if(dataFieldInfo.getDataType() == RecordHandle.class){
           ColumnObject column = getColumnObject(columnIndex);
           value = getRecordHandleDisplayValue(column, (RecordHandle)value);
        }

        // Time widgets show only the time part of a date
        if ( value != null && value.getClass() == java.util.Date.class ) {
            String widgetType = getColumnWidgetType(columnIndex);

            if ( widgetType.equalsIgnoreCase(ViewObject.TIME_WIDGET) == true ) {
                value = new TimeOnlyDate((java.util.Date)value);
            }
        }

        return value;

    }  // getValueAt

    /**
     * Sets the value for the specified DataField
     */

    public void setValueAt(Object aValue, final int rowIndex, final int columnIndex) {

        Cursor oldCursor = Cursor.getDefaultCursor();
        ColumnObject column = null;
        final ColumnObject columnObj;

        ViewObject po = null;
        DataFieldInfo dataFieldInfo = null;
        ColumnGroupObject colGrpObj = null;

        // Edits are dropped while a background write for this table is running.
        if (_tableObject.isSetinProgress())
          return;

        try {

           // Changing a row incorrectly is really bad b/c the updates are occuring the model does not have the correct row
           if ( rowIndex != _tableObject.getSelectedRow() )
              return;

           colGrpObj = _tableObject.getCurrentColumnGroupObject();

           // grab the current row
           RecordHandle rh = _tableObject.getTableRows()[rowIndex];

           colGrpObj.setDefaultRecordHandleToUse(rh);

           List columns = colGrpObj.getColumnObjects();

           column = ((ColumnObject) columns.get(columnIndex));

           dataFieldInfo = getCacheData(new Point(rowIndex, columnIndex));

           // From here on dataFieldInfo is non-null, because doValidation fails on null.
           if ( doValidation(column, aValue, dataFieldInfo, rowIndex, columnIndex) == false ) {
              return;
           }

           // Setting an unchanged value is skipped, so no server write happens.
           Object oldValue = dataFieldInfo.getDataValue();
           if(oldValue != null){ // RecordHandle isn't a JAVA primitive type so you can't depend on the
                                 // equals method
             if(oldValue.equals(aValue)){ // No changes have occured don't do anything. This will usually happen when you
                                       // close a edit box.
               return;
             }

           }

           if (FrameContext.getCurrent() != null) {
             FrameContext.getCurrent().setBusyCursor(true);
           }

           // The editor gives a name string for RecordHandle columns. It is resolved to a record
           // of the same class as the current value.
           if(column.getDataType() == RecordHandle.class){
              // Get the Class Name from the old record overwriting the instance value
              // The class name will be the same because you are looking to find the same class
              RecordHandle rHandleValue = null;

              rHandleValue = (RecordHandle)dataFieldInfo.getDataValue();

              String className = rHandleValue.getClassName();
              RecordHandle rHandle = column.FindRecordByName(className, (String)aValue);
              aValue = rHandle;
           }


           // Handling for the impact level mechanism.
           // Only needed when not running in stand-alone mode
           if ( ViewObject.isStandAloneMode() == false ) {

               String impactCode = null;

               // Get the text to show to the user without translation
               impactCode = dataFieldInfo.getImpactCode();
               // A field with an impact code needs the user to confirm. On cancel, the row cache
               // is cleared and the row is redrawn, so the table fetches and shows the stored
               // value again.
               if (impactCode != null) {

                  String str = column.getLocalizedString(impactCode);
                  int option =  JOptionPane.showConfirmDialog( FrameContext.getCurrent().getFrame(),
                                                               str,
                                                               "WARNING",
                                                               JOptionPane.OK_CANCEL_OPTION,
                                                               JOptionPane.WARNING_MESSAGE);

                  // If not ok then revert back to the current value
                  if ( option != JOptionPane.OK_OPTION ) {

                     TableObjectModel tableModel = (TableObjectModel)_tableObject.getTableObjectModel();
                     tableModel.clearCacheRow(rowIndex);
                     tableModel.fireTableRowsUpdated(rowIndex,rowIndex);

                     return;
                  }
               }
           } // if not in stand alone mode

       } catch (DataSourceException dex) {

               if ( ViewObject.isStandAloneMode() == false ) {
                   String str = dex.getDescription();

                   // Enhance this message to include more detailed information about the error
                   String id = dex.getId();
                   if (id != null) {
                      if (id.equals(DataSourceException.ERROR_OBJECT_NOT_FOUND)) {
                         str += " " + column.getDisplayTitle();
                      }
                   }
                   str = ViewObject.wrapString(str);
                   String title = column.getLocalizedString("VEG_Title_ERROR");
                   JOptionPane.showMessageDialog( FrameContext.getCurrent().getFrame(),
                                                  str,
                                                  title,
                                                  JOptionPane.ERROR_MESSAGE );
               }
               return;
       } finally {
           // The busy cursor is also reset on the early returns inside the try block.
           if (FrameContext.getCurrent() != null) {
             FrameContext.getCurrent().setBusyCursor(false);
           }
       }

      final Object originalValue = dataFieldInfo.getDataValue();
      final TableObjectModel myTableModel = this;
      columnObj = column;
      final Object valueToSet = aValue;
      final Point location = new Point(rowIndex, columnIndex);
      final DataFieldInfo dataFieldToSet = dataFieldInfo;

      // This needs to be set here as set in progress depends on the previous methods to
      // get to this point.  Keep it here exacly.
      dataFieldToSet.setDataValue(aValue);

      // The server write runs off the event thread. Every Swing update inside it goes through
      // runOnEventThread, and each of those calls waits until the update has run.
      Thread thread = new Thread(new Runnable() {
          public void run() {

            ProgressDialog pd = null;

            try {


                if ( ViewObject.isStandAloneMode() == false ) {
                   pd = new ProgressDialog(true ,false);
                   pd.create(-1);
                   pd.setLabel("Applying Configuration Changes... Please Wait.");

                }

                // The semaphore serializes property sets across views. It is always dropped in the
                // finally block, even when the write fails.
                ViewBuilder.grabPropertySetSemaphore();

                // Set in progress needs to be set to true b/c the row must stay unchanged while the data
                // is being updated.  Otherwise all the useful data will disappear and force a new retrieve
                _tableObject.setIsSetinProgress(true);

                //set the new value for the selected column
                columnObj.setDataFieldValue(location.x, valueToSet);

                // Sibling tables in the same span are only refreshed when they show the same field
                // ref. For each sibling, the loop stops at the first matching column, so its row
                // is cleared and redrawn only once.
                if (_tableObject.getTableSpanIDs().length() > 0) {
                   // notify all sibling tables that data has changed
                   List tableObjectsFromSpan = _tableObject.getTableObjectsFromTableSpanIDs();

                   for (int i=0; i < tableObjectsFromSpan.size(); i++) {
                      TableObject spanTableObj = (TableObject)tableObjectsFromSpan.get(i);
                      final TableObjectModel otherTableModel = (TableObjectModel)spanTableObj.getTableObjectModel();

                      // don't notify ourselves
                      if (otherTableModel != myTableModel) {
                         Iterator<ColumnObject> columns = (spanTableObj.getCurrentColumnGroupObject()).getColumnObjects().iterator();
                         while (columns.hasNext()) {
                            ColumnObject otherColumn = columns.next();
                            if (columnObj.getFieldRef().equals(otherColumn.getFieldRef())) {
                                otherTableModel.clearCacheRow(location.x);
                                runOnEventThread(new Runnable() {
                                   public void run() {
                                      otherTableModel.fireTableRowsUpdated(location.x,location.x);
                                   }
                                });
                                break;
                            }
                         }

                         // If there are details attached there's a listener on the selected row
                         //  and the functionallity does not need to be protected.
                         if(spanTableObj.hasDetails()){
                             final JTable otherTable = (JTable) spanTableObj.getRenderedUIWidget();
                             if(otherTable != null)
                                runOnEventThread(new Runnable() {
                                   public void run() {
                                      otherTable.clearSelection();
                                   }
                                });
                         }
                      }
                   }
                }  // if tableSpanIDs is present

                DataFieldInfo colInfo = (DataFieldInfo)columnObj.getDataFieldInfo();

                // A "class" side effect may change every row, so all table data is refetched. A
                // TableModelEvent built with only a source means all rows changed.
                if ( (colInfo.hasSideEffect() == true) && (((String)colInfo.getSideEffect()).equalsIgnoreCase("class") == true) ) {
                   // Special case side effect and update.  All rows need to be refreshed
                   _tableObject.refreshData(true);
                   TableObjectModel dm = (TableObjectModel)(_tableObject.getTableObjectModel());
                   final TableModelEvent tme = new TableModelEvent(dm);

                   runOnEventThread(new Runnable() {
                      public void run() {
                         fireTableChanged(tme);
                      }
                   });
                } else {

                    clearCacheRow(location.x);
                    runOnEventThread(new Runnable() {
                       public void run() {
                          fireTableRowsUpdated(location.x,location.x);
                       }
                    });
                }

                // The selected index and the new details need to be updated
                if(_tableObject.hasDetails()){
                   runOnEventThread(new Runnable() {
                      public void run() {
                   JTable tab = (JTable)_tableObject.getRenderedUIWidget();
                   int row = _tableObject.getSelectedRow();
                   tab.clearSelection();
                   _tableObject.setIsSetinProgress(false);
                   ((DetailsObject)_tableObject.getCurrentColumnGroupObject().getDetailsObject()).setMasterIndex(-1);
                   int rowIndexInView = tab.convertRowIndexToView(row);
                   tab.getSelectionModel().setSelectionInterval(rowIndexInView, rowIndexInView);
                      }
                   });
                }

            } catch (DataSourceException dex) {

               if (ViewObject.isStandAloneMode() == false) {
                String str = dex.getDescription();

                // Enhance this message to include more detailed information about the error
                String id = dex.getId();
                if (id != null) {

                   if (id.equals(DataSourceException.ERROR_OBJECT_NOT_FOUND)) {
                      str += " " + columnObj.getDisplayTitle();
                   }
                }
                str = ViewObject.wrapString(str);
                String title = columnObj.getLocalizedString("VEG_Title_ERROR");
                JOptionPane.showMessageDialog( FrameContext.getCurrent().getFrame(),
                                                  str,
                                                  title,
                                                  JOptionPane.ERROR_MESSAGE );
                // Reset the previous value
                dataFieldToSet.setDataValue(originalValue);
                }
            }  finally {
                ViewBuilder.dropPropertySetSemaphore();
                if ( ViewObject.isStandAloneMode() == false ) {
                  if ( pd != null ) {
                     pd.complete();
                  }
                }
                _tableObject.setIsSetinProgress(false);
            }
          }
      });

      thread.start();

    }  // setValueAt

    /**
     * Runs the task directly when already on the event thread, because
     * SwingUtilities.invokeAndWait throws an Error when called from it. An interrupt is recorded
     * again on the thread rather than swallowed.
     */
    private static void runOnEventThread(Runnable task) {
      if (SwingUtilities.isEventDispatchThread()) {
        task.run();
        return;
      }
      try {
        SwingUtilities.invokeAndWait(task);
      } catch (InterruptedException ie) {
        Thread.currentThread().interrupt();
      } catch (InvocationTargetException ite) {
        log.error("Error: exception caught while updating the table - " + ite.getCause());
      }
    }

    /**
     * Only String data types are checked. A maxLen of -1 means no maximum and a minLen of 0 means
     * no minimum. An empty string passes the minimum when blanks are allowed. For example, with
     * minLen 3 and maxLen 8, "ab" fails and gets VEG_Error_MinMaxStrError with "3" and "8". A null
     * dataFieldInfo (cell never fetched) always fails, so the caller can use it safely after this
     * returns true.
     */
    private boolean doValidation(ColumnObject co, Object newValue, DataFieldInfo dataFieldInfo, int rowIndex, int columnIndex) {

      if (dataFieldInfo == null) {
        return false;
      }

      boolean errorCase = false;
      boolean tokenError = false;
      String errorStr = null;

      long maxLen = dataFieldInfo.getMaxLen();
      long minLen = dataFieldInfo.getMinLen();
      boolean isBlankAllowed = dataFieldInfo.isBlankAllowed();

      // validation for strings
      if (dataFieldInfo.getDataType() == String.class) {
        String value = (String) newValue;
        int strValueLen = value.length();
        if ((maxLen != -1L) && (strValueLen > maxLen)) {
          errorCase = true;
        }
        if ((minLen != 0L) && (! (isBlankAllowed && strValueLen == 0))) {
          if (strValueLen < minLen) errorCase = true;
        }
        // Tokens are checked only when the length is already fine, so just one error is shown.
        if (!errorCase) {
          try {
            tokenError = !validateTokens(dataFieldInfo, value);
          } catch (DataSourceException dex) {
            tokenError = true;
            errorStr = dex.getDescription();
          }
        }
      }

      if (errorCase || tokenError) {

        // check for errors on string data types
        if (errorCase) {
          String strMaxLen = Long.toString(maxLen);
          String strMinLen = Long.toString(minLen);

          if (maxLen == -1L) {
            errorStr = co.getLocalizedString("VEG_Error_MinStrError", strMinLen);
          } else if (minLen == 0L) {
            errorStr = co.getLocalizedString("VEG_Error_MaxStrError", strMaxLen);
          } else if (minLen == maxLen) {
            errorStr = co.getLocalizedString("VEG_Error_MinMaxEqualStrError", strMinLen);
          } else {
            errorStr = co.getLocalizedString("VEG_Error_MinMaxStrError", strMinLen, strMaxLen);
          }
        }

        String title = co.getLocalizedString("VEG_Title_ERROR");

        errorStr = ViewBuilder.wrapString(errorStr);

        JOptionPane.showMessageDialog(FrameContext.getCurrent() != null ? FrameContext.getCurrent().getFrame() : null,
                                      errorStr,
                                      title,
                                      JOptionPane.ERROR_MESSAGE);

        // force a "reset" here to revert the changed value
        TableObjectModel tableModel = (TableObjectModel)_tableObject.getTableObjectModel();
        // Redraws the cell so that the editor's rejected text is replaced by the stored value.
        tableModel.fireTableCellUpdated(rowIndex,columnIndex);
      }

      return ((!errorCase) && (!tokenError));
    } // doValidation

    /**
     * A token set that cannot be read, is null or is empty puts no limit on the value. Non-String
     * values are never checked against tokens.
     */
    private boolean validateTokens(DataFieldInfo dfi, Object value) throws DataSourceException {
      String[] validTokens = null;

      try {
        validTokens = dfi.getTokenSet();
      } catch (Exception e) {
        // no token set available, treat as unrestricted
      }

      if ((value == null) || (validTokens == null) || (validTokens.length == 0)) {
        return true;
      }

      if (value instanceof String) {
        return (validateTokens((String) value, validTokens));
      } else {
        return true;
      }
    }  // validateTokens


    /**
     * Accepts a value only if it is made entirely of tokens placed end to end, and tries other
     * tokens when a choice fails further on. With tokens {"rw","r"}, "rwr" splits into "rw" and
     * "r" and then reaches "", which is valid. A failed deeper match throws, and the catch moves
     * on to the next token.
     */
    private boolean validateTokens(String value, String[] validTokens) throws DataSourceException {
      // if we have an empty string, then assume tokens are OK
      if (value.length() == 0) {
        return true;
      }

      // walk through the tokens and check the start of the string
      boolean stringIsValid = false;
      String token = null;
      for (int i = 0; i < validTokens.length; i++) {
        token = validTokens[i];
        if (value.startsWith(token)) {
          // we found a token at the start of the string, check the rest of the string
          String subValue = value.substring(token.length());
          try {
            stringIsValid = validateTokens(subValue, validTokens);
          } catch (DataSourceException dex) {
            // we found a problem with the rest of the text, continue checking
          }
          if (stringIsValid) {
            // we're happy with the rest of the text as well, break
            break;
          }
        }
      }

      // The message lists every token, with "and" placed before the last one.
      if (!stringIsValid) {
        // there was no valid token at the front of the string, or the rest of the string was
        // somehow invalid
        String str = "The value '" + value + "' is not valid.  Valid tokens are: ";
        for (int i = 0; i < validTokens.length; i++) {
          String validToken = validTokens[i];

          if (i == validTokens.length - 1) {
            str += "and '" + validToken + "'." ;
          } else {
            str += "'" + validToken + "', " ;
          }
        }

        throw new DataSourceException(str);
      }

      return stringIsValid;
    }

    /*
     * Clears the column classes and the cached data so they are fetched again
     */
    public void refreshData() {
      //reset the value of the classes
      _columnClass = null; // force this to be regenerated

      // The next getValueAt for each cell fetches its row again.
      clearCache();
    }


    /*
     * Retrieves the dataType of each column in the table view. Initializes the
     * _columnClass array. The TableObject should be in a valid state(ie have a
     * valid RecordHandle).
     */
  protected Class[] populateColumnClass() throws DataSourceException {
    Vector columns;

    // For heterogenous tables we fetch the data class of our first row's objects
    ColumnGroupObject colGrpObj = _tableObject.getCurrentColumnGroupObject();
    // Column types come only from the first row, and all other rows are treated as having the same
    // types. This changes the group's default record handle and does not restore it.
    RecordHandle rh = _tableObject.getTableRows()[0];
    colGrpObj.setDefaultRecordHandleToUse(rh);

    columns = colGrpObj.getColumnObjects();
    _columnClass = new Class[columns.size()];

    for (int i = 0; i < columns.size(); i++) {
      ColumnObject column = (ColumnObject) columns.elementAt(i);

      // A column whose type cannot be read falls back to String, so one bad column does not stop
      // the others.
      try {
        _columnClass[i] = column.getDataType();
      } catch (DataSourceException dex) {
        log.error("Got DataSourceException while getting data type for column=" +
                  column.getDisplayTitle() + " for Table Ref= " + _tableObject.getTableRef() + dex);
        _columnClass[i] = String.class;
      } catch (Throwable t) {
          log.error("Got Throwable while getting data type for column=" +
                  column.getDisplayTitle() + " for Table Ref= " + _tableObject.getTableRef() + t);
        _columnClass[i] = String.class;
      }

      // RecordHandle columns render the names built by getValueAt, so they are reported as String.
      if (_columnClass[i] == RecordHandle.class) {
        // RecordHandle's are never displayed directly, always as String
        // so we need to handle them differently here
        _columnClass[i] = String.class;

      }
    }
    return _columnClass;
  }  // populateColumnClass


  /**
   * Initializes the shared logger
   */
  private void initializeLogging() {
    // The logger is static and created by the first instance, so it carries that instance's class
    // name.
    if (log == null) {
      log = LogService.getCurrentService().getEEMLogger(this.getClass().getName());
    }
  }  // initializeLogging


  public Object[] getColumnChoices(int rowIndex, int columnIndex) {
     DataFieldInfo dataFieldInfo = getCacheData(new Point(rowIndex, columnIndex));

     if (dataFieldInfo != null) {
       // Returns null when the cell has not been fetched yet.
       return dataFieldInfo.getDefinedValueSet();
     } else {
       return null;
     }
  }  // getColumnChoices


  public boolean isColumnValueSetEditable(int rowIndex, int columnIndex) {
      DataFieldInfo dataFieldInfo = getCacheData(new Point(rowIndex, columnIndex));

      if (dataFieldInfo != null) {
        return dataFieldInfo.isValueSetEditable();
      } else {
        return false;
      }
  }  // isColumnValueSetEditable

  // RecordHandle support
  private String getRecordHandleDisplayValue(ColumnObject co, RecordHandle rhValue){
     String value = "";
     if(co.getShowClassName()){
        value = rhValue.getClassName()+" ";
     }
     value += rhValue.getInstanceName();

     return value;
  }

  // Class that extends a date to treat it more as a time
  class TimeOnlyDate extends java.util.Date {

	/**
	 * The formatted time is built on the first toString call and reused after that. It uses
	 * 24-hour HH:mm:ss in the default time zone.
	 */
	private static final long serialVersionUID = 1L;
	private String asString = null;

    public TimeOnlyDate(java.util.Date d) {
        super(d.getTime());
    }

    public String toString() {
        if ( asString == null ) {
            asString = (new java.text.SimpleDateFormat("HH:mm:ss")).format(this);
        }
        return asString;
    }
 }

}
