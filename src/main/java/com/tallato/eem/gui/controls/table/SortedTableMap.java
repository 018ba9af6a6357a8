package com.tallato.eem.gui.controls.table;

import java.util.Comparator;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;

/**
 * Functor that maintains sorted mappings from model to view and back.
 */
public class SortedTableMap 
{
    /*
     * The model that defines the rows and columns this object wraps.
     */
    protected BasicTableModel model;

    /*
     * Maps view rows to model rows. So, if rowMap[0] == 9 then view row 0
     * shows model row 9.
     */
    protected int rowMap[];

    /**
     * When this is set to <code>true</code>, no sorting is performed and
     * the model can be updated quickly. Call <code>setUpdateInProgress(false)</code>
     * to trigger a sort and to reset the flag.
     */
    protected boolean updateInProgress = false;

    /*
     * The columns to sort on and the directions.
     */
    private int columns[];
    private boolean directions[];
    Object pivot[]; // Used by quickSort.

	//Stores the current column sort order: three levels deep
    private int[] sortedColumns = { -1, -1, -1 };

	//These arrays store the column sort order in parallel to the sortColumns array above.
	private boolean[] sortedDirections = { false, false, false };

	//user sort levels that can be modified
	private boolean[] userSortLevels = { true, true, true };

    private int bubbleSortThreshold = 5;

    /**
     * multiColumnCompare returns only these three values, so partition's switch covers every
     * outcome.
     */
    private static final int CompareLessThan = -1;

    private static final int CompareEquals = 0;

    private static final int CompareGreaterThan = 1;

    /**
     * Constructor.
     */
    public SortedTableMap() 
    {
    }

    /**
     * Called when the underlying model has changed, so that we can adjust our
     * data structures.
     */
    protected void modelChanged(boolean autosort) 
    {
        // A null model gives an empty map, so every conversion returns -1.
        if (model == null) 
        {
                rowMap = new int[0];
        } 
        else 
        {
			// The row map is rebuilt as the identity order for the new row count, so any previous
			// order is lost unless autosort sorts again.
			rowMap = new int[ model.getRowCount() ];
			for ( int i = 0; i < rowMap.length; i++ )
			{
				rowMap[i] = i;
			}


            // Preserve the sort order if we were already possibly sorted.
            if (!updateInProgress && (autosort)) 
                sort();
        }
    }

    /**
     * Given the row number in the view, convert that to the row number in
     * the model.
     * 
     * @param view The row number in the view.
     * @return The associated row number in the model.
     */
    protected int convertRowIndexToModel(int view) 
    {
        // Out-of-range view rows return -1 instead of throwing.
        if (view < 0 || view >= getRowMap().length)
            return -1;
        return getRowMap()[view];
    }

    /**
     * Given the row number in the model, convert that to the row number in
     * the view.
     * 
     * @param model The row number in the model.
     * @return The associated row number in the view.
     */
    protected int convertRowIndexToView(int model) 
    {
        if (model < 0 || model >= getRowMap().length)
            return -1;
        // Linear search, O(n) per call.
        for (int i = 0; i < getRowMap().length; i++)
            if (getRowMap()[i] == model)
                return i;
        return -1;
    }

 
 
    /**
     * @return the comparator of the primary sort column.
     */
    protected Comparator getComparator()
    {
        return getSortColumn().getComparator();
    }    



	/**
	 * Gets the comparator for the specified column.
	 */
    protected Comparator getComparator(int column)
    {
        // A negative column is an unset level and compares with DefaultComparator.
        if (column < 0) return new DefaultComparator();
        TableColumnModel cols = model.getColumnModel();
        for (int col = 0; col < cols.getColumnCount(); col++)
        {
            if (cols.getColumn(col).getModelIndex() == column)
            {
                return model.getColumn(col).getComparator();
            }
        }
        // No column in the column model carries this model index.
        return new DefaultComparator();
    }    


    /**
     * @return the underlying model for this table map.
     */
    protected BasicTableModel getModel() 
    {
        return model;
    }

    /**
     * @return the row map, which maps view rows to model rows.
     */
    protected int[] getRowMap() 
    {
        // Callers never see null.
        if (rowMap == null) 
        {
            rowMap = new int[0];
        }
        return rowMap;
    }

    /**
     * @return the current column that we're sorting on.
     */
    protected BasicTableColumn getSortColumn() 
    {
		//Get the most significant column to sort on.
        return model.getColumn(sortedColumns[0]);
    }

    /**
     * @return the current sort direction.
     */
    protected boolean getSortDirection() 
    {
		return this.sortedDirections[0];
    }

    /**
     * @return the index of the current column.
     */
    protected int getSortIndex() 
    {
        if (getSortColumn() == null)
        {
            return -1;
        }
        else
        {
            return getSortColumn().getModelIndex();
        }
    }

	public Object getValueAt( int row, int col )
	{
		int rows[] = getRowMap();
		// A row past the end yields an empty string rather than an exception.
		if ( ( rows == null ) || ( rows.length <= row ) )
		{
			return "";
		}
		else
		{
			return model.getValue( rows[row], col );
		}
	}

	private int partition( int left, int right )
	{
		int pivotrow = (left + right) / 2;

		//Set up the pivot values based on the columns to be considered.
		for ( int i = 0; i < this.columns.length; i++ )
		{
			pivot[i] = this.model.getValueAt( pivotrow, columns[i] );
		}

		int bottom = left;
		int top = right;
		int equals_count = 0;
		// Less-than rows fill temp from the front and greater-than rows from the back; equal rows
		// wait in equals until the gap between them is known.
		int temp[] = new int[ right - left + 1 ];
		int equals[] = new int[ right - left + 1 ];

		int portion = left;
		for ( int i = portion; i < (temp.length+portion); i++ )
		{
			int compare_result = multiColumnCompare( i, pivot );

			switch ( compare_result )
			{
				case CompareLessThan:
					temp[ bottom-left ] = rowMap[i];
					bottom++;
					break;
				case CompareEquals:
					equals[ equals_count ] = rowMap[i];
					equals_count++;
					break;
				case CompareGreaterThan:
					temp[ top-left ] = rowMap[i];
					top--;
					break;
			}
		}


		// The gap always fits exactly, because (bottom - left) + equals_count == (top - left) + 1.
		// With 5 rows, 2 less, 1 equal and 2 greater, the equal row lands at temp[2].
		for( int i = 0; i < equals_count; i++ )
		{
			temp[ (bottom - left) + i ] = equals[i];
		}

		for( int i = 0; i < temp.length; i++ )
		{
			rowMap[ i + left ] = temp[i];
		}
		// This is an absolute rowMap index: the first slot of the equal block, or the first
		// greater row when none compared equal.
		return bottom;

	}

	private int multiColumnCompare( int row, Object pivot[] )
	{
		int result = 0;
		for ( int i = 0; i < this.columns.length; i++ )
		{
			result = quickSortCompare( columns[i], row, pivot[i] );
			// Only the first column with a nonzero result decides; later columns only break ties.
			// A true direction keeps the comparator's sign and false inverts it, and any magnitude
			// is reduced to -1, 0 or 1, which the switch in partition relies on.
			if ( result > CompareEquals )
			{
				return this.directions[i] ? CompareGreaterThan : CompareLessThan;
			}
			else if ( result < CompareEquals )
			{
				return this.directions[i] ? CompareLessThan : CompareGreaterThan;
			}
		}

		return CompareEquals;

	}


	/**
	 * Sorts the row map between start and end inclusive, falling back to a
	 * bubble sort for small ranges.
	 */
    protected void quickSort( int start, int end )
    {
        if (start < end)
        {
			// Ranges where end - start is at most bubbleSortThreshold, so up to 6 rows with the
			// value 5, skip partitioning.
			if ( (end-start) > bubbleSortThreshold )
			{
				int pivot = partition( start, end );

				// When no row compared less, bottom equals start and recursing on (pivot, end)
				// would repeat the same range forever, so this branch steps past start to make
				// each recursive range strictly smaller.
				if ( pivot == start )
				{
					quickSort( start, pivot );
					quickSort( pivot+1, end );
				}
				else
				{
					quickSort( start, pivot-1 );
					quickSort( pivot, end );
				}
			}
			else
			{
				bubbleSort( start, end );
			}
		}
	}

	//Sort through the table based on multiple col sort order
	private void bubbleSort( int start, int end )
	{
		// Each pass finds the row that belongs first among i..end and swaps it into i, so
		// positions before i are final.
		for( int i = start; i < end; i++ )
		{
			Object smallest[] = new Object[ columns.length ];
			int indexToSwap = i;

			for( int c = 0; c < columns.length; c++ )
			{
				smallest[ c ] = model.getValueAt( i, columns[c] );
			}

			for( int j = i+1; j <= end; j++ )
			{
				Object test[] = new Object[ columns.length ];

				for( int c = 0; c < columns.length; c++ )
				{
					test[ c ] = model.getValue( rowMap[j], columns[c] );
				}

				int result = CompareEquals;
				int index = 0;

				//find the first column to test
				for ( index = 0; index < columns.length; index++ )
				{
					// If every column compares equal, index ends at columns.length with result 0.
					// The condition below then short-circuits before directions[index] is read.
					result = getComparator(columns[index]).compare( smallest[index], test[index] );
					if ( result != CompareEquals )
					{
						break;
					}
				}

				// Take the tested row when the comparison agrees with the
				// direction of the deciding column.
				if ( ( ( result < CompareEquals ) && !directions[index] ) ||
					( ( result > CompareEquals ) && directions[index] ) )
				{
					smallest = test;
					indexToSwap = j;
				}
			}

			if ( indexToSwap != i )
			{
				swap( indexToSwap, i );
			}
		}
	}

    /**
     * Called when this object should use a new model.
     * 
     * @param model The new model.
     */
    public void setModel(BasicTableModel model) 
    {
        this.model = model;

        if (model != null) 
        {
			// Only the primary level is replaced, ascending; levels two and three are kept, and
			// the row map is not rebuilt here.
			setInitialSortOrder( model.getInitialSortColumn(),
				sortedColumns[1], sortedColumns[2], true, sortedDirections[1], sortedDirections[2] );

        }
    }



    /**
     * Sets the status of the update in progress flag.  If <code>false</code>, call
     * <code>sort()</code> as a convenience.
     * 
     */
    public void setUpdateInProgress(boolean updateInProgress) 
    {
        this.updateInProgress = updateInProgress;
        if (!this.updateInProgress) 
        {
            // The flag is cleared at once, but the sort runs later on the event dispatch thread,
            // after pending events.
            SwingUtilities.invokeLater(new Runnable() 
            {
                public void run() 
                {
                    sort();
                }
            });
        }
    }

    /**
     * Causes the table to be sorted based on the previous sort, if any.
     */
    public void sort() 
    {
		//This forces a sort based on the initial sort order of the model.
		if ( sortedColumns[0] == -1 )
		{
			// With no primary column set, the model's initial sort column is used ascending.
			setSortOrder( model.getInitialSortColumn(), true );
		}

		sort( sortedColumns, sortedDirections );
    }





    /*
     * Resets the row map and sorts it again.
     */
    public void tableChanged(TableModelEvent event) 
    {
		modelChanged(true);
    }

    /*
     * Resets the row map and sorts it again if autoSort is set.
     */
    public void tableChanged(TableModelEvent event, boolean autoSort) 
    {
        modelChanged(autoSort);
    }



	//Converts list of selected columns to internal representation
    //enables columns[] to contain all of the column indexes to sort.
    private void fastColumns(int[] cols)
    {
		int bad_count = 0;
		for( int i=0; i < cols.length; i++ )
		{
			if( cols[i] < 0 || cols[i] >= model.getColumnCount() )
			{
				bad_count++;
			}
		}

		if( bad_count == 0 )
		{
			// Cloned so later changes to the caller's array do not alter the sort columns.
			this.columns = (int[])cols.clone();
		}
		else
		{
			this.columns = new int[ cols.length - bad_count ];
			bad_count = 0;
			for( int i=0; i < cols.length; i++ )
			{
				if( cols[i] >= 0 && cols[i] < model.getColumnCount() )
				{
					this.columns[bad_count] = cols[i];
					bad_count++;
				}
			}
		}
    }



	/**
	 * Returns the columns that are currently sorted on.
	 * @return
	 * The columns currently selected for sort.
	 */
	public int[] getSortedColumns()
	{
		// Returns the internal array itself, so changes by callers change the sort state.
		return this.sortedColumns;
	}


	/**
	 * Returns the directions (ascending, descending).
	 * @return
	 * The directions of the columns currently sorted on.
	 */
	public boolean[] getSortedDirections()
	{
		return this.sortedDirections;
	}




	/**
	 * Returns the enabled and disabled states of sort levels.
	 * @return
	 * The sort levels that the user may change.
	 */
	public boolean[] getUserSortLevels()
	{
		// A copy, so callers cannot change the levels through it.
		return new boolean[] { this.userSortLevels[0],
			this.userSortLevels[1],this.userSortLevels[2] };
	}

	/**
	 * Sets the ability to sort based on a level.
	 */
	protected void setUserSortLevels( boolean[]levels )
	{
		// Arrays of any other length are ignored without effect.
		if( levels != null && levels.length == this.userSortLevels.length )
		{
			for ( int i=0; i < this.userSortLevels.length; i++ )
			{
				this.userSortLevels[i] = levels[i];
			}
		}
	}








    /*
     * Compares the value at the given model row and column with the pivot value.
     */
    public int quickSortCompare(int col1, int row2, Object pivot) 
    {
        // The table model values.
        Object data2 = model.getValueAt(row2, col1);

        // The comparator to use.
        Comparator comparator = getComparator( col1 );

        return comparator.compare(data2, pivot);
    }


    /**
     * Set the order of sorting to the specified column and direction.
	 *
     * @param cols is a set of columns that are to be sorted.  The order is
     *      most significant to least.
     * @param directions is the associated set of directions for the columns
     *      in col.  The order is most significant to least.
	 */
	protected void setSortOrder( int cols[], boolean directions[] )
	{
		int sort1 = -1;
		int sort2 = -1;
		int sort3 = -1;

		boolean dir1 = false;
		boolean dir2 = false;
		boolean dir3 = false;

		// Missing entries default to column -1 and direction false. Entries past the third are
		// ignored, and cols and directions lengths are handled independently.
		if ( cols.length >= 3 )
		{
			sort1 = cols[0];
			sort2 = cols[1];
			sort3 = cols[2];
		}
		else if ( cols.length >= 2 )
		{
			sort1 = cols[0];
			sort2 = cols[1];
		}
		else if ( cols.length >= 1 )
		{
			sort1 = cols[0];
		}


		if ( directions.length >= 3 )
		{
			dir1 = directions[0];
			dir2 = directions[1];
			dir3 = directions[2];
		}
		else if ( directions.length >= 2 )
		{
			dir1 = directions[0];
			dir2 = directions[1];
		}
		else if ( directions.length >= 1 )
		{
			dir1 = directions[0];
		}

		setSortOrder( sort1, sort2, sort3, dir1, dir2, dir3 );
	}

	protected void setInitialSortOrder( int sort1, int sort2, int sort3,
				boolean dir1, boolean dir2, boolean dir3 )
	{
		sortedColumns[0] = sort1;
		sortedColumns[1] = sort2;
		// A third level equal to the first could never decide an order, so it is cleared. Unlike
		// setSortOrder, this ignores userSortLevels.
		if ( sort1 != sort3 )
		{
			sortedColumns[2] = sort3;
		}
		else
		{
			sortedColumns[2] = -1;
		}

		sortedDirections[0]=dir1;
		sortedDirections[1]=dir2;
		sortedDirections[2]=dir3;
	}

	/**
	 * Sets the column sort order to the triple column select passed, changing
	 * only the levels the user may sort on.
	 */
	protected void setSortOrder( int sort1, int sort2, int sort3,
					boolean dir1, boolean dir2, boolean dir3 )
	{
		if ( this.userSortLevels[0] )
		{
			sortedColumns[0] = sort1;
			sortedDirections[0]=dir1;
		}

		if ( this.userSortLevels[1] )
		{
			sortedColumns[1] = sort2;
			sortedDirections[1]=dir2;
		}

		if ( this.userSortLevels[2] )
		{
			//A third level repeating the first is dropped
			if ( sort1 != sort3 )
			{
				sortedColumns[2] = sort3;
			}
			else
			{
				sortedColumns[2] = -1;
			}
			sortedDirections[2]=dir3;
		}
	}


	/**
	 * Set the current sort column & direction.  If the col is already the primary
	 *	sort column then only a direction change is refreshed.
	 */
	protected void setSortOrder( int col, boolean ascending )
	{
		// A new primary column pushes existing levels down one place. For example, (2, 5, 7) with
		// col 4 becomes (4, 2, 5), and 7 is dropped. Only levels enabled in userSortLevels change.
		if ( col != sortedColumns[0] )
		{
			//Push the previous levels down one place
			setSortOrder( col, sortedColumns[0], sortedColumns[1],
				ascending, sortedDirections[0], sortedDirections[1] );
		}
		else
		{
			// Reselecting the primary column only changes its direction and keeps the lower
			// levels.
			sortedDirections[0] =  ascending;
		}
	}


    /*
     * Sorts on the given columns and directions, most significant first.
     */
    public void sort(int cols[], boolean directions[]) 
    {
		setSortOrder( cols, directions );
		this.columns = (int[])cols.clone();
		// Stored by reference, unlike columns, so later changes to the caller's array affect
		// comparisons.
		this.directions = directions;
		this.pivot = new Object[ this.columns.length ];

		// A primary level of -1 means no sort, and the row map keeps its current order.
		if ( cols[0] == -1 )
		{
			return;
		}

		// Out-of-range column indexes are dropped. For example, {3, -1, 9} with 5 columns becomes
		// {3}.
		fastColumns( cols );
		if ( this.columns.length == 0 ) return;
        // With no rows this is quickSort(0, -1), which does nothing.
        quickSort( 0, model.getRowCount()-1 );
    }

    /*
     * Convenience method which assumes that you are sorting on just one column.
     */
	public void sort( int col, boolean direction )
	{
		setSortOrder( col, direction );
		sort();
	}


	/**
	 * Swaps two elements in the rowMap array.
	 */
	private void swap( int a, int b )
	{
			int tmp = this.rowMap[a];
			rowMap[a] = this.rowMap[b];
			rowMap[b] = tmp;
	}

}
