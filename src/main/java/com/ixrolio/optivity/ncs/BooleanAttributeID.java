/*
 * Identifies a non-indexed boolean attribute by table and column IDs, and copies itself through
 * clone.
 */
package com.ixrolio.optivity.ncs;

public final class BooleanAttributeID extends NonIndexedAttributeID {

    public BooleanAttributeID(String tableID, String columnID) {
		super(tableID, columnID);
    }
	
    public BooleanAttributeID(AttributeID temp){
		super(temp);
    }

    /**
     * Returns a clone, or logs the CloneNotSupportedException and returns null.
     */
    public AttributeID getCopy() {
   	 try {
		AttributeID temp = (AttributeID) clone();
		return temp;
	} catch (CloneNotSupportedException e) {
		Log.logTrace("Clone is not supported for this class"+e);
	}
   	 return null;
    }

}
