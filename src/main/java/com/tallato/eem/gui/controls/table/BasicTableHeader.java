/*
 * Provides a table header for a BasicTable that shows column tool tips, tracks the pressed column
 * and shows sort arrows through each column's SortButtonRenderer. Mouse events are routed by
 * processMouseEvent to the click, press and release handlers. A left click flips the clicked
 * column's arrow, and a right click opens a SortDialog whose OK or APPLY action compacts the
 * chosen sort levels and asks the table to sort. setTable registers the header as the table's sort
 * listener, so sortStateChanged can press or release a column's header button.
 */
package com.tallato.eem.gui.controls.table;

import com.tallato.eem.gui.controls.table.dialog.SortDialog;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class BasicTableHeader extends JTableHeader implements SortListener {

	private int columnPressed = -1;

	private BasicTable basicTable;

	private MouseListener headerClickListener;
	private SortDialog mcSort;
	
	public BasicTableHeader() {
		super();
	}
  
  @Override
	public String getToolTipText(MouseEvent event) {
  	// A tool tip is returned only when the column has its own tip text or when its header text
  	// does not fit the column width.
  	int col = columnAtPoint(event.getPoint());
  	if (!isToolTipNeeded(col)) return null;
  	
		// Get tool tip text for current column
		try {
  	BasicTableColumn tabcol = (BasicTableColumn)getColumnModel().getColumn(col);
  	if (tabcol.isHeaderToolTipSet()) return tabcol.getHeaderToolTipText();
  	return tabcol.getHeaderValue().toString();
  	} catch(Exception boom) {
  		handleException(boom);
  		return null;
  	}
  }
  
  @Override
	public Point getToolTipLocation(MouseEvent event) {
  	int col = columnAtPoint(event.getPoint());
  	if (!isToolTipNeeded(col)) return null;

  	// Places the tip 10 pixels below the pointer; returning null when no tip is needed leaves
  	// Swing's default placement.
  	Point pt = new Point(event.getX(), event.getY()+10);
		return pt;
	} 
  
  private boolean isToolTipNeeded(int col) {
  	if (col == -1) return false;
  	try {
    	BasicTableColumn tabcol = (BasicTableColumn)getColumnModel().getColumn(col);
    	if (tabcol.isHeaderToolTipSet()) return true;

    	// if not set, see if need tool tip - determine rendered length
    	Component comp = (tabcol.getHeaderRenderer()).getTableCellRendererComponent(
    			getTable(), tabcol.getHeaderValue(), false, false, 0, col);
    	if (comp.getPreferredSize().getWidth() <= tabcol.getWidth()) return false;
    	else return true;
  	} catch (Exception boom) {
  		handleException(boom);
  		return false;
  	}
  }
 
  public BasicTableHeader(TableColumnModel cm) {
		super(cm);
	}

  // shifts the sort levels up so that unused (-1) levels come last
  private void arrangeMCSortColumns(int[] cols, boolean[] dirs)
  	{
	  	int sort1 = cols[0];
	  	int sort2 = cols[1];
	  	int sort3 = cols[2];
	  	boolean dir1 = false;
	  	boolean dir2 = false;
	  	boolean dir3 = false;
	  	dir1 = dirs[0];
	  	dir2 = dirs[1];
	  	dir3 = dirs[2];
	  	
	  	if (sort1 == -1) {
	  		sort1 = sort2;
	  		sort2 = -1;
		  	dir1 = dir2;
	  		if (sort1 == -1) {
	  			sort1 = sort3;
	  			sort3 = -1;
				  dir1 = dir3;
	  		}
	  	}
	  	if (sort2 == -1) {
	  		sort2 = sort3;
	  		sort3 = -1;
		  	dir2 = dir3;
	  		
	  	}
	  	
	  	cols[0] = sort1;
				cols[1] = sort2;
				cols[2] = sort3;
				dirs[0] = dir1;
				dirs[1] = dir2;
				dirs[2] = dir3;
  	}

  private void columnHeaderClicked(MouseEvent event) {
 
  	// handle right click for multicolumn sort
  	if (SwingUtilities.isRightMouseButton(event)) {
			multiColumnSort();
			return; //don't unpress column here
		}	

	  try {
	    int col = columnAtPoint(event.getPoint());
	    if (col < 0) {return;}
			// Passes the opposite of the column's current ascending flag, so each left click flips
			// the arrow shown on that header.
			setSelectedColumn(col,
		      !((BasicTableColumn)getColumnModel().getColumn(col)).isAscending());
	  } catch (Exception boom) {
	  
	  	handleException(boom);
	  }
	}

	private void columnHeaderPressed(MouseEvent event) {

    int col = columnAtPoint(event.getPoint());

    if (col < 0) {return;}

    columnPressed = col;

    setPressedColumn(col, true);
    repaint();
	}

	private void columnHeaderReleased(MouseEvent event) {

    int col = columnAtPoint(event.getPoint());

    if (col < 0) {
      if (columnPressed >= 0) {
        // When the button is released outside every column, the column recorded at press time is
        // the one that gets unpressed.
        col = columnPressed;
      } else {
        for (int lcv = 0, limit = getColumnModel().getColumnCount() - 1;
             lcv < limit; lcv++) {
          setPressedColumn(col, false);
        }

        repaint();

        return;
      }
    }

    columnPressed = -1;
    setPressedColumn(col, false);
    repaint();
	}

	/**
	 * Returns null when there is no column model or the index is out of range, which callers check
	 * before use; a header renderer that is not a SortButtonRenderer throws ClassCastException
	 * instead.
	 */
	private SortButtonRenderer getHeaderRender(int col) {
		TableColumnModel columnModel = getColumnModel();

		if ((columnModel != null) && (col >= 0) &&
		    (col < columnModel.getColumnCount())) {
			return (SortButtonRenderer)columnModel.getColumn(col).getHeaderRenderer();
		}

		return null;
	}

	public ActionListener getSortDialogListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				processSortDialogEvent(event);
			}
		};
	}


	private void handleException(Throwable exception) {
		// Exceptions are only printed, so a bad column or renderer never stops painting or event
		// handling.
		exception.printStackTrace(System.out);
	}

	protected void initializeLocalVars() {
		headerClickListener = new MouseAdapter() {

			public void mouseClicked(MouseEvent event) {
				columnHeaderClicked(event);
			}

			public void mousePressed(MouseEvent event) {
				columnHeaderPressed(event);
			}

			public void mouseReleased(MouseEvent event) {
				columnHeaderReleased(event);
			}

		}
		;
		super.initializeLocalVars();
	}
	
	public void multiColumnSort() {
    // Popup sort dialog
    mcSort = new SortDialog(basicTable, ((BasicTableModel)basicTable.getModel()).getSortedColumns(),((BasicTableModel)basicTable.getModel()).getSortedDirections(),((BasicTableModel)basicTable.getModel()).getUserSortLevels());
    mcSort.addActionListener(getSortDialogListener());
		// processSortDialogEvent reads mcSort, so the field must be set before the dialog can send
		// OK or APPLY, and it is cleared once show returns.
		mcSort.show();

    mcSort.dispose();
    mcSort = null;

	}

	protected void processMouseEvent(MouseEvent e) {
		int id = e.getID();

		switch(id) {
			case MouseEvent.MOUSE_CLICKED:
				// These handlers run before super.processMouseEvent, so the header state is
				// updated before any registered mouse listeners are told.
				columnHeaderClicked(e);
				break;

			case MouseEvent.MOUSE_PRESSED:
				columnHeaderPressed(e);
				break;

			case MouseEvent.MOUSE_RELEASED:
				columnHeaderReleased(e);
				break;
		}

		super.processMouseEvent(e);
	}
	
	public void processSortDialogEvent(ActionEvent event) {
		// Any other action command is ignored, so closing the dialog by another command leaves the
		// sort unchanged.
		if ("OK".equals(event.getActionCommand()) ||
		    "APPLY".equals(event.getActionCommand())) {
		  		  		  
		  // organize col and dir arrays
		  int[] cols = mcSort.getColumns();
		  boolean[] dirs = mcSort.getDirections();
		  // Compacts the levels first, so cols[0] is the primary sort column whenever any level
		  // was chosen.
		  arrangeMCSortColumns(cols, dirs);

      // update column header and sort the table
      setSelectedColumn(cols[0], dirs[0]);
      basicTable.sortTheTable(cols, dirs);
      repaint();
      basicTable.repaint();
		}
	}

	public void setPressedColumn(int viewCol, boolean pressed) {
		if (getHeaderRender(viewCol) != null) {
			getHeaderRender(viewCol).setPressedColumn(pressed);
		}
	}
	
	
	// sort states: 0 = none, 1 = ascending, 2 = descending
	public void setSelectedColumn(int viewCol, boolean dir) {
		try {
	  	for (Enumeration columns = getColumnModel().getColumns();
		      columns.hasMoreElements(); ) {
			  TableColumn tColumn = (TableColumn)columns.nextElement();
			
			  SortButtonRenderer headerRenderer = (SortButtonRenderer)tColumn.getHeaderRenderer();
			  headerRenderer.setSortState(0);
      }

			if (getHeaderRender(viewCol) != null) {
				if (dir) {
	        getHeaderRender(viewCol).setSortState(1);
	      }
				else {getHeaderRender(viewCol).setSortState(2);}
			}
		}
		catch (Exception boom) {
	    handleException(boom);
	  }
	}

	@Override
	public void setTable(JTable newTable) {
		// Only a different BasicTable triggers re-registration, so setting the same table twice
		// does not add a second sort listener.
		if ((newTable instanceof BasicTable) && (basicTable != newTable)) {

			if (basicTable != null) {
        basicTable.removeSortListener(this);
      }

			basicTable = (BasicTable)newTable;

			if (basicTable != null) {
				basicTable.addSortListener(this);

        if (basicTable.getSortedObject() != null) {
	        // Shows the table's existing sorted column as ascending as soon as the header is
	        // attached.
	        setSelectedColumn(
			        ((TableColumn)basicTable.getSortedObject()).getModelIndex(),
					    true);
	      }
      }
    }

		super.setTable(newTable);
	}

	public void sortStateChanged(SortEvent event) {
	  
		try {
	  	TableColumn tc = (TableColumn)event.getItem();
      int col = tc.getModelIndex();
    
			// A state change of 1 presses the column's header button, and any other value releases
			// it.
			if (1 == event.getStateChange()) {
			setPressedColumn(col, true);
        repaint();
      } else {
        setPressedColumn(col, false);
        repaint();
      }
	  }
		catch (Exception boom) {
	    handleException(boom);
	  }
}

}
