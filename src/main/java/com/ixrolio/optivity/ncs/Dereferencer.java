package com.ixrolio.optivity.ncs;

import java.util.Vector;

/* A transform that generates the actual non-reference child list based on an
 * enumeration that potentially includes references amongst its elements.
 */
public final class Dereferencer implements Transform {

/*
 * This method creates an enumeration that abstracts a list of objects. Normally,
 * when a reference object is found in the list, it will be dereferenced and
 * replaced by its source. This method also removes duplicate elements from the
 * list. The order of the returned list is not assumed to be any particular view.
 *
 * @param in An enumeration of objects that are from the same list.
 * @return An enumeration of objects in which the any references to the objects
 *   in the original enumeration have been dereferenced.
 */
    public DirectoryEntryEnumeration transform (DirectoryEntryEnumeration in) { 
        Vector entryVector = new Vector();
        while(in.hasMoreElements()) {
            DirectoryEntry e = in.nextElement();
            e = e.dereference();

            if(entryVector.indexOf(e) == -1) 
                entryVector.addElement(e);
        }
        DirectoryEntry entryArray[] = new DirectoryEntry[entryVector.size()];
        entryVector.copyInto(entryArray);
        return new DirectoryEntryEnumerationImpl(entryArray);
    }
}
