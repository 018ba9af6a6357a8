package com.tallato.eem.service.dataengine.cimom;

import com.tallato.eem.util.StringUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The repository entry of an instance, named by InstanceNameUtils. It keeps the
 * association instances that reference it, by their association class.
 */
public class CimInstanceRlogEntry extends CimRlogEntry
{
    protected CimNSRlogEntry nameSpace;
    private Hashtable associations = new Hashtable(); // association class name key -> ArrayList of CimAssocInstanceRlogEntry

    public CimInstanceRlogEntry(CimNSRlogEntry nameSpace, String instanceName)
    {
        super(instanceName);
        this.nameSpace = nameSpace;
    }

    /**
     * The association instances of the class assocClass (of any class when none
     * is given) that reference this instance, or null when there are none.
     */
    public CimAssocInstanceRlogEntry[] getAssociations(String assocClass)
    {
        ArrayList list = new ArrayList();
        if (assocClass == null || assocClass.length() == 0)
        {
            Iterator iter = associations.values().iterator();
            while (iter.hasNext())
            {
                list.addAll((ArrayList) iter.next());
            }
        }
        else if (associations.get(StringUtilities.toEnglishLowerCase(assocClass)) != null)
        {
            list.addAll((ArrayList) associations.get(StringUtilities.toEnglishLowerCase(assocClass)));
        }
        if (list.isEmpty())
        {
            return null;
        }
        return (CimAssocInstanceRlogEntry[]) list.toArray(new CimAssocInstanceRlogEntry[list.size()]);
    }

    /**
     * Whether an association instance references this instance.
     */
    public boolean hasAssociation()
    {
        return !associations.isEmpty();
    }

    void addAssociation(String assocClass, CimAssocInstanceRlogEntry entry)
    {
        String key = StringUtilities.toEnglishLowerCase(assocClass);
        ArrayList list = (ArrayList) associations.get(key);
        if (list == null)
        {
            list = new ArrayList();
            associations.put(key, list);
        }
        if (!list.contains(entry))
        {
            list.add(entry);
        }
    }

    void removeAssociation(String assocClass, String instanceName)
    {
        String key = StringUtilities.toEnglishLowerCase(assocClass);
        ArrayList list = (ArrayList) associations.get(key);
        if (list == null)
        {
            return;
        }
        for (int i = list.size() - 1; i >= 0; i--)
        {
            if (((CimRlogEntry) list.get(i)).getName().equals(instanceName))
            {
                list.remove(i);
            }
        }
        if (list.isEmpty())
        {
            associations.remove(key);
        }
    }
}
