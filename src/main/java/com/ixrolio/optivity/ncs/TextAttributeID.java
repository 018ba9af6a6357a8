/*
 * Adds no state to NonIndexedAttributeID; getCopy uses this class's copy constructor, so the copy
 * stays a TextAttributeID.
 */
package com.ixrolio.optivity.ncs;

public final class TextAttributeID extends NonIndexedAttributeID {

public TextAttributeID(String tableID, String columnID) {
  super(tableID, columnID);
}

public TextAttributeID(AttributeID temp) {
  super(temp);
}

public AttributeID getCopy()
{
  AttributeID temp = new TextAttributeID(this);
  return temp;
}
}
