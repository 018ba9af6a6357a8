/*
 * Adds no state to IndexedAttributeID; getCopy uses this class's copy constructor, so the copy
 * keeps its concrete type.
 */
package com.ixrolio.optivity.ncs;

public final class IndexedRadioAttributeID extends IndexedAttributeID {

public IndexedRadioAttributeID(String tableID, String columnID) {
  super(tableID, columnID);
}

public IndexedRadioAttributeID(AttributeID temp) {
  super(temp);
}

public AttributeID getCopy()
{
  AttributeID temp = new IndexedRadioAttributeID(this);
  return temp;
}
}
