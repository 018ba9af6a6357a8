/*
 * Subclasses register attribute IDs under names in their constructors. The map gives lookup by
 * name and the Vector keeps the registration order for getAttributeIDs.
 */
package com.ixrolio.optivity.ncs;

import java.util.Hashtable;
import java.util.Vector;

abstract public class Model {

private java.util.Hashtable _attributeMap;

private java.util.Vector _attributes;   

public Model() {
  _attributeMap = new java.util.Hashtable();
  _attributes = new java.util.Vector();
}

/**
 * Hashtable rejects null keys or values with NullPointerException. Reusing a name replaces its map
 * entry, but the Vector keeps both IDs.
 */
protected final void addAttributeID(String attributeName, AttributeID attributeID) { 
  _attributeMap.put(attributeName, attributeID);
  _attributes.addElement(attributeID);
}


/**
 * Returns null for a name that was never registered.
 */
public final AttributeID getAttributeID(String attributeName) {
  return (AttributeID) _attributeMap.get(attributeName);
}

/**
 * Returns a new array in registration order each time, so callers can change it without affecting
 * the model.
 */
public final AttributeID[] getAttributeIDs() {
  AttributeID[] attributes = new AttributeID[_attributes.size()];
  _attributes.copyInto(attributes);
  return attributes;
}    

}
