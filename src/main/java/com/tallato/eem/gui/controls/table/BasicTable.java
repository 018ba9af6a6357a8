/*
 * Extends JTable so that, when the model is a BasicTableModel, that model maps view rows, sorts
 * and supplies the column model, while any other model falls back to plain JTable behaviour with
 * basicModel left null. Left clicks on the header sort by that column, with registered sort
 * listeners told before and after the sort. Each sort or model change keeps the selection on the
 * same logical rows. valueChanged stores the selected rows' identifiers, and tableChanged looks
 * them up again after the model changes. Ctrl+C copies the selection and Ctrl+T copies the whole
 * table as tab-separated text, and inside a scroll pane the viewport border shows keyboard focus.
 */
package com.tallato.eem.gui.controls.table;

import com.tallato.eem.gui.controls.Copy;
import com.tallato.eem.gui.controls.CopyTable;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The sorting, clipboard and row-mapping features all switch on whether basicModel is set, so most
 * overrides first test it for null and defer to JTable when it is.
 */
public class BasicTable extends JTable implements ItemSortable, ClipboardOwner, Copy, CopyTable {
    private Action helpAction;
    
    /**
     * Preferred width of the rightmost column whose minimum width is not zero, recorded in
     * setModel and reset to 0 when another column is dragged into that column's place.
     */
    private int lastColumnPreferredWidth = 0;
    /**
     * Assigned in initializeLocalVars, which JTable's constructor calls before this class's field
     * initializers run, so this field must carry no initializer or the listener would be replaced
     * by null afterwards.
     */
    private MouseListener headerClickListener;
    /**
     * Non-null only while the current model is a BasicTableModel. It is set in setModel before
     * super.setModel runs, because that call already triggers tableChanged, which reads this
     * field.
     */
    private BasicTableModel basicModel;
    /**
     * Row identifiers of the last non-empty selection. An empty selection leaves the field
     * unchanged, so tableChanged can still restore the rows after it clears them itself. Only the
     * clearSelection override sets it to null.
     */
    private Object[] selectedObjects = new Object[0];
    /**
     * When false, getToolTipText falls back to JTable's default tooltip instead of showing the
     * text of truncated cells.
     */
    private boolean showToolTips = true;
    public static final int CELL_INSET = 2;
    /**
     * Holds SortListener entries in the class/listener pairs that EventListenerList uses. It is
     * created in initializeLocalVars for the same ordering reason as headerClickListener.
     */
    protected EventListenerList sortListenerList;
    private ComponentListener componentListener;
    private AncestorListener ancestorListener;
    /**
     * One pixel on each side, the same thickness as the black line border, so swapping the two on
     * focus changes never shifts the viewport's contents.
     */
    private static final Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
    private static final Border focusedBorder = LineBorder.createBlackLineBorder(); 
    
    /**
     * Swaps the scroll pane's viewport border between the black line and the empty border as the
     * table gains and loses focus. A repaint follows so the change shows at once.
     */
    class BorderChange implements FocusListener
    {
        private JScrollPane scrollPane;
        
        BorderChange(JScrollPane aScrollPane)
        {
            scrollPane = aScrollPane;
        }
        
        public void focusGained(FocusEvent e)
        {
            scrollPane.setViewportBorder(focusedBorder);
            scrollPane.repaint();
        }
        
        public void focusLost(FocusEvent e)
        {
            scrollPane.setViewportBorder(emptyBorder);
            scrollPane.repaint();
        }
    }

    /**
     * Constructs a default <code>BasicTable</code> that is initialized
     * with a default data model, a default column model, and a
     * default selection model.
     */
    public BasicTable() {
        // initialize runs after JTable's constructor has already called setModel and
        // initializeLocalVars, so the key bindings and the ancestor listener come last.
        initialize();
    }

    /**
     * Constructs a <code>BasicTable</code> that is initialized with a
     * basic table model, using the column model provided by that
     * table model.
     *
     * @param model a BasicTableModel
     */
    public BasicTable(BasicTableModel model) {
        // The table adopts the model's own column model, so the columns come from the
        // BasicTableModel rather than being built from column names.
        super(model, model.getColumnModel());
        initialize();
    }

  /**
    * Constructs a <code>BasicTable</code> that is initialized with
    * model, columnModel, and selectionModel.
    */
    public BasicTable(BasicTableModel model, ListSelectionModel selection) {
        super(model, model.getColumnModel(), selection);
        initialize();
    }

  /**
   * Constructs a <code>BasicTable</code> that is initialized with
   * the table model, <code>TableModel</code>, and creates column
   * and selection models.
   *
   * @param model a TableModel
   */
    public BasicTable(TableModel model) {
        super(model);
        initialize();
    }

    private void initialize()
    {
        // This override of setAutoResizeMode accepts only AUTO_RESIZE_OFF, so this call is the
        // only mode the table can take.
        setAutoResizeMode(AUTO_RESIZE_OFF);
        
		// Ctrl+T is bound through the input and action maps under the name "copyTable". Ctrl+C is
		// bound separately by setCopyEnabled.
		Action copyTableAction = new AbstractAction("copyTable")
		{
			public void actionPerformed(ActionEvent ae)
			{
				copyTable();
			}
		};
		ActionMap actionMap = getActionMap();
		actionMap.put(copyTableAction.getValue(Action.NAME),
					  copyTableAction);
		  
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Ctrl+T work while focus sits in a child
		// component such as a cell editor.
		InputMap inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK),
					 copyTableAction.getValue(Action.NAME));
		  
		addAncestorListener(getAncestorListener());
    }
    
    public void clearSelection()
    {
        // Dropping the stored row identifiers means a following tableChanged restores nothing.
        // Internal code that must keep them calls super.clearSelection instead.
        selectedObjects = null;
        super.clearSelection();
    }
    
    /**
     * Sorts by a left-clicked header column. The click point becomes a view column index, and a
     * click outside any column gives -1 and is ignored.
     */
    private void columnHeaderClicked(MouseEvent event)
    {
        if (!SwingUtilities.isLeftMouseButton(event))
        {
            return;
        }
        if (basicModel == null)
        {
            return;
        }
        int col = getTableHeader().columnAtPoint(event.getPoint());
        if (col < 0)
        {
            return;
        }
        
        // State 1 is sent before the sort and state 2 after it, and both events carry the clicked
        // column.
        fireSortStateChanged(
            basicModel.getColumn(col), 1);
        // Stops any running edit so the edited value is written to its cell before the rows are
        // reordered.
        if (isEditing())
        {
            getCellEditor().stopCellEditing();
        }
        // The direction comes from the model's isAscending for that column.
        sortTheTable(col, basicModel.isAscending(col));
        
        fireSortStateChanged(
            basicModel.getColumn(col), 2);
    }
    
    public void columnMoved(TableColumnModelEvent e)
    {
        int toIndex = e.getToIndex();
        
        // A move reported with equal from and to indices changes nothing, so the width reset is
        // skipped.
        if (e.getFromIndex() != toIndex)
        {
        	TableColumn toColumn = getColumnModel().getColumn(toIndex);
        	TableColumn lastColumn = getLastVisibleColumn();
        	
	        // If the column now at the destination is the rightmost visible one, its recorded
	        // preferred width is cleared to 0.
	        if (lastColumn != null &&
	                    lastColumn == toColumn)
	        {
	            lastColumnPreferredWidth = 0;
	        }
	    }
        super.columnMoved(e);
    }
    
    public void columnMarginChanged(ChangeEvent e)
    {
        super.columnMarginChanged(e);
        // resizeColumns is also reached from processComponentEvent and from the parent's component
        // listener, so margin, show and resize changes all take the same path.
        resizeColumns();
    }
    
    /**
     * Sets up the enclosing <code>JScrollPane</code> so that it functions
     * correctly with JTable.
     */
    protected void configureEnclosingScrollPane() {
        // Overrides JTable's setup of the scroll pane and adds scroll bar policies, the
        // focus-border swap and a border from the look and feel.
        Container p = getParent();
        if (p instanceof JViewport) {
            Container gp = p.getParent();
            if (gp instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane)gp;
                // Make certain we are the viewPort's view and not, for
                // example, the rowHeaderView of the scrollPane -
                // an implementor of fixed columns might do this.
                JViewport viewport = scrollPane.getViewport();
                if (viewport == null || viewport.getView() != this) {
                    return;
                }
                scrollPane.setColumnHeaderView(getTableHeader());
                // SIMPLE_SCROLL_MODE repaints the whole viewport on every scroll instead of
                // blitting.
                scrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
                scrollPane.setBorder(UIManager.getBorder("Table.scrollPaneBorder"));
		//
		// make the scrollpane's scrollbar policy AS_NEEDED
		//
                scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                
                //
                // Need to make the scrollpane handle the 'edges' between the
                // various components, etc. so that we can give the viewPort
                // an empty border so that the focus is illuminated.
                //
                scrollPane.setViewportBorder(emptyBorder);
                
                //
                // When the table gains or loses focus, swap the viewport
                // border and repaint the scrollPane
                //
                addFocusListener(new BorderChange(scrollPane));
            }
        }
    }
    
    /**
     * With a BasicTableModel the model does the mapping. Otherwise the mapping is the identity, so
     * a RowSorter set on JTable is not consulted.
     */
    public int convertRowIndexToModel(int viewRow)
    {
        if (basicModel == null)
        {
            return viewRow;
        }
        return basicModel.convertRowIndexToModel(viewRow);
    }
    
    public int convertRowIndexToView(int modelRow)
    {
        if (basicModel == null)
        {
            return modelRow;
        }
        return basicModel.convertRowIndexToView(modelRow);
    }

    /*
     * Handles the case of processing a tab or enter key: the selection
     * only moves if there is another editable cell in that direction
     * within the current row.
     */
    public void changeSelection(int rowIndex, int columnIndex,
		boolean toggle, boolean extend)
    {
        // EventQueue.getCurrentEvent is the event being dispatched now. A mouse click or a direct
        // call therefore skips the key handling and goes straight to JTable.
        AWTEvent currentEvent = EventQueue.getCurrentEvent();
        if (currentEvent instanceof KeyEvent)
        {
            // A key event whose source is another component, such as a cell editor, changes no
            // selection at all.
            if (currentEvent.getSource() != this)
            {
                return;
            }
            KeyEvent event = (KeyEvent)currentEvent;
            
            switch (event.getKeyChar())
            {
                // Tab, Enter and Return only move within the current row. rowIndex is pinned to
                // the selected row, and the call is dropped when no editable cell lies in that
                // direction.
                case '\t':   // tab yields an ascii code of 9
                case '\n':
                case '\r':
                {
                    // Shift moves backwards and succeeds if any column left of the current one is
                    // editable. For example, with column 0 editable and column 2 selected,
                    // Shift+Tab proceeds. With only column 3 editable, it returns without moving.
                    if (event.isShiftDown())
		    {
                        int selectedCol = getSelectedColumn();
                        int selectedRow = getSelectedRow();
                        
                        boolean foundPrevEnabledCol = false;
                        TableModel tm = getModel();
                        for (int i = 0; i < selectedCol; i++)
                        {
                            if (tm.isCellEditable
                                (selectedRow, i))
                            {
                                foundPrevEnabledCol = true;
                                rowIndex = selectedRow;
                                break;
                            }
                        }
                        if (!foundPrevEnabledCol)
                        {
                            return;
                        }
			break;
		    }
                    
                    int selectedCol = getSelectedColumn();
                    int selectedRow = getSelectedRow();
                    
                    boolean foundNextEnabledCol = false;
                    TableModel tm = getModel();
                    // Forward search from the column after the current one. For example, with four
                    // columns, column 1 selected and column 3 the only editable one, Tab proceeds.
                    // If only column 0 were editable, it would return without moving.
                    for (int i = selectedCol + 1; i < getColumnCount(); i++)
                    {
                        if (tm.isCellEditable
                            (selectedRow, i))
                        {
                            foundNextEnabledCol = true;
                            rowIndex = selectedRow;
                            break;
                        }
                    }
                    if (!foundNextEnabledCol)
                    {
                        return;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        super.changeSelection(rowIndex, columnIndex, toggle, extend);
    }
    
    /**
     * Copies selected cells as tab-separated text, one line per row. Each cell is followed by a
     * tab, each row ends with the platform line separator, and an empty line comes first.
     */
    public void copy()
    {
        int[] selectedRows = null;
        int[] selectedCols = null;
        
        if ((!getRowSelectionAllowed()) && (!getColumnSelectionAllowed()))
        {
            return;
        }
        
        int columns = getModel().getColumnCount();
        int rows = getModel().getRowCount();
        
        if ((columns == 0) || (rows == 0))
        {
            // nothing to copy!!
            return;
        }
        
        // Without row selection every row is copied, in view order from 0 to rows - 1.
        if (getRowSelectionAllowed())
        {
            selectedRows = getSelectedRows();
        }
        else
        {
            selectedRows = new int [rows];
            for (int i = 0; i < rows; i++)
            {
                selectedRows[i] = i;
            }
        }
           
        if (getColumnSelectionAllowed())
        {
            selectedCols = getSelectedColumns();
        }
        else
        {
            // Without column selection every column whose maximum width is not zero is copied, so
            // columns collapsed to zero width are left out.
            ArrayList visibleSelectedCols = new ArrayList(columns);
            for (int i = 0; i < columns; i++)
            {
                if (getColumnModel().getColumn(i).getMaxWidth() != 0)
                {
                    visibleSelectedCols.add(new Integer(i));
                }
            }
            selectedCols = new int [visibleSelectedCols.size()];
            for (int i = 0; i < selectedCols.length; i++)
            {
                selectedCols[i] = ((Integer) visibleSelectedCols.get(i))
                    .intValue();
            }
        }
        
        // If no cells are selected, out of here
        if ((selectedRows == null) || (selectedRows.length == 0) ||
                (selectedCols == null) || (selectedCols.length == 0))
        {
            return;
        }
        
        // Out of here if cell selection is enabled, and there is more
        // than one row or one column selected
        if (getCellSelectionEnabled() &&          
            ((selectedRows.length > 1) || (selectedCols.length > 1)))
        {
            return;
        }
        
        String newLine = System.getProperty("line.separator");
        StringBuffer buffer = new StringBuffer();
        
        // Append an extra blank line to the buffer
        buffer.append(newLine);
        
        for (int row = 0; row < selectedRows.length; row++)
        {
            int selectedRow = selectedRows[row];
            for (int column = 0; column < selectedCols.length; column++)
            {
                // getValueAt takes view indices, so the column is converted to the model here. For
                // a BasicTableModel the row goes to the model unchanged.
                Object cell = getValueAt(selectedRow, selectedCols[column]);
                if (cell != null)
                {
                    buffer.append(cell);
                }
                buffer.append('\t');
            }
                  
            buffer.append(newLine);
        }
        
        StringSelection contents = new StringSelection(buffer.toString());
        // The table is passed as the clipboard owner, and lostOwnership takes no action when
        // another copy replaces this one.
        getToolkit().getSystemClipboard().setContents(contents, this);
    }

    /**
     * Copies the whole table as text separated by "\n" regardless of platform. A header line of
     * visible column names comes first, followed by an empty line and then one line per row, with
     * every value followed by a tab.
     */
    public void copyTable()
    {
        String newLine = "\n";
        int columns = getModel().getColumnCount();
        int rows = getModel().getRowCount();
        
        if (columns == 0)
        {
            // nothing to copy!!
            return;
        }
        
        StringBuffer buffer = new StringBuffer();
        
        // Append an blank line to the buffer
        buffer.append(newLine);
        
        for (int i = 0; i < columns; i++)
        {
            // Columns with zero maximum width are left out of both the header and the data, so the
            // columns stay aligned.
            if (getColumnModel().getColumn(i).getMaxWidth() != 0)
            {
                String colHeader = String.valueOf(getColumnModel().getColumn(i).getHeaderValue());
                // HTML header markup is flattened. For example, "<html>Total<br>Cost</html>"
                // becomes "Total Cost".
                colHeader = colHeader.replaceAll("<html>", "");
                colHeader = colHeader.replaceAll("</html>", "");
                colHeader = colHeader.replaceAll("<br>", " ");                
                buffer.append(colHeader);
                buffer.append('\t');
            }
        }

        buffer.append(newLine + newLine);
      
        // With no rows, only the leading empty line and the header line are copied.
        if (rows == 0)
        {
            StringSelection contents = new StringSelection(buffer.toString());
            getToolkit().getSystemClipboard().setContents(contents, this);
            return;
        }
        
        for (int row = 0; row < rows; row++)
        {
            for (int column = 0; column < columns; column++)
            {
                if (getColumnModel().getColumn(column).getMaxWidth() != 0)
                {
                    // Each row index goes straight to the model's getValueAt, the same way this
                    // class's getValueAt passes rows to a BasicTableModel.
                    Object cell = getModel().getValueAt(row, convertColumnIndexToModel(column));
      
                    if (cell != null)
                    {
                        buffer.append(cell);
                    }
                    buffer.append('\t');
                }
            }
      
            buffer.append(newLine);
        }
        
        StringSelection contents = new StringSelection(buffer.toString());
        getToolkit().getSystemClipboard().setContents(contents, this);
    }

    /**
     * JTable would rebuild the columns from the model on structure changes. A BasicTableModel
     * supplies its own column model, so rebuilding is always off while one is set.
     */
    public boolean getAutoCreateColumnsFromModel()
    {
        if (basicModel == null)
        {
            return super.getAutoCreateColumnsFromModel();
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Each scroll step, in either direction and for both horizontal and vertical scroll bars,
     * moves by one row height.
     */
    public int getScrollableUnitIncrement(
        Rectangle visibleRect, int orientation, int direction)
    {
        return rowHeight;
    }

    public int getSelectedModelRow()
    {
        if (basicModel == null)
        {
            return getSelectedRow();
        }
        
        int viewRow = getSelectedRow();
        
        return basicModel.convertRowIndexToModel(viewRow);
    }
    
    /**
     * Returns the selected rows as model indices, in the same order as getSelectedRows. It is used
     * by valueChanged to look up row identifiers.
     */
    public int [] getSelectedModelRows()
    {
        if (basicModel == null)
        {
            return getSelectedRows();
        }
        
        int viewRows [] = getSelectedRows();
        int modelRows[] = new int[viewRows.length];
        
        for (int i = 0; i < viewRows.length; i++)
        {
            modelRows[i] = basicModel.convertRowIndexToModel(viewRows[i]);
        }
        
        return modelRows;
    }
    
    protected Object [] getSelectedObjects()
    {
        return selectedObjects;
    }
    
    /**
     * getToolTipText
     *
     * @return String
     * @param event MouseEvent
     */
    public String getToolTipText(MouseEvent event)
    {
        // Without a BasicTableModel, or with tooltips turned off, the tooltip set on the component
        // is used.
        if (!showToolTips || basicModel == null)
        {
            return super.getToolTipText(event);
        }
        
        int row = rowAtPoint(event.getPoint());
        int col = columnAtPoint(event.getPoint());

        if (row == -1 || col == -1)
        {
            return null;
        }
        
        Object cellObject = getValueAt(row, col);
        if (cellObject == null)
        {
            return null;
        }

        String cellData = cellObject.toString();
        if ("".equals(cellData))
        {
            return null;
        }
        
        // The column's renderer provides the font, so the text is measured as it is drawn.
        BasicTableColumn column = basicModel.getColumn(col);
        JComponent comp = (JComponent) column.getTableCellRendererComponent
            (this, cellObject, false, false, row, col);
        int pixelWidth = comp.getFontMetrics
            (comp.getFont()).stringWidth(cellData);
        // A tooltip appears only when the text is wider than the column minus 4 pixels. For
        // example, a 120 px string in a 100 px column gives 120 > 96, so the full text is shown.
        if (pixelWidth > basicModel.getColumn(col).getWidth() - 4)
        {
            return cellData;
        }
        else
        {
            return null;
        }
    }

    protected void initializeLocalVars()
    {
        // Must be assigned before super.initializeLocalVars, which installs the header through
        // setTableHeader and attaches this listener to it.
        headerClickListener = new MouseAdapter()
        {
            public void mouseClicked(MouseEvent event)
            {
                columnHeaderClicked(event);
            }
        };
        sortListenerList = new EventListenerList();
        
        super.initializeLocalVars();
        
        // These defaults run during JTable's constructor and so hold for every constructor. They
        // are no grid lines, single-row selection, Ctrl+C copying and no automatic resizing.
        setShowGrid(false);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setCopyEnabled(true);
        setAutoResizeMode(AUTO_RESIZE_OFF);
    }
    
    public void lostOwnership(Clipboard board, Transferable transfer)
    {
    }

    /**
     * Any mode other than AUTO_RESIZE_OFF is ignored, so columns are never stretched to fill the
     * viewport.
     */
    public void setAutoResizeMode(int mode)
    {
        if (mode == AUTO_RESIZE_OFF)
        {
            super.setAutoResizeMode(mode);
        }
    }

    public void setCopyEnabled(boolean enabled)
    {
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_C,
            ActionEvent.CTRL_MASK);
      
        if (enabled)
        {
            ActionListener copy = new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    copy();
                }
            };
            // Registering under WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Ctrl+C work while a child
            // such as a cell editor has focus. Disabling removes the binding by keystroke alone.
            registerKeyboardAction(copy, stroke, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }
        else
        {
            unregisterKeyboardAction(stroke);
        }
    }

    /*
     * set the model attribute
     */
    public void setModel(TableModel model)
    {
        if(model instanceof BasicTableModel)
        {
            basicModel = (BasicTableModel) model;
            // Column selection is stored in the column model, so the flag is saved before the swap
            // and set again afterwards.
            boolean columnSelection = getColumnSelectionAllowed();
            setColumnModel(basicModel.getColumnModel());
            setColumnSelectionAllowed(columnSelection);
            // Auto-creation is switched off before super.setModel, whose structure-change event
            // would otherwise replace the adopted columns with default ones.
            setAutoCreateColumnsFromModel(false);
            if(getTableHeader() instanceof BasicTableHeader)
            {
                ((BasicTableHeader)getTableHeader()).
                    setSelectedColumn(basicModel.getInitialSortColumn(), true);
            }
        }
        else
        {
            basicModel = null;
        }
        // This fires tableChanged, which needs basicModel already set or cleared.
        super.setModel(model);
        
        lastColumnPreferredWidth = getPreferredWidthLastColumn();
    }
    
    /**
     * Scans from the rightmost column leftwards and returns the preferred width of the first one
     * whose minimum width is not zero. For example, with minimum widths [15, 15, 0], it returns
     * column 1's preferred width. It returns 0 when there are no columns or all of them have zero
     * minimum width.
     */
    private int getPreferredWidthLastColumn()
    {
    	final TableColumnModel tcm = getColumnModel();
    	if (tcm != null)
		{
		    final int maxCols = tcm.getColumnCount() - 1;
		    for (int i = maxCols; i >= 0; i--)
			{
			    final TableColumn lastColumn = tcm.getColumn(i);
			    if (lastColumn.getMinWidth() != 0)
				{
				    return lastColumn.getPreferredWidth();
				}
			}
		}
		
		return 0;
    }
    
    /**
     * Same right-to-left scan as getPreferredWidthLastColumn, but it returns the column itself, or
     * null when none qualifies.
     */
    private TableColumn getLastVisibleColumn()
    {
    	final TableColumnModel tcm = getColumnModel();
    	if (tcm != null)
		{
		    final int maxCols = tcm.getColumnCount() - 1;
		    for (int i = maxCols; i >= 0; i--)
			{
			    final TableColumn lastColumn = tcm.getColumn(i);
			    if (lastColumn.getMinWidth() != 0)
				{
				    return lastColumn;
				}
			}
		}
		
		return null;
    }    

    public void setShowToolTips(boolean toolTips)
    {
        showToolTips = toolTips;
    }
    
    /**
     * Set the tableHeader working with this JTable to newHeader
     * unregistering this JTable from the old tableHeader and
     * registering it for the new one.
     * @param newHeader the new tableHeader
     */
    public void setTableHeader(JTableHeader newHeader)
    {
        // The header-click listener moves with the header, so clicks on a header that has been
        // replaced no longer sort this table.
        if (tableHeader != newHeader)
        {
            if (tableHeader != null)
            {
                tableHeader.setTable(null);
                //
                // Remove our mouse listener from the old header.
                //
                tableHeader.removeMouseListener(headerClickListener);
            }
            tableHeader = newHeader;
            if (tableHeader != null)
            {
                tableHeader.setTable(this);
                //
                // Add our mouse listener to the new header.
                //
                tableHeader.addMouseListener(headerClickListener);
            }
        }
    }
    
    /**
     * Sorts by one view column while keeping the same logical rows selected. For example, if view
     * row 0 is model row 5 and the sort moves model row 5 to view row 3, then row 3 ends up
     * selected.
     */
    public void sort(int viewColumn)
    {
        if (basicModel == null)
        {
            return;
        }
        
        if (!(viewColumn >= 0 &&
            viewColumn <= dataModel.getColumnCount()))
        {
            return;
        }
        
        int [] viewRows = getSelectedRows();
        int [] modelRows = new int[viewRows.length];
        for (int i = 0; i < viewRows.length; i++)
        {
            modelRows[i] = basicModel.convertRowIndexToModel(viewRows[i]);
        }
        // JTable's clearSelection is used instead of this class's override, so the stored row
        // identifiers survive the sort.
        super.clearSelection();
        basicModel.sort(viewColumn);
        ListSelectionModel model = getSelectionModel();
        for (int i = 0; i < modelRows.length; i++)
        {
            int modelRow = basicModel.convertRowIndexToView(modelRows[i]);
            model.addSelectionInterval(modelRow, modelRow);
        }
        repaint();
        
    }
    
    /**
     * With a BasicTableModel, rows selected before the change are selected again by identifier,
     * wherever they now sit. Rows whose identifier is gone or null are simply no longer selected.
     */
    public void tableChanged(TableModelEvent event)
    {
        if (basicModel == null)
        {
            super.tableChanged(event);
            return;
        }
        
        Object[] selection = getSelectedObjects();
        // Clearing goes through JTable directly so the snapshot taken on the line above is not
        // discarded.
        super.clearSelection();
        super.tableChanged(event);
        if (selection == null || selection.length == 0)
        {
            return;
        }
        // Identifiers are collected by model row index, which is why each match is converted to a
        // view row before it is selected again.
        Object[] identifiers =
            new Object[basicModel.getRowCount()];
        for (int i = 0; i < identifiers.length; i++)
        {
            identifiers[i] =
                basicModel.getRowIdentifier(i);
        }
        
        for (int s = 0; s < selection.length; s++)
        {
            // Each saved identifier is compared with equals against every current row. The break
            // keeps only the first match, so duplicate identifiers select only one row.
            for (int i = 0; i < identifiers.length &&
                selection[s] != null;
                 i++)
            {
                if (selection[s].equals(identifiers[i]))
                {
                    int selectIndex = convertRowIndexToView(i);
                    addRowSelectionInterval(selectIndex, selectIndex);
                    break;
                }
            }
        }
    }
    
    /**
     * Besides JTable's repaint of the changed rows, the scroll pane is invalidated and repainted
     * so its viewport border and headers redraw with the selection.
     */
    public void valueChanged(ListSelectionEvent event)
    {
        super.valueChanged(event);
        
        // If the parent viewport sits in a scroll pane, have the
        // scroll pane invalidate and repaint itself
        if (getParent() instanceof JViewport)
	{
            JViewport myViewport = (JViewport) getParent();
            if (myViewport.getParent() instanceof JScrollPane)
	    {
                myViewport.getParent().invalidate();
                myViewport.getParent().repaint();
            }
        }
        
        if (basicModel == null)
        {
            return;
        }
        int [] indices = getSelectedModelRows();
        
        // An empty selection returns here and keeps the previous identifiers, which tableChanged
        // relies on after it clears the selection itself.
        if (indices == null || indices.length == 0)
        {
            return;
        }
        
        Object[] tempObjects = new Object[indices.length];
        
        int tempIndex = 0;
        
        for (int i = 0; i < indices.length; i++)
        {
            // A model index of -1 is skipped, so tempIndex counts only the identifiers actually
            // stored.
            if(indices[i] != -1)
            {
                tempObjects[tempIndex++] =
                    basicModel.getRowIdentifier
                        (indices[i]);
            }
        }
        
        if (tempIndex == 0)
        {
            return;
        }
        
        selectedObjects = new Object[tempIndex];
        System.arraycopy(tempObjects,0,
            selectedObjects,0,tempIndex);
    }
    
    public void addSortListener(SortListener l) {
        sortListenerList.add(SortListener.class, l);
    }
    
    /**
     * Constructs default tableHeader  for the JTable,
     * <code>BasicTableHeader</code>.
     *
     * @see #createDefaultColumnModel
     */
    protected JTableHeader createDefaultTableHeader()
    {
        BasicTableHeader bt = new BasicTableHeader(getColumnModel());
        return bt;
    }
    
    /**
     * Goes through the pairs from last to first, as EventListenerList stores them. One SortEvent
     * is built lazily on the first matching listener and shared with the rest, so nothing is
     * allocated when there are no listeners.
     */
    protected void fireSortStateChanged(
        BasicTableColumn col,
        int state)
    {
        // Guaranteed to return a non-null array
        Object[] listeners = sortListenerList.getListenerList();
        
        // Process the listeners last to first, notifying
        // those that are interested in this event
        SortEvent e = null;
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==SortListener.class)
	    {
                if (e == null)
		{
                    e = new SortEvent(
                        this, ItemEvent.ITEM_STATE_CHANGED, col, state);
                }
                ((SortListener)listeners[i+1]).sortStateChanged(e);
            }           
        }
    }
    
    // A BasicTableModel maps view rows itself; JTable's would map them twice.
    public Object getValueAt(int row, int column)
    {
        if (basicModel == null)
            return super.getValueAt(row, column);
        return basicModel.getValueAt(row, convertColumnIndexToModel(column));
    }
    
    /**
     * The view index is passed to the model without convertColumnIndexToModel.
     */
    public String getColumnName(int column)
    {
        return getModel().getColumnName(column);
    }
    
    /**
     * Returns the BasicTableColumn that the model reports as the primary sort column, or null
     * without a BasicTableModel.
     */
    public Object getSortedObject()
    {
        if (basicModel != null)
            return basicModel.getColumn
                (basicModel.getPrimarySortIndex());
        return null;
    }
    
    public void removeSortListener(SortListener l) {
        sortListenerList.remove(SortListener.class, l);
    }
    
    /**
     * Multi-key sort, with the keys in col and their directions in ascending, index for index.
     * Only the first key's range is checked here. Column and row selections are both restored
     * afterwards, the rows by model index as in sort.
     */
    public void sortTheTable(int [] col, boolean [] ascending)
    {
        if (basicModel == null || col == null)
        {
            return;
        }
        
        if (!(col[0] >= 0 &&
            col[0] <= dataModel.getColumnCount()))
        {
            return;
        }
        
        int [] viewRows = getSelectedRows();
        int [] modelRows = new int[viewRows.length];
        for (int i = 0; i < viewRows.length; i++)
        {
            modelRows[i] = basicModel.convertRowIndexToModel(viewRows[i]);
        }
        
        int [] viewCols = getSelectedColumns();
        // JTable's clearSelection clears both the row and the column selection, so the selected
        // view columns are saved first and added again after the sort.
        super.clearSelection();
        basicModel.sort(col, ascending);
        
        for (int i = 0; i < viewCols.length; i++)
        {
            addColumnSelectionInterval(viewCols[i], viewCols[i]);
        }
        
        ListSelectionModel model = getSelectionModel();
        for (int i = 0; i < modelRows.length; i++)
        {
            int modelRow = basicModel.convertRowIndexToView(modelRows[i]);
            model.addSelectionInterval(modelRow, modelRow);
        }
        repaint();        
    }
    
    /**
     * Single-key form of the multi-key sortTheTable, and the one called from a header click. It
     * keeps selected rows and columns the same way.
     */
    public void sortTheTable(int col, boolean ascending)
    {
        if (basicModel == null)
        {
            return;
        }
        
        if (!(col >= 0 && col <= dataModel.getColumnCount()))
        {
            return;
        }
        
        int [] viewRows = getSelectedRows();
        int [] modelRows = new int[viewRows.length];
        for (int i = 0; i < viewRows.length; i++)
        {
            modelRows[i] = basicModel.convertRowIndexToModel(viewRows[i]);
        }
        
        int [] viewCols = getSelectedColumns();
        super.clearSelection();
        basicModel.sort(col, ascending);
        
        for (int i = 0; i < viewCols.length; i++)
        {
            addColumnSelectionInterval(viewCols[i], viewCols[i]);
        }
        
        ListSelectionModel model = getSelectionModel();
        for (int i = 0; i < modelRows.length; i++)
        {
            int modelRow = basicModel.convertRowIndexToView(modelRows[i]);
            model.addSelectionInterval(modelRow, modelRow);
        }
        repaint();
    }
    
    /** 
     * Processes component events occurring on this component by
     * dispatching them to any registered ComponentListener objects.
     * 
     * @param e the component event
     */
    protected void processComponentEvent(ComponentEvent e)  {
        // Show and resize events are handled before JTable dispatches them to listeners.
        if(e.getID() == ComponentEvent.COMPONENT_SHOWN ||
           e.getID() == ComponentEvent.COMPONENT_RESIZED) {
            resizeColumns();
        }
        super.processComponentEvent(e);    
    }
    
    private void resizeColumns()
    {
    }
    
    /**
     * Created lazily once, so the same instance that was added to a parent can later be removed
     * from it.
     */
    private ComponentListener getComponentListener() {
        if(componentListener == null) {
            componentListener = new ComponentListener()
                {
                    public void componentHidden(ComponentEvent e){}
                    public void componentMoved(ComponentEvent e){}
                    public void componentResized(ComponentEvent e){
                        resizeColumns();
                    }
                    public void componentShown(ComponentEvent e){}
                };
        }
        return componentListener;
    }

    /**
     * When the table gains an ancestor, the shared component listener is put on its parent, so
     * resizing the parent reaches resizeColumns. When the table loses its ancestor, the listener
     * is removed.
     */
    private AncestorListener getAncestorListener() {
        if(ancestorListener == null) {
            ancestorListener = new AncestorListener()
                {
                    public void ancestorAdded(AncestorEvent event) {
                        addAncestorListenerAction();
                    }
                    public void ancestorRemoved(AncestorEvent event) {
                        removeAncestorListenerAction();
                    }
                    public void ancestorMoved(AncestorEvent event){}
                };
        }
        return ancestorListener;
    }
    private void addAncestorListenerAction() {
        getParent().addComponentListener(getComponentListener());
    }
    
    private void removeAncestorListenerAction() {
        getParent().removeComponentListener(getComponentListener());
    }
}
