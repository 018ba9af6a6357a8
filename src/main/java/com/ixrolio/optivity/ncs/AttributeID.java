package com.ixrolio.optivity.ncs;

import java.io.Serializable;

/**
* This class is abstract and contains a single method, AttributeID.getCopy(). 
* Most, but not all, of its subclassess do the copying in this same way.
* <PRE>
*  try {
*		AttributeID temp = (AttributeID) clone();
*		return temp;
*	} catch (CloneNotSupportedException e) {
*		Log.logTrace("Clone is not supported for this class"+e);
*		return null;
*	}
* </PRE>
*/

public abstract class AttributeID implements Serializable {

    private String table; 
    private String col; 

    // No public constructor or static class please
    AttributeID() {}
	

/**
* This is the public constructor for all AttributeIDs.
* @param		tableID		Name of the AttributeTable.
* @param		columnID	Name of the attribute.
*/

    public AttributeID(String tableID, String columnID) {
	set(tableID, columnID);
    }
	
/**
* Copy constructor.
* @param	temp	  AttributeID to copy attributes from.
*/

    public AttributeID(AttributeID temp) {
	    set(temp.table,temp.col);
    }

/**
* Server side console representation
*/

    public String toString() {
	    return table + "__" + col; 
    }

    public final AttributeID set(String tableID, String columnID) {
      	table = tableID; 
    	col   = columnID; 
      	if (table == null || col == null) {
	    	throw new IllegalArgumentException("An attribute id can not have a null table or column name");
   		}
		return this;
    }

    public final AttributeID set(AttributeID temp) {
      	table = temp.table; 
    	col   = temp.col; 
      	if (table == null || col == null) {
	    	throw new IllegalArgumentException("An attribute id can not have a null table or column name");
   		}
		return this;
    }
	
    public final String getTable() { 
		return table; 
	}
	
    public final String getColumn() { 
		return col; 
	}

    public boolean equals(Object other) {
		boolean equal = other != null && other.getClass().equals(getClass());
		if (equal) {
	    	AttributeID attr = (AttributeID)other;
	    	equal = col.equals(attr.col) && table.equals(attr.table);
		}
		return equal;
    }
	    
    public int hashCode() { 
		return col.hashCode() + table.hashCode(); 
    }

/**
* Return a copy of this AttributeID. 
* Subclasses override this; the base implementation returns null.
*/
    public AttributeID getCopy() {
    	return null;
    }

}
