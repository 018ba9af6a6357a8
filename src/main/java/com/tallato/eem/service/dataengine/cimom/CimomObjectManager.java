/*
 * Carries out CIM operations on classes, instances, qualifier types, name spaces and associations
 * against the one DataEngineCache it creates. Most operations first resolve their path with
 * path(), which takes the name space from the path, then from ns, then from the cache's base.
 * Operations on existing instances look up the class before the instance, so a missing class
 * reports CIM_ERR_INVALID_CLASS before a missing instance reports CIM_ERR_NOT_FOUND. Reads are
 * filtered here by the caller's property list and qualifier and class-origin flags; writes are
 * handed to the cache together with the resolved name space.
 */
package com.tallato.eem.service.dataengine.cimom;

import com.tallato.eem.service.dataengine.impl.DataEngineCache;
import com.tallato.eem.service.dataengine.impl.DataEntryObjectFactoryHandle;

import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMClassException;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMInstanceException;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMQualifierType;
import javax.wbem.cim.CIMQualifierTypeException;
import javax.wbem.cim.CIMValue;
import javax.wbem.provider.CIMInstanceProvider;

import org.wbemservices.wbem.cimom.ReadersWriter;
import org.wbemservices.wbem.cimom.ServerSecurity;

/**
 * The data engine's CIM object manager: it answers the CIM operations that
 * CimomHandle and DataEngineProxy forward from the data engine's repository,
 * a DataEngineCache. An operation works in the name space of its object path,
 * else in the one of the CIMNameSpace it is given, else in root/cimv2.
 */
public class CimomObjectManager implements CIMInstanceProvider
{
    /**
     * The repository every operation reads and writes; it is set once, in the constructor.
     */
    private DataEngineCache _cache = null;

    /**
     * An object manager over a repository holding only what it is given.
     */
    public CimomObjectManager() throws CIMException
    {
        // A null factory gives the cache no data model to load classes from; the host is always
        // localhost.
        _cache = new DataEngineCache(null, "localhost", new ReadersWriter());
    }

    /**
     * An object manager whose repository loads missing classes from the data
     * model of the factory, which it tells of itself.
     */
    public CimomObjectManager(DataEntryObjectFactoryHandle factory) throws CIMException
    {
        _cache = new DataEngineCache(factory, "localhost", new ReadersWriter());
        // The cache is assigned first, so any call the factory makes back into this manager finds
        // a repository.
        factory.setObjectManager(this);
    }

    /**
     * The repository, whose temp cache holds the instances read from the device.
     */
    public DataEngineCache getCache()
    {
        return _cache;
    }

    /**
     * The temp cache key of an object path: Class.key="value",key2=5
     */
    public static String generateObjectPathStr(CIMObjectPath op)
    {
        // The object name, a dot, then the path's device key, with no name space or host.
        return op.getObjectName() + "." + op.getDeviceKey();
    }

    /**
     * Builds a new path from the object name and keys, so the caller's path is never changed. For
     * example, an empty name space on op with root/test on ns gives root/test; when both are
     * empty, DataEngineCache.CIMBASE is used.
     */
    private static CIMObjectPath path(CIMNameSpace ns, CIMObjectPath op)
    {
        CIMObjectPath path = new CIMObjectPath(op.getObjectName(), op.getKeys());
        path.setHost(op.getHost());
        if (op.getNameSpace().length() > 0)
        {
            path.setNameSpace(op.getNameSpace());
        }
        else if (ns.getNameSpace().length() > 0)
        {
            path.setNameSpace(ns.getNameSpace());
        }
        else
        {
            path.setNameSpace(DataEngineCache.CIMBASE);
        }
        return path;
    }

    /**
     * Turns a class the cache does not have into CIM_ERR_INVALID_CLASS, naming the class.
     */
    private CIMClass getCIMClass(CIMObjectPath op) throws CIMException
    {
        CIMClass cc = _cache.getClass(op);
        if (cc == null)
        {
            throw new CIMClassException(CIMException.CIM_ERR_INVALID_CLASS, op.getObjectName());
        }
        return cc;
    }

    private CIMInstance getCIMInstance(CIMObjectPath op) throws CIMException
    {
        // The class is checked first so that an unknown class is not reported as a missing
        // instance.
        getCIMClass(op);
        CIMInstance ci = _cache.getInstance(op);
        if (ci == null)
        {
            throw new CIMInstanceException(CIMException.CIM_ERR_NOT_FOUND, op);
        }
        return ci;
    }

    private static CIMProperty getCIMProperty(CIMInstance ci, String propertyName) throws CIMException
    {
        CIMProperty property = ci.getProperty(propertyName);
        if (property == null)
        {
            // A missing property is a plain CIMException with CIM_ERR_NOT_FOUND and the property
            // name.
            throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, propertyName);
        }
        return property;
    }

    public void createNameSpace(CIMNameSpace ns, CIMNameSpace newns) throws CIMException
    {
        // Only the new name space's name is used; ns plays no part.
        _cache.createNameSpace(newns.getNameSpace());
    }

    public void deleteClass(String version, CIMNameSpace ns, CIMObjectPath path, ServerSecurity ss) throws CIMException
    {
        // No existence check is made here, so what happens with a missing class is left to the
        // cache.
        _cache.deleteClass(path(ns, path));
    }

    public void deleteInstance(String version, CIMNameSpace ns, CIMObjectPath path, ServerSecurity ss) throws CIMException
    {
        CIMObjectPath op = path(ns, path);
        // Fails with INVALID_CLASS or NOT_FOUND before the cache is asked to delete anything.
        getCIMInstance(op);
        _cache.deleteInstance(op);
    }

    public Vector enumerateClassNames(String version, CIMNameSpace ns, CIMObjectPath path, Boolean deep, ServerSecurity ss)
        throws CIMException
    {
        return _cache.enumerateClasses(path(ns, path), deep.booleanValue());
    }

    public Vector enumerateClasses(String version, CIMNameSpace ns, CIMObjectPath path, Boolean deep, Boolean localOnly,
                                   Boolean includeQualifiers, Boolean includeClassOrigin, ServerSecurity ss) throws CIMException
    {
        // Each class is filtered with a null property list, which keeps every property; only
        // qualifiers and class origin depend on the flags.
        Vector classes = _cache.enumerateClasses(path(ns, path), deep.booleanValue(), localOnly.booleanValue());
        Vector result = new Vector();
        for (int i = 0; i < classes.size(); i++)
        {
            CIMClass cc = (CIMClass) classes.elementAt(i);
            result.addElement(cc.filterProperties(null, includeQualifiers.booleanValue(), includeClassOrigin.booleanValue()));
        }
        return result;
    }

    public Vector enumerateInstances(String version, CIMNameSpace ns, CIMObjectPath path, Boolean deep, Boolean localOnly,
                                     Boolean includeQualifiers, Boolean includeClassOrigin, String[] propertyList,
                                     ServerSecurity ss) throws CIMException
    {
        CIMObjectPath op = path(ns, path);
        // Checking the class first makes an unknown class an error rather than an empty result.
        getCIMClass(op);
        Vector instances = _cache.enumerateInstances(op, deep.booleanValue(), localOnly.booleanValue());
        Vector result = new Vector();
        for (int i = 0; i < instances.size(); i++)
        {
            CIMInstance ci = (CIMInstance) instances.elementAt(i);
            result.addElement(ci.filterProperties(propertyList, includeQualifiers.booleanValue(), includeClassOrigin.booleanValue()));
        }
        return result;
    }

    public Vector enumerateInstanceNames(String version, CIMNameSpace ns, CIMObjectPath path, ServerSecurity ss)
        throws CIMException
    {
        CIMObjectPath op = path(ns, path);
        getCIMClass(op);
        // Always deep; what the cache's two-argument enumerateInstances returns is passed on
        // unfiltered.
        return _cache.enumerateInstances(op, true);
    }

    public Vector enumQualifierTypes(String version, CIMNameSpace ns, CIMObjectPath path, ServerSecurity ss)
        throws CIMException
    {
        return _cache.enumerateQualifierTypes(path(ns, path));
    }

    public CIMQualifierType getQualifierType(String version, CIMNameSpace ns, CIMObjectPath path, ServerSecurity ss)
        throws CIMException
    {
        CIMQualifierType qt = _cache.getQualifierType(path(ns, path));
        if (qt == null)
        {
            // The error names the caller's object name; path() keeps that name unchanged anyway.
            throw new CIMQualifierTypeException(CIMException.CIM_ERR_NOT_FOUND, path.getObjectName());
        }
        return qt;
    }

    public void setQualifierType(String version, CIMNameSpace ns, CIMObjectPath path, CIMQualifierType qt,
                                 ServerSecurity ss) throws CIMException
    {
        // Only the resolved name space is passed on; the qualifier type itself identifies what is
        // set.
        _cache.setQualifierType(path(ns, path).getNameSpace(), qt);
    }

    public void createQualifierType(String version, CIMNameSpace ns, CIMObjectPath path, CIMQualifierType qt,
                                    ServerSecurity ss) throws CIMException
    {
        // Creating uses addCIMElement, while setQualifierType above updates an existing type.
        _cache.addCIMElement(path(ns, path).getNameSpace(), qt);
    }

    public CIMClass getClass(String version, CIMNameSpace ns, CIMObjectPath path, Boolean localOnly,
                             Boolean includeQualifiers, Boolean includeClassOrigin, String[] propertyList,
                             ServerSecurity ss) throws CIMException
    {
        CIMClass cc = getCIMClass(path(ns, path));
        if (localOnly.booleanValue())
        {
            // localOnly is applied before filtering, so the property list and flags act only on
            // the local elements.
            cc = cc.localElements();
        }
        return cc.filterProperties(propertyList, includeQualifiers.booleanValue(), includeClassOrigin.booleanValue());
    }

    public void setClass(String version, CIMNameSpace ns, CIMObjectPath path, CIMClass cc, ServerSecurity ss)
        throws CIMException
    {
        // As with qualifier types, only the name space of the path is used; the class carries its
        // own name.
        _cache.setClass(path(ns, path).getNameSpace(), cc);
    }

    public void createClass(String version, CIMNameSpace ns, CIMObjectPath path, CIMClass cc, ServerSecurity ss)
        throws CIMException
    {
        _cache.addCIMElement(path(ns, path).getNameSpace(), cc);
    }

    public CIMInstance getInstance(String version, CIMNameSpace ns, CIMObjectPath path, Boolean localOnly,
                                   Boolean includeQualifiers, Boolean includeClassOrigin, String[] propertyList,
                                   ServerSecurity ss) throws CIMException
    {
        CIMInstance ci = getCIMInstance(path(ns, path));
        return ci.filterProperties(propertyList, includeQualifiers.booleanValue(), includeClassOrigin.booleanValue());
    }

    public void setInstance(String version, CIMNameSpace ns, CIMObjectPath path, CIMInstance ci, ServerSecurity ss)
        throws CIMException
    {
        // Replaces the stored instance with ci as a whole.
        _cache.setInstance(path(ns, path).getNameSpace(), ci);
    }

    /**
     * Sets the listed properties of the stored instance from ci (all of ci when
     * there is no list).
     */
    public void setInstance(String version, CIMNameSpace ns, CIMObjectPath path, CIMInstance ci,
                            boolean includeQualifiers, String[] propertyList, ServerSecurity ss) throws CIMException
    {
        CIMObjectPath op = path(ns, path);
        // Without a list this behaves like the four-argument setInstance and stores ci whole.
        if (propertyList == null)
        {
            _cache.setInstance(op.getNameSpace(), ci);
            return;
        }
        // The stored instance must exist; with the list {"Speed"}, only Speed takes ci's value and
        // every other property keeps its stored value.
        CIMInstance stored = getCIMInstance(op);
        stored.updatePropertyValues(ci.filterProperties(propertyList, includeQualifiers, true).getProperties());
        _cache.setInstance(op.getNameSpace(), stored);
    }

    public CIMObjectPath createInstance(String version, CIMNameSpace ns, CIMObjectPath path, CIMInstance ci,
                                        ServerSecurity ss) throws CIMException
    {
        String nameSpace = path(ns, path).getNameSpace();
        // The class is looked up by the instance's own class name in the target name space, so an
        // unknown class throws INVALID_CLASS and nothing is added.
        getCIMClass(new CIMObjectPath(ci.getClassName(), nameSpace));
        _cache.addCIMElement(nameSpace, ci);
        CIMObjectPath op = ci.getObjectPath();
        // The returned path names the name space the instance was added to.
        op.setNameSpace(nameSpace);
        return op;
    }

    public CIMValue getProperty(String version, CIMNameSpace ns, CIMObjectPath path, String propertyName,
                                ServerSecurity ss) throws CIMException
    {
        // Errors come in order: unknown class, then missing instance, then missing property.
        return getCIMProperty(getCIMInstance(path(ns, path)), propertyName).getValue();
    }

    public void setProperty(String version, CIMNameSpace ns, CIMObjectPath path, String propertyName, CIMValue cv,
                            ServerSecurity ss) throws CIMException
    {
        CIMObjectPath op = path(ns, path);
        CIMInstance ci = getCIMInstance(op);
        // The new value is set on the fetched instance, and the instance is then written back
        // through setInstance.
        getCIMProperty(ci, propertyName).setValue(cv);
        _cache.setInstance(op.getNameSpace(), ci);
    }

    /**
     * The instances associated with objectName through instances of assocClass
     * (any association when none is given).
     */
    public Vector associators(String version, CIMNameSpace ns, CIMObjectPath objectName, String assocClass,
                              String resultClass, String role, String resultRole, Boolean includeQualifiers,
                              Boolean includeClassOrigin, String[] propertyList, ServerSecurity ss) throws CIMException
    {
        CIMObjectPath op = path(ns, objectName);
        // assocClass becomes a path in the object's name space; the cache answers with the paths
        // of the associated instances.
        Vector names = _cache.associators(new CIMObjectPath(assocClass, op.getNameSpace()), op, resultClass, role,
                                          resultRole, includeQualifiers.booleanValue(),
                                          includeClassOrigin.booleanValue(), propertyList);
        Vector result = new Vector();
        for (int i = 0; i < names.size(); i++)
        {
            // Each path from the cache is fetched again, so a path with no stored instance fails
            // with NOT_FOUND; the filter is applied here as well as passed to the cache.
            CIMInstance ci = getCIMInstance((CIMObjectPath) names.elementAt(i));
            result.addElement(ci.filterProperties(propertyList, includeQualifiers.booleanValue(), includeClassOrigin.booleanValue()));
        }
        return result;
    }

    public Vector associatorNames(String version, CIMNameSpace ns, CIMObjectPath objectName, String assocClass,
                                  String resultClass, String role, String resultRole, ServerSecurity ss)
        throws CIMException
    {
        CIMObjectPath op = path(ns, objectName);
        // Unlike associators, the names are returned as the cache gives them, with no instance
        // lookup.
        return _cache.associatorNames(new CIMObjectPath(assocClass, op.getNameSpace()), op, resultClass, role,
                                      resultRole);
    }

    /**
     * The association instances of class resultClass (any when none is given)
     * that reference objectName.
     */
    public Vector references(String version, CIMNameSpace ns, CIMObjectPath objectName, String resultClass, String role,
                             Boolean includeQualifiers, Boolean includeClassOrigin, String[] propertyList,
                             ServerSecurity ss) throws CIMException
    {
        CIMObjectPath op = path(ns, objectName);
        // Here resultClass, not an association class, is wrapped into the path, and the cache's
        // result is returned without further filtering.
        return _cache.reference(new CIMObjectPath(resultClass, op.getNameSpace()), op, role,
                                includeQualifiers.booleanValue(), includeClassOrigin.booleanValue(), propertyList);
    }

    public Vector referenceNames(String version, CIMNameSpace ns, CIMObjectPath objectName, String resultClass,
                                 String role, ServerSecurity ss) throws CIMException
    {
        CIMObjectPath op = path(ns, objectName);
        // The same lookup as references, without the qualifier, class-origin and property-list
        // arguments.
        return _cache.referenceNames(new CIMObjectPath(resultClass, op.getNameSpace()), op, role);
    }
}
