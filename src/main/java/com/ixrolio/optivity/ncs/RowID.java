package com.ixrolio.optivity.ncs;

/**
 * An ID that uniquely identifies a database row
 *
 * @see AttributeID 
 */
public interface RowID {
/**
 * Returns an int representing the unique ID of the row in the database
 *
 * @return an int indicating the row associated with this RowID
 */
public int getRowID();
}
