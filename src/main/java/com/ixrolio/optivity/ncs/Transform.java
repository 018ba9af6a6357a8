package com.ixrolio.optivity.ncs;

/**
 * Represents logic to be performed on an enumeration.
 */
public interface Transform {
/**
 * Implementors of this interface define how to transform the
 * DirectoryEntryEnumeration returned by a query.
 *
 * @param list the DirectoryEntryEnumeration to transform
 * @return the DirectoryEntryEnumeration after transformation logic has been executed
 */
public DirectoryEntryEnumeration transform(DirectoryEntryEnumeration list);
}
