package com.ixrolio.optivity.ncs;

/**
 * A SearchPredicate that descends through children until it reaches an entry of the given type.
 * See the class description of {@link com.ixrolio.optivity.ncs.SearchPredicate}.
 */
public final class ShallowSearchPredicate implements SearchPredicate {
private DirectoryEntryClass _type;

/**
 *
 * Creates a new ShallowSearchPredicate.
 *
 *
 * @param theType the DirectoryEntryClass that will be matched
 */
public ShallowSearchPredicate(DirectoryEntryClass theType) {
  _type = theType;
}

/**
 * See the class description of {@link com.ixrolio.optivity.ncs.SearchPredicate}.  
 *
 * @param candidate the DirectoryEntry to get the next set of DirectoryEntries from
 * @return either an empty DirectoryEntryEnumeration if the DirectoryEntry matches the type,
 *            or the next set of DirectoryEntries if it does not.
 */
public DirectoryEntryEnumeration getNext(DirectoryEntry candidate) {

  if (candidate.isa(_type)) {
    return new DirectoryEntryEnumerationImpl();
  }
  else {
    return candidate.getChildren();
  }
}

/**
 * Returns the DirectoryEntryClass passed in to the constructor of this SearchPredicate
 *
 * @return the DirectoryEntryClass that will be matched
 */
public DirectoryEntryClass type() {
  return _type;
}

}
