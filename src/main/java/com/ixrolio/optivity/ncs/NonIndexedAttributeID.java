package com.ixrolio.optivity.ncs;

/**
 * An unindexed attribute in the NCS database
 */

abstract public class NonIndexedAttributeID extends AttributeID {

/**
 * Constructor intended to be used by subclasses
 *
 * @param tableID         a String identifying the table
 * @param columnID        a String identifying the column
 */
public NonIndexedAttributeID(String tableID, String columnID) {
  super(tableID, columnID);
}

public NonIndexedAttributeID(AttributeID temp) {
  super(temp);
}

public AttributeID getCopy()
{
  return null;
}
}
