/*
 * Adds no state to NonIndexedAttributeID; getCopy calls its own copy constructor, so the copy
 * stays a RadioAttributeID.
 */
package com.ixrolio.optivity.ncs;

public final class RadioAttributeID extends NonIndexedAttributeID {

public RadioAttributeID(String tableID, String columnID) {
  super(tableID, columnID);
}

public RadioAttributeID(AttributeID temp) {
  super(temp);
}

public AttributeID getCopy()
{
  AttributeID temp = new RadioAttributeID(this);
  return temp;
}
}
