package com.ixrolio.optivity.ncs;

/**
 * An indexed attribute in the NCS database
 */
public abstract class IndexedAttributeID extends AttributeID {
/**
 * Protected constructor intended to be used by subclasses
 *
 * @param tableID  a String identifying the table
 * @param columnID a String identifying the column
 */
protected IndexedAttributeID(String tableID, String columnID) {
  super(tableID, columnID);
}

public IndexedAttributeID(AttributeID temp) {
  super(temp);
}

public TableID getTableID() {
  return new TableID(getTable());
}  

public AttributeID getCopy() {
  return null;
}
}
