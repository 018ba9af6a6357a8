/*
 * Keeps one name space's repository contents in three maps: classes, qualifier types and sub name
 * spaces, the last making name spaces a tree. An added entry replaces any earlier entry with the
 * same key, and the get and remove methods return null when no entry has the key.
 */
package com.tallato.eem.service.dataengine.cimom;

import com.tallato.eem.util.StringUtilities;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The repository entry of a name space: its classes (looked up by name in any
 * case), its qualifier types and its sub name spaces.
 */
public class CimNSRlogEntry extends CimRlogEntry
{
    /**
     * Insertion-ordered, so classes stay in the order they were added.
     */
    private LinkedHashMap classes = new LinkedHashMap();
    private LinkedHashMap qualifierTypes = new LinkedHashMap();
    /**
     * A plain hash map, so sub name spaces come back in no set order.
     */
    private HashMap subNameSpaces = new HashMap();

    public CimNSRlogEntry(String name)
    {
        super(name);
    }

    public void addClass(CimClassRlogEntry entry)
    {
        classes.put(entry.getNameKey(), entry);
    }

    public CimClassRlogEntry getClass(String className)
    {
        // The name is lower-cased before lookup, so only classes whose getNameKey() was already in
        // that form are found here or removed below.
        return (CimClassRlogEntry) classes.get(StringUtilities.toEnglishLowerCase(className));
    }

    public CimClassRlogEntry removeClass(String className)
    {
        return (CimClassRlogEntry) classes.remove(StringUtilities.toEnglishLowerCase(className));
    }

    public void addQualifierType(CimQualifierTypeRlogEntry entry)
    {
        // Keyed by the exact name, so qualifier type lookups are case-sensitive.
        qualifierTypes.put(entry.getName(), entry);
    }

    public CimQualifierTypeRlogEntry getQualifierType(String qtName)
    {
        return (CimQualifierTypeRlogEntry) qualifierTypes.get(qtName);
    }

    public CimQualifierTypeRlogEntry removeQualifierType(String qtName)
    {
        return (CimQualifierTypeRlogEntry) qualifierTypes.remove(qtName);
    }

    public Collection getQualifierCollection()
    {
        // A live view in add order: later adds and removes show through, and removing from it
        // removes the qualifier type.
        return qualifierTypes.values();
    }

    public void addSubNameSpace(CimNSRlogEntry entry)
    {
        subNameSpaces.put(entry.getName(), entry);
    }

    public CimNSRlogEntry getSubNameSpace(String nameSpace)
    {
        return (CimNSRlogEntry) subNameSpaces.get(nameSpace);
    }

    public Collection getSubNameSpaceCollection()
    {
        return subNameSpaces.values();
    }

    public CimNSRlogEntry removeSubNameSpace(String nameSpace)
    {
        return (CimNSRlogEntry) subNameSpaces.remove(nameSpace);
    }

    /**
     * Empties the name space of its classes, qualifier types and sub name spaces.
     */
    public void delete()
    {
        // Only this entry's maps are cleared; sub name spaces dropped here keep their own
        // contents, and the held object stays set.
        classes.clear();
        qualifierTypes.clear();
        subNameSpaces.clear();
    }
}
