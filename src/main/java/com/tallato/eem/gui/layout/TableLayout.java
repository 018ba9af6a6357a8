package com.tallato.eem.gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.Serializable;

/**
 * This class is used to simple tables.  The main difference from
 * GridLayout is all cell rows can be different heights and has support for
 * specifying the width of columns.  The largest row height and
 * width of a given column is used for all components in the grid.
 */
public class TableLayout implements LayoutManager2, Serializable {
	//Every column's width is a multiple of this
	protected final static int columnResolution = Toolkit.getDefaultToolkit().getScreenSize().width/34;

	protected int xPad;
	protected int yPad;
	protected int rows;
	protected int columns;
	protected Dimension prefSize;
	protected int[] rowHeights;
	protected int[] columnWidths;
	protected int minWidths[];
	protected Component[][] components;
	protected int lastRow = 0;
	protected int lastColumn = -1;
	
	//If widths have been adjusted for the table keep
	//the user's widths
	protected boolean widthsFixed;
	
	/**
	 * Creates a TableLayout with the specified number
	 * of rows and columns.
	 */
	public TableLayout(int rows, int columns) {
		this(rows, columns, 5, 5);
	}
	
	/**
	 * Creates a TableLayout with the specified number
	 * of rows and columns and the specified padding.
	 */
	public TableLayout(int rows, int columns, int xPad, int yPad) {
		this.rows = rows;
		this.columns = columns;
		this.xPad = xPad;
		this.yPad = yPad;

		rowHeights = new int[rows];
		columnWidths = new int[columns];
		minWidths = new int[columns];

		components = new Component[rows][columns];
	}

	/**
	* Returns the row number (beginning with row 0)
	* of the supplied component in the TableLayout.
	* Returns <b>-1</b> of this component is not
	* in the table.
	*/
	public int getRow(Component comp) {
		if (components != null) {
			for (int i = 0;i < rows;i++) {
				for (int j = 0;j < columns;j++) {
					if (components[i][j] == comp) {
						return i;
					}
				}
			}
		}

		return -1;
	}
	
	public int getRowCount() {
		if (rowHeights == null) {
			return 0;
		} else {
			return rowHeights.length;
		}
	}

	/**
	* Returns the widths of the columns in the table layout.
	*/
	public int[] getColumnWidths() {
		return columnWidths;
	}

	/**
	* Sets the minimum wisth of the specified column
	* in the TableLayout.  If the width has already
	* been set, and the minimum wisth is larger
	* it will be set to the minimum wisth
	*/
	public void setMinWidth(int column, int width) {
		minWidths[column] = width;
		prefSize = null;
	}

	/**
	* The number of pixels between each column
	*/
	public int getXPad() {
		return xPad;
	}
	
	/**
	* Allows for the width of a column to be 
	* adjusted.  A good example would be to call
	* this method when a JTable is resized.
	*
	* <br><br>The amount parameter indicates how
	* many pixels to adjust the column by 
	* and can be negative.
	*/
	public void columnResized(int column, int amount) {
		widthsFixed = true;
	
		if ((column > -1) && (column < columnWidths.length)) {
			columnWidths[column] = columnWidths[column] + amount;

			if (columnWidths[column] < 5) {
				columnWidths[column] = 5;
			}		
			
			prefSize = null;
		}
	}

	/**
	* Returns the height of the first row in
	* the TableLayout, or 16 if there are no
	* row heights.
	*/
	public int getRowHeight() {
		if (rowHeights != null) {
			return rowHeights[0];
		} else {
			return 16;	
		}
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void addLayoutComponent(Component comp, Object constraints) {
		if ((constraints != null) && (constraints instanceof Point)) {
			Point p = (Point)constraints;

			if ((p.x < rows) && (p.y < columns)) {
				components[p.x][p.y] = comp;
				lastRow = p.x;
				lastColumn = p.y;
				return;
			}
		}

		if (constraints == null) {
			int row = lastRow;
			int column = ++lastColumn;
		
			if (column >= columns) {
				column = 0;
				row++;	
			}	
					
			if (row < rows) {
				components[row][column] = comp;
				lastRow = row;
				lastColumn = column;
				return;
			}
		}

		throw new IllegalArgumentException("Invalid constraints for TableLayout: " + constraints);
	}

	public void removeLayoutComponent(Component comp) {
		for (int i = 0;i < rows;i++) {
			for (int j = 0;j < columns;j++) {
				if (components[i][j] == comp) {
					components[i][j] = null;	
					prefSize = null;
					return;
				}	
			}
		}
	}

	public void invalidateLayout(Container c) {
		prefSize = null;
	}

	public float getLayoutAlignmentX(Container c) {
		return 0;	
	}

	public float getLayoutAlignmentY(Container c) {
		return 0;	
	}

	public Dimension minimumLayoutSize(Container c) {
		return preferredLayoutSize(c);
	}

	public Dimension maximumLayoutSize(Container c) {
		return preferredLayoutSize(c);
	}

	public Dimension preferredLayoutSize(Container c) {
		if (prefSize != null) {
			return prefSize;
		}

		Component comp = null;
		Dimension dim = null;

		if (!widthsFixed) {
			for (int i = 0;i < rows;i++) {
				rowHeights[i] = 0;
			}
	
			for (int i = 0;i < columns;i++) {
				columnWidths[i] = 0;
			}
	
			for (int i = 0;i < rows;i++) {
				for (int j = 0;j < columns;j++) {
					comp = components[i][j];	
				
					if (comp != null) {
						dim = comp.getPreferredSize();
				
						if (dim.height > rowHeights[i]) {
							rowHeights[i] = dim.height;
						}
					
						if (dim.width > columnWidths[j]) {
							columnWidths[j] = dim.width;
						}
					}
				
					if (minWidths[j] > columnWidths[j]) {
						columnWidths[j] = minWidths[j];
					}	
				}
			}

			//Resize the width of all columns to a multiple of columnResolution	
			for (int i = 0;i < columns;i++) {
				columnWidths[i] = columnWidths[i] + (columnResolution - (columnWidths[i] % columnResolution));
			}
		}
	
		Insets insets = c.getInsets();
		prefSize = new Dimension(insets.left + insets.right, insets.top + insets.bottom);
			
		for (int i = 0;i < rows;i++) {
			prefSize.height = prefSize.height + rowHeights[i] + yPad;
		}
	
		for (int i = 0;i < columns;i++) {
			prefSize.width = prefSize.width + columnWidths[i] + xPad;	
		}
	
		return prefSize;	
	}

	public void layoutContainer(Container c) {
		if (prefSize == null) {
			preferredLayoutSize(c);	
		}

		Component comp = null;
		Insets insets = c.getInsets();
		int runX = 0;
		int runY = insets.top;

		for (int i = 0;i < rows;i++) {
			runX = insets.left;

			for (int j = 0;j < columns;j++) {
				comp = components[i][j];	
				
				if (comp != null) {
					comp.setBounds(runX, runY, columnWidths[j], rowHeights[i]);	
				}
				
				runX = runX + columnWidths[j] + xPad;	
			}
	
			runY = runY + rowHeights[i] + yPad;
		}		
	}
}
