/*
 * Adapts the javax.wbem client CIMOMHandle interface onto a CimomObjectManager instance. Most
 * operations forward to the manager. Each forwarded call passes the fixed version and default
 * namespace fields first and the security field last. Where the interface returns an Enumeration,
 * it is taken from the manager's result with elements(). getQualifierType and createClass first
 * rebuild the caller's object path into the root\cimv2 namespace through fixAbsObjectPath. Several
 * interface methods return null or throw CIMException without reaching the manager, so callers
 * cannot rely on every operation being served.
 */
package com.tallato.eem.service.dataengine.cimom;

import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMArgument;
import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMQualifierType;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.BatchHandle;
import javax.wbem.client.BatchResult;
import javax.wbem.client.CIMListener;
import javax.wbem.client.CIMOMHandle;

import org.wbemservices.wbem.cimom.ServerSecurity;

/*
 * CimomHandle implements the javax.wbem.client.CIMOMHandle interface and provides access to
 * the CimomObjectManager.
 *
 */
public class CimomHandle implements CIMOMHandle
{
    /**
     * Target of every delegated call, set by either constructor. If the no-argument constructor
     * fails to create it, it stays null and delegating methods then throw NullPointerException.
     */
    CimomObjectManager _comp = null;
    /**
     * Namespace handed to the manager on each delegated call, separate from any namespace carried
     * inside the caller's object path.
     */
    CIMNameSpace defaultNameSpace = new CIMNameSpace("localhost");
    /**
     * Version argument handed to the manager with each call.
     */
    String defaultVersion = "2.0";
    /**
     * Security argument passed through to the manager on each delegated call; this class sets it
     * only in its declaration.
     */
    ServerSecurity serverSecutrity = null;
    public CimomHandle()
    {
        try
        {
            // Any failure here is caught and printed, so the handle is still constructed, but
            // without a manager.
            _comp = new CimomObjectManager();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
    }
    /**
     * Uses the given manager as is; a null argument leaves the handle unable to serve delegated
     * calls.
     */
    public CimomHandle(CimomObjectManager comp)
    {
        _comp = comp;
    }
    public void createNameSpace(CIMNameSpace ns) throws javax.wbem.cim.CIMException
    {   
        
        // Passes a fixed loopback namespace as the parent and the caller's namespace as the one to
        // create; defaultNameSpace is not used here.
        _comp.createNameSpace(new CIMNameSpace("127.0.0.1"), ns);
        
    }
    /**
     * Does nothing, so the manager is not released and the handle keeps working after close.
     */
    public void close() throws javax.wbem.cim.CIMException
    {

    }
    public void deleteNameSpace(CIMNameSpace ns) throws javax.wbem.cim.CIMException{

    }
    public void deleteClass(CIMObjectPath path) throws javax.wbem.cim.CIMException{
        _comp.deleteClass(defaultVersion, defaultNameSpace, path, serverSecutrity);
    }
    public void deleteInstance(CIMObjectPath path) throws javax.wbem.cim.CIMException{
        _comp.deleteInstance(defaultVersion, defaultNameSpace, path, serverSecutrity);
    }
    public void deleteQualifierType(CIMObjectPath path) throws javax.wbem.cim.CIMException{

    }
    public Enumeration enumNameSpace(CIMObjectPath path, boolean deep) throws javax.wbem.cim.CIMException{
    	return null;
    }
	public Enumeration enumerateClassNames(CIMObjectPath path, boolean deep) throws javax.wbem.cim.CIMException
	{
	    // Flags are boxed into Boolean objects because the manager's signatures take them that
	    // way; the manager's result is exposed through elements().
	    return _comp.enumerateClassNames(defaultVersion, defaultNameSpace, path, new Boolean(deep), serverSecutrity).elements();
	}
    
	public Enumeration enumerateClasses(CIMObjectPath path, boolean deep, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin) throws javax.wbem.cim.CIMException
	{
	    return _comp.enumerateClasses(defaultVersion, defaultNameSpace, path, new Boolean(deep), new Boolean(localOnly), new Boolean(includeQualifiers), new Boolean(includeClassOrigin), serverSecutrity).elements();
	}

	public Enumeration enumerateInstances(CIMObjectPath path, boolean deep, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws javax.wbem.cim.CIMException
	{
	    // propertyList reaches the manager unchanged, including when it is null.
	    return _comp.enumerateInstances(defaultVersion, defaultNameSpace, path, new Boolean(deep), new Boolean(localOnly), new Boolean(includeQualifiers), new Boolean(includeClassOrigin), propertyList, serverSecutrity).elements();
	}

	public Enumeration enumerateInstanceNames(CIMObjectPath path) throws javax.wbem.cim.CIMException{
	    return _comp.enumerateInstanceNames(defaultVersion, defaultNameSpace, path, serverSecutrity).elements();
	}

	public Enumeration enumQualifierTypes(CIMObjectPath path) throws javax.wbem.cim.CIMException{
	    return _comp.enumQualifierTypes(defaultVersion, defaultNameSpace, path, serverSecutrity).elements();
	}

	public CIMValue invokeMethod(CIMObjectPath name, String methodName, Vector inParams, Vector outParams) throws javax.wbem.cim.CIMException{
	    return null;
	}

	public CIMValue invokeMethod(CIMObjectPath name, String methodName, CIMArgument[] inArgs, CIMArgument[] outArgs) throws javax.wbem.cim.CIMException
	{
	    return null;
	}

	public CIMQualifierType getQualifierType(CIMObjectPath name) throws javax.wbem.cim.CIMException
	{
        // Only this method and createClass rebuild the path before delegating; setQualifierType
        // and createQualifierType pass the caller's path as given.
        CIMObjectPath absname = fixAbsObjectPath(name);
        return _comp.getQualifierType(defaultVersion, defaultNameSpace, absname, serverSecutrity);
	}

	public void setQualifierType(CIMObjectPath name, CIMQualifierType qt) throws javax.wbem.cim.CIMException{
	    _comp.setQualifierType(defaultVersion, defaultNameSpace, name, qt, serverSecutrity);
	}

	public void createQualifierType(CIMObjectPath name, CIMQualifierType qt) throws javax.wbem.cim.CIMException{
	    _comp.createQualifierType(defaultVersion, defaultNameSpace, name, qt, serverSecutrity);
	}

	public CIMClass getClass(CIMObjectPath name, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws javax.wbem.cim.CIMException{
	    return _comp.getClass(defaultVersion, defaultNameSpace, name, new Boolean(localOnly), new Boolean(includeQualifiers), new Boolean(includeClassOrigin), propertyList, serverSecutrity);
	}

	public CIMInstance getInstance(CIMObjectPath name, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws javax.wbem.cim.CIMException
	{
	    return _comp.getInstance(defaultVersion, defaultNameSpace, name, new Boolean(localOnly), new Boolean(includeQualifiers), new Boolean(includeClassOrigin), propertyList, serverSecutrity);
	}

	public void setClass(CIMObjectPath name, CIMClass cc) throws javax.wbem.cim.CIMException{
	    _comp.setClass(defaultVersion, defaultNameSpace, name, cc, serverSecutrity);
	}

	public void createClass(CIMObjectPath name, CIMClass cc) throws javax.wbem.cim.CIMException
	{
        // Creation uses the rebuilt root\cimv2 path, while setClass and deleteClass pass the
        // caller's path unchanged, so their paths can carry different namespaces for the same
        // class.
        CIMObjectPath absname = fixAbsObjectPath(name);
	    _comp.createClass(defaultVersion, defaultNameSpace, absname, cc, serverSecutrity);
	}

	public void setInstance(CIMObjectPath name, CIMInstance ci) throws javax.wbem.cim.CIMException{
	    _comp.setInstance(defaultVersion, defaultNameSpace, name, ci, serverSecutrity);
	}

	public void setInstance(CIMObjectPath name, CIMInstance ci, boolean includeQualifiers, String[] propertyList) throws javax.wbem.cim.CIMException
	{
	    // Reaches the manager's wider setInstance overload, passing the plain boolean and
	    // propertyList rather than boxed flags.
	    _comp.setInstance(defaultVersion, defaultNameSpace, name, ci, includeQualifiers, propertyList, serverSecutrity);
	}
	
	public CIMObjectPath createInstance(CIMObjectPath name, CIMInstance ci) throws javax.wbem.cim.CIMException{
	    // Returns the manager's path for the new instance directly.
	    return _comp.createInstance(defaultVersion, defaultNameSpace, name, ci, serverSecutrity);
	}
	
	public CIMValue getProperty(CIMObjectPath name, String propertyName) throws javax.wbem.cim.CIMException{
	    return _comp.getProperty(defaultVersion, defaultNameSpace, name, propertyName, serverSecutrity);
	}

	public void setProperty(CIMObjectPath name, String propertyName, CIMValue cv) throws javax.wbem.cim.CIMException{
	    _comp.setProperty(defaultVersion, defaultNameSpace, name, propertyName, cv, serverSecutrity);
    }

	public void setProperty(CIMObjectPath name, String propertyName) throws javax.wbem.cim.CIMException
	{
	    // A property cannot be cleared through this overload: any call throws CIMException, so
	    // callers must use the three-argument form with a CIMValue.
	    throw new javax.wbem.cim.CIMException("Why set a NULL property?");
	}

	public Enumeration execQuery(CIMObjectPath name, String query, String queryLanguage) throws javax.wbem.cim.CIMException{
	    return null;
	}

	public Enumeration associators(CIMObjectPath objectName) throws javax.wbem.cim.CIMException{
	    return null;
	}

	public Enumeration associators(CIMObjectPath objectName, String assocClass, String resultClass, String role, String resultRole, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws javax.wbem.cim.CIMException{
	    // Only this overload reaches the manager; the single-argument associators returns null.
	    return _comp.associators(defaultVersion, defaultNameSpace, objectName, assocClass, resultClass, role, resultRole, new Boolean(includeQualifiers), new Boolean(includeClassOrigin), propertyList, serverSecutrity).elements();
	}

	public Enumeration associatorNames(CIMObjectPath objectName) throws javax.wbem.cim.CIMException{
	    return null;
	}

	public Enumeration associatorNames(CIMObjectPath objectName, String assocClass, String resultClass, String role, String resultRole) throws javax.wbem.cim.CIMException
	{
	    // Only this overload reaches the manager; the single-argument associatorNames returns
	    // null.
	    return _comp.associatorNames(defaultVersion, defaultNameSpace, objectName, assocClass, resultClass, role, resultRole, serverSecutrity).elements();
	}

	public Enumeration references(CIMObjectPath objectName) throws javax.wbem.cim.CIMException
	{
	    return null;
	}

	public Enumeration references(CIMObjectPath objectName, String resultClass, String role, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws javax.wbem.cim.CIMException{
	    // Only this overload reaches the manager; the single-argument references returns null.
	    return _comp.references(defaultVersion, defaultNameSpace, objectName, resultClass, role, new Boolean(includeQualifiers), new Boolean(includeClassOrigin), propertyList, serverSecutrity).elements();
	}

	public Enumeration referenceNames(CIMObjectPath objectName) throws javax.wbem.cim.CIMException{
	    return null;
	}

	public Enumeration referenceNames(CIMObjectPath objectName, String resultClass, String role) throws javax.wbem.cim.CIMException{
	    // Only this overload reaches the manager; the single-argument referenceNames returns null.
	    return _comp.referenceNames(defaultVersion, defaultNameSpace, objectName, resultClass, role, serverSecutrity).elements();
	}

	public void addCIMListener(CIMListener l) throws javax.wbem.cim.CIMException{
	    // Listener registration and removal, and encryptData, are not offered by this handle: each
	    // always throws CIMException.
	    throw new javax.wbem.cim.CIMException("DataEntryObjectFactoryHandle why call this func: addCIMListener");
	}

	public void removeCIMListener(CIMListener l) throws javax.wbem.cim.CIMException{
	    throw new javax.wbem.cim.CIMException("DataEntryObjectFactoryHandle why call this func: removeCIMListener");
	}

    public String encryptData(String clearData) throws javax.wbem.cim.CIMException{
        throw new javax.wbem.cim.CIMException("DataEntryObjectFactoryHandle why call this func: encryptData");
    }
    

    public BatchResult performBatchOperations(BatchHandle bc) throws javax.wbem.cim.CIMException{
        return null;
    }

	public CIMInstance getIndicationHandler(CIMListener cl) throws javax.wbem.cim.CIMException{
        return null;
	}
    
	// Copies the path with its keys and host, placing it in the root\cimv2 namespace
	private CIMObjectPath fixAbsObjectPath(CIMObjectPath op)
	{
        String s = "\\root\\cimv2";
        // The key Vector is cloned so that later changes to either path's key list do not affect
        // the other. Vector.clone is shallow, so the key objects themselves stay shared.
        CIMObjectPath rtop = new CIMObjectPath(op.getObjectName(), (Vector)op.getKeys().clone());
        rtop.setHost(op.getHost());
        // The caller's namespace is discarded. For example, host h, namespace \other and class
        // CIM_Foo with key Name=x become host h, namespace \root\cimv2, class CIM_Foo, key Name=x.
        rtop.setNameSpace(s);
        return rtop;
    }
	
}
