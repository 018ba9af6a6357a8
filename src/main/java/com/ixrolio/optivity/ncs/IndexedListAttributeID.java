/*
 * Adds nothing to IndexedAttributeID but a type; getCopy builds through its own copy constructor,
 * so copies keep this class.
 */
package com.ixrolio.optivity.ncs;

public final class IndexedListAttributeID extends IndexedAttributeID {

public IndexedListAttributeID(String tableID, String columnID) {
  super(tableID, columnID);
}

public IndexedListAttributeID(AttributeID temp) {
  super(temp);
}

public AttributeID getCopy()
{
  AttributeID temp = new IndexedListAttributeID(this);
  return temp;
}
}
