/*
 * Walks a Vector of directory entries with a cursor that only moves forward.
 */
package com.ixrolio.optivity.ncs;

import java.util.NoSuchElementException;
import java.util.Vector;

public final class DirectoryEntryEnumerationImpl implements DirectoryEntryEnumeration {

    /**
     * Count of entries already returned; it is never reset.
     */
    private int index=0;
    private Vector vector;

    public DirectoryEntryEnumerationImpl(){
        super();
    }

    public DirectoryEntryEnumerationImpl(DirectoryEntry entry){
	super();
	// A null entry is still stored and later returned.
	this.vector = new Vector();
	vector.addElement(entry);
    }

    public DirectoryEntryEnumerationImpl(DirectoryEntry entries[]){
	super();
	this.vector = new Vector();
	// A null array throws NullPointerException here.
	for (int i=0; i<entries.length; i++)
	    vector.addElement(entries[i]);
    }

    public DirectoryEntryEnumerationImpl(Vector entries) {
        // Stores the given Vector itself without copying, so later changes to it show in this
        // enumeration; a null Vector behaves as empty.
        this.vector = entries;
    }

    public boolean hasMoreElements() {
	// A null vector, as left by the no-argument constructor, means empty.
	if (vector==null) return false;
	    if (index>=vector.size()) 
		return false;
        return true;
    }

    public DirectoryEntry nextElement()throws NoSuchElementException {
	if (!hasMoreElements()) {
	    throw new NoSuchElementException();
	}
	DirectoryEntry element = (DirectoryEntry)vector.elementAt(index++);
	return element;
    }

    /**
     * Returns the total count, not the remaining one: with 3 entries and 2 taken, size is still 3.
     */
    public int size() {
	return (vector==null) ? 0:vector.size();
    }
}
