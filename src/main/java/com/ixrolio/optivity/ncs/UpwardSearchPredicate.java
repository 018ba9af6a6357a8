/*
 * Package-private search step: for each candidate it returns an enumeration holding only its
 * parent, or an empty one when there is no parent.
 */
package com.ixrolio.optivity.ncs;

/**
 * An search predicate for looking up parent entries.
 */
final class UpwardSearchPredicate implements SearchPredicate {

UpwardSearchPredicate() {
}

public DirectoryEntryEnumeration getNext(DirectoryEntry candidate) {
  DirectoryEntry parent = candidate.getParent();

  // A null parent marks the top of the tree, so the enumeration is empty and the upward step ends.
  if (parent == null) {
    return new DirectoryEntryEnumerationImpl();
  }
  else {
    return new DirectoryEntryEnumerationImpl(parent);
  }
}
}
