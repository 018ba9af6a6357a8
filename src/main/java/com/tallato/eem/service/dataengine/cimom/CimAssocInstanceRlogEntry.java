package com.tallato.eem.service.dataengine.cimom;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMClassException;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMInstanceException;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;

/**
 * The repository entry of an association instance. It keeps, for each of its
 * reference properties (roles), the path and the entry of the instance the role
 * points at, and those instances keep it in turn.
 */
public class CimAssocInstanceRlogEntry extends CimInstanceRlogEntry
{
    private LinkedHashMap paths = new LinkedHashMap();   // role name -> CIMObjectPath
    private LinkedHashMap parties = new LinkedHashMap(); // role name -> CimInstanceRlogEntry

    public CimAssocInstanceRlogEntry(CimNSRlogEntry nameSpace, String instanceName)
    {
        super(nameSpace, instanceName);
    }

    /**
     * Checks that the instance's class is an association whose referenced
     * classes are all in the name space.
     */
    public void validateInstanceAssociations() throws CIMException
    {
        String cname = getName().substring(0, getName().indexOf(':'));
        CimClassRlogEntry ccentry = nameSpace.getClass(cname);
        if (!(ccentry instanceof CimAssocClassRlogEntry))
        {
            throw new CIMClassException(CIMException.CIM_ERR_INVALID_CLASS, cname);
        }
        ((CimAssocClassRlogEntry) ccentry).validateClassAsociations();
    }

    /**
     * Points each reference property of the instance at the instance it
     * references, which must be in the repository.
     */
    public void createAssciations(CIMInstance ci) throws CIMException
    {
        Enumeration e = ci.getProperties().elements();
        while (e.hasMoreElements())
        {
            CIMProperty pe = (CIMProperty) e.nextElement();
            if (!pe.isReference())
            {
                continue;
            }
            CIMObjectPath op = (CIMObjectPath) pe.getValue().getValue();
            CimClassRlogEntry ccentry = nameSpace.getClass(op.getObjectName());
            CimInstanceRlogEntry party = null;
            if (ccentry != null)
            {
                CIMInstance nci = ((CIMClass) ccentry.getObject()).newInstance();
                nci.updatePropertyValues(op.getKeys());
                party = ccentry.getInstance(InstanceNameUtils.getInstanceNameKey(nci));
            }
            if (party == null)
            {
                throw new CIMInstanceException(CIMException.CIM_ERR_NOT_FOUND, op);
            }
            CIMObjectPath path = new CIMObjectPath(op.getObjectName(), op.getKeys());
            path.setNameSpace(nameSpace.getName());
            paths.put(pe.getName(), path);
            parties.put(pe.getName(), party);
        }
    }

    /**
     * Lets every referenced instance know of the association instance entry.
     */
    public void addInstanceAssociations(String assocClass, CimAssocInstanceRlogEntry entry)
    {
        Iterator iter = parties.values().iterator();
        while (iter.hasNext())
        {
            ((CimInstanceRlogEntry) iter.next()).addAssociation(assocClass, entry);
        }
    }

    /**
     * Takes the association instance instanceName out of the referenced instances.
     */
    public void removeInstanceAssociations(String assocClass, String instanceName)
    {
        Iterator iter = parties.values().iterator();
        while (iter.hasNext())
        {
            ((CimInstanceRlogEntry) iter.next()).removeAssociation(assocClass, instanceName);
        }
    }

    /**
     * The paths of the instances at the other roles when the instance iname is at
     * the given role (any role when none is given); the result roles are
     * filtered the same way.
     */
    public ArrayList matchRole(String iname, String role, String resultRole)
    {
        ArrayList result = new ArrayList();
        Iterator iter = parties.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry from = (Map.Entry) iter.next();
            if (!CimAssocClassRlogEntry.matches(role, (String) from.getKey())
                || !iname.equals(((CimInstanceRlogEntry) from.getValue()).getName()))
            {
                continue;
            }
            Iterator others = paths.entrySet().iterator();
            while (others.hasNext())
            {
                Map.Entry to = (Map.Entry) others.next();
                if (!to.getKey().equals(from.getKey()) && CimAssocClassRlogEntry.matches(resultRole, (String) to.getKey())
                    && !result.contains(to.getValue()))
                {
                    result.add(to.getValue());
                }
            }
        }
        return result;
    }

    /**
     * The path of this association instance when it references the instance
     * iname as matchRole finds it, otherwise null.
     */
    public CIMObjectPath matchAssociator(String iname, String role, String resultRole)
    {
        if (matchRole(iname, role, resultRole).isEmpty())
        {
            return null;
        }
        CIMObjectPath op = ((CIMInstance) getObject()).getObjectPath();
        op.setNameSpace(nameSpace.getName());
        return op;
    }
}
