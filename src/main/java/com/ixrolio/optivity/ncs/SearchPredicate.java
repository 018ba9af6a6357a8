package com.ixrolio.optivity.ncs;

/**
 * The core abstraction behind search and query.  Tells what subset of
 * the DirectoryEntry tree satisfies the search.
 */
public interface SearchPredicate {
public DirectoryEntryEnumeration getNext(DirectoryEntry candidate);
}
