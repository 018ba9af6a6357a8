/*
 * Adds no state to NonIndexedAttributeID; getCopy uses this class's copy constructor, so the copy
 * keeps its concrete type.
 */
package com.ixrolio.optivity.ncs;

public final class ListAttributeID extends NonIndexedAttributeID {

public ListAttributeID(String tableID, String columnID) {
  super(tableID, columnID);
}

public ListAttributeID(AttributeID temp) {
  super(temp);
}

public AttributeID getCopy()
{
  AttributeID temp = new ListAttributeID(this);
  return temp;
}
}
