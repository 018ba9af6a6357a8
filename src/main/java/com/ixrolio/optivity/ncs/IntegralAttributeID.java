package com.ixrolio.optivity.ncs;

/**
 * An ID for attributes representing a numeric database value.
 */
public final class IntegralAttributeID extends NonIndexedAttributeID {

public IntegralAttributeID(String tableID, String columnID) {
  super(tableID, columnID);
}

public IntegralAttributeID(AttributeID temp) {
  super(temp);
}

public AttributeID getCopy() {
  AttributeID temp = new IntegralAttributeID(this);
  return temp;
}
}
