/*
 * Wraps an int row number as a serializable RowID whose equality and hash depend on that number
 * alone.
 */
package com.tallato.eem.data;

import com.ixrolio.optivity.ncs.RowID;

import java.io.Serializable;

/**
 * A row of a table attribute of a store entry.
 */
public class RowIDImpl implements RowID, Serializable
{
    private static final long serialVersionUID = 1L;

    private int rowID;

    public RowIDImpl(int rowID)
    {
        this.rowID = rowID;
    }

    public int getRowID()
    {
        return rowID;
    }

    public boolean equals(Object other)
    {
        return other instanceof RowIDImpl && ((RowIDImpl) other).rowID == rowID;
    }

    /**
     * The number is its own hash, so two rows numbered 7 agree, as equals requires.
     */
    public int hashCode()
    {
        return rowID;
    }
}
