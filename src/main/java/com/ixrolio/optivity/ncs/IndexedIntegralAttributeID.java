/*
 * Adds no fields to IndexedAttributeID; getCopy calls its own copy constructor, so a copy is still
 * an IndexedIntegralAttributeID.
 */
package com.ixrolio.optivity.ncs;

public final class IndexedIntegralAttributeID extends IndexedAttributeID {

public IndexedIntegralAttributeID(String tableID, String columnID) {
  super(tableID, columnID);
}

public IndexedIntegralAttributeID(AttributeID temp) {
  super(temp);
}

public AttributeID getCopy()
{
  AttributeID temp = new IndexedIntegralAttributeID(this);
  return temp;
}
}
