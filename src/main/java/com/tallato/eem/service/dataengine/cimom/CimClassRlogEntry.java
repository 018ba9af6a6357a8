/*
 * Holds one class of a repository name space: its instances keyed by their exact names, its
 * subclasses keyed by the lower-cased class name, and the association classes that reference it.
 * The association list changes only through the package-private addAssociation and
 * removeAssociation, which CimAssocClassRlogEntry calls when it links itself to or unlinks itself
 * from the classes its roles point at.
 */
package com.tallato.eem.service.dataengine.cimom;

import com.tallato.eem.util.StringUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * The repository entry of a class: its instances, its subclasses, the name of
 * its superclass, and the association classes that reference it.
 */
public class CimClassRlogEntry extends CimRlogEntry
{
    protected CimNSRlogEntry nameSpace;
    private String superClassName;
    /**
     * Keyed by the exact instance name, so instance lookup is case-sensitive, unlike subclass
     * lookup.
     */
    private LinkedHashMap instances = new LinkedHashMap();
    /**
     * Keyed by getNameKey, which is why removeSubClass lower-cases its argument the same way: a
     * subclass added as CIM_Port is removed by removeSubClass("cim_port") or
     * removeSubClass("CIM_PORT").
     */
    private LinkedHashMap subClasses = new LinkedHashMap();
    /**
     * Holds each association class at most once, because addAssociation checks for the entry
     * before adding it.
     */
    private ArrayList associations = new ArrayList();

    public CimClassRlogEntry(CimNSRlogEntry nameSpace, String name, String superClassName)
    {
        super(name);
        this.nameSpace = nameSpace;
        this.superClassName = superClassName;
    }

    /**
     * The lower-cased name, used as this entry's key in its superclass's subclass map.
     */
    public String getNameKey()
    {
        return StringUtilities.toEnglishLowerCase(getName());
    }

    public String getSuperClassName()
    {
        return superClassName;
    }

    public void addInstance(CimInstanceRlogEntry entry)
    {
        instances.put(entry.getName(), entry);
    }

    public CimInstanceRlogEntry getInstance(String instanceName)
    {
        return (CimInstanceRlogEntry) instances.get(instanceName);
    }

    public CimInstanceRlogEntry removeInstance(String instanceName)
    {
        return (CimInstanceRlogEntry) instances.remove(instanceName);
    }

    public Collection getInstanceCollection()
    {
        return instances.values();
    }

    public void addSubClass(CimClassRlogEntry entry)
    {
        subClasses.put(entry.getNameKey(), entry);
    }

    public CimClassRlogEntry removeSubClass(String className)
    {
        return (CimClassRlogEntry) subClasses.remove(StringUtilities.toEnglishLowerCase(className));
    }

    public Collection getSubClassCollection()
    {
        return subClasses.values();
    }

    public Collection getSubClassKeys()
    {
        return subClasses.keySet();
    }

    /**
     * Whether an association class references this class.
     */
    public boolean hasClassAssociation()
    {
        return !associations.isEmpty();
    }

    /**
     * The association classes that reference this class.
     */
    public CimAssocClassRlogEntry[] getAssocications()
    {
        // toArray fills a new array, so callers can change the result without changing the list.
        return (CimAssocClassRlogEntry[]) associations.toArray(new CimAssocClassRlogEntry[associations.size()]);
    }

    void addAssociation(CimAssocClassRlogEntry entry)
    {
        // An association with two roles that point at this same class calls this once per role;
        // the check keeps it listed once.
        if (!associations.contains(entry))
        {
            associations.add(entry);
        }
    }

    void removeAssociation(CimAssocClassRlogEntry entry)
    {
        // A single remove is enough because addAssociation never stores the same entry twice.
        associations.remove(entry);
    }
}
