/*
 * Adds no fields to IndexedAttributeID; getCopy builds a new instance through its own copy
 * constructor, so the type is kept.
 */
package com.ixrolio.optivity.ncs;

public final class IndexedTextAttributeID extends IndexedAttributeID {

public IndexedTextAttributeID(String tableID, String columnID) {
  super(tableID, columnID);
}

public IndexedTextAttributeID(AttributeID temp) {
  super(temp);
}

public AttributeID getCopy()
{
  AttributeID temp = new IndexedTextAttributeID(this);
  return temp;
}
}
