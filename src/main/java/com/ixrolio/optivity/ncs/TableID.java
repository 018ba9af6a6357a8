/*
 * Wraps a non-null string ID so it can be compared and hashed by value, for example as a map key.
 * Two TableIDs with the same string are equal and have the same hash code.
 */
package com.ixrolio.optivity.ncs;

public final class TableID {
private String _id;
public TableID(String id) {
  _id = id;
  // Rejecting null here lets equals, hashCode and toString use _id without checks.
  if (_id == null) {
    throw new NullPointerException("TableID can not have null id");
  }
}
public String getID() {
  return _id;
}

/**
 * Compares the wrapped strings. Any non-TableID argument causes a ClassCastException, which is
 * caught and turned into false.
 */
public boolean equals(Object other) {
  try {
    return ((TableID) other)._id.equals(_id);
  }
  catch (ClassCastException e) {
    return false;
  }
}

public String toString() {
  return _id;
}

public int hashCode() {
  return _id.hashCode();
}
}
