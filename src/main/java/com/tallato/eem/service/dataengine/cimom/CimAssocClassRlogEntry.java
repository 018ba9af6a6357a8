package com.tallato.eem.service.dataengine.cimom;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMClassException;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMProperty;

/**
 * The repository entry of an association class. It keeps, for each of its
 * reference properties (roles), the class entry the role points at, and the
 * referenced class entries keep it in turn.
 */
public class CimAssocClassRlogEntry extends CimClassRlogEntry
{
    private LinkedHashMap roles = new LinkedHashMap(); // role name -> CimClassRlogEntry

    public CimAssocClassRlogEntry(CimNSRlogEntry nameSpace, String name, String superClassName)
    {
        super(nameSpace, name, superClassName);
    }

    /**
     * Points each reference property of the class at the class it references.
     */
    public void createAssciations(CIMClass cc) throws CIMException
    {
        Enumeration e = cc.getProperties().elements();
        while (e.hasMoreElements())
        {
            CIMProperty pe = (CIMProperty) e.nextElement();
            if (pe.isReference())
            {
                String partyClassName = pe.getType().getRefClassName();
                CimClassRlogEntry party = nameSpace.getClass(partyClassName);
                if (party == null)
                {
                    throw new CIMClassException(CIMException.CIM_ERR_NOT_FOUND, partyClassName);
                }
                roles.put(pe.getName(), party);
                party.addAssociation(this);
            }
        }
    }

    /**
     * The classes at the other roles when the class cname is at the given role
     * (any role when none is given); the result roles are filtered the same way.
     */
    public ArrayList matchRole(String cname, String role, String resultRole)
    {
        ArrayList result = new ArrayList();
        Iterator iter = roles.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry from = (Map.Entry) iter.next();
            if (!matches(role, (String) from.getKey())
                || !cname.equalsIgnoreCase(((CimClassRlogEntry) from.getValue()).getName()))
            {
                continue;
            }
            Iterator others = roles.entrySet().iterator();
            while (others.hasNext())
            {
                Map.Entry to = (Map.Entry) others.next();
                String toClass = ((CimClassRlogEntry) to.getValue()).getName();
                if (!to.getKey().equals(from.getKey()) && matches(resultRole, (String) to.getKey()) && !result.contains(toClass))
                {
                    result.add(toClass);
                }
            }
        }
        return result;
    }

    /**
     * Takes the class out of the association lists of the classes it references.
     */
    public void removeClassAssociations()
    {
        Iterator iter = roles.values().iterator();
        while (iter.hasNext())
        {
            ((CimClassRlogEntry) iter.next()).removeAssociation(this);
        }
    }

    /**
     * Checks that every class the association references is still in its name space.
     */
    public void validateClassAsociations() throws CIMException
    {
        Iterator iter = roles.values().iterator();
        while (iter.hasNext())
        {
            CimClassRlogEntry party = (CimClassRlogEntry) iter.next();
            if (nameSpace.getClass(party.getName()) != party)
            {
                throw new CIMClassException(CIMException.CIM_ERR_NOT_FOUND, party.getName());
            }
        }
    }

    static boolean matches(String wanted, String name)
    {
        return wanted == null || wanted.length() == 0 || wanted.equalsIgnoreCase(name);
    }
}
