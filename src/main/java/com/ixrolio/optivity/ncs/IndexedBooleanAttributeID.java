/*
 * Adds no state to IndexedAttributeID; getCopy builds the copy through this class's copy
 * constructor, so the copy keeps the concrete type.
 */
package com.ixrolio.optivity.ncs;

public final class IndexedBooleanAttributeID extends IndexedAttributeID {

public IndexedBooleanAttributeID(String tableID, String columnID) {
  super(tableID, columnID);
}

public IndexedBooleanAttributeID(AttributeID temp) {
  super(temp);
}

public AttributeID getCopy()
{
  AttributeID temp = new IndexedBooleanAttributeID(this);
  return temp;
}
}
