/*
 * Reports the differences found between two directory entry trees, as returned by DirectoryEntry's
 * compareTo, computeTransformation and compareToBaseline. Callers start at getRoot, ask per entry
 * or per table row whether something was added, deleted or changed, and read the earlier value of
 * a changed attribute through an overload whose return type follows the attribute kind.
 */
package com.ixrolio.optivity.ncs;

public interface Comparison {

	public DirectoryEntry getRoot();

	public boolean isAdded(DirectoryEntry e); 
	public boolean isDeleted(DirectoryEntry e); 

	public boolean isDifferent(DirectoryEntry e);

	/**
	 * Row-level form: checks one RowID of an indexed table within the entry rather than the whole
	 * entry.
	 */
	public boolean isAdded(DirectoryEntry e, TableID t, RowID r);

	public boolean isDeleted(DirectoryEntry e, TableID t, RowID r);

	public boolean isAttributeDifferent(DirectoryEntry e, AttributeID attr);

	public String getPreviousAttributeValue(DirectoryEntry e, TextAttributeID attr);

	public String getPreviousAttributeValue(DirectoryEntry e, RadioAttributeID attr);

	public boolean getPreviousAttributeValue(DirectoryEntry e, BooleanAttributeID attr);

	public long getPreviousAttributeValue(DirectoryEntry e, IntegralAttributeID attr);

	public String getPreviousAttributeValue(DirectoryEntry e, ListAttributeID attr);

	/**
	 * Indexed overloads need the RowID because each row holds its own value.
	 */
	public String getPreviousAttributeValue(DirectoryEntry e, IndexedTextAttributeID attr, RowID row);

	public boolean getPreviousAttributeValue(DirectoryEntry e, IndexedBooleanAttributeID attr, RowID row);

	public long getPreviousAttributeValue(DirectoryEntry e, IndexedIntegralAttributeID attr, RowID row);

	public String getPreviousAttributeValue(DirectoryEntry e, IndexedListAttributeID attr, RowID row);
	
}
