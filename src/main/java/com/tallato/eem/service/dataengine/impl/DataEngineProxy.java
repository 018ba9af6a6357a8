/*
 * Implements the CIMOMHandle client interface by forwarding calls to a CimomObjectManager. Each
 * forwarding method supplies the fixed version "2.0", the "localhost" namespace and the
 * serverSecutrity field. It also boxes boolean flags as Boolean objects and turns the manager's
 * results into Enumerations through elements(). Deletion methods and close do nothing. Namespace
 * enumeration, method invocation, queries, batch operations, indication handlers and the
 * one-argument association and reference overloads return null. Listener registration and
 * encryption always throw CIMException.
 */
package com.tallato.eem.service.dataengine.impl;

import com.tallato.eem.service.dataengine.cimom.CimomObjectManager;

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

/**
 * This is the proxy implemtion of CimomHandle in dataengine internal
 */
public class DataEngineProxy implements CIMOMHandle {

	/**
	 * Target of every forwarded call; it is set by the constructor and nothing in this class
	 * replaces it.
	 */
	CimomObjectManager _comp = null;
	/**
	 * Every forwarded call uses this namespace, whatever object path is passed in.
	 */
	CIMNameSpace defaultNameSpace = new CIMNameSpace("localhost");
	/**
	 * Version string passed as the first argument to each manager call.
	 */
	String defaultVersion = "2.0";
	/**
	 * Starts as null and nothing in this class assigns it, so forwarded calls pass null unless
	 * another class in the package sets it.
	 */
	ServerSecurity serverSecutrity = null;
	public DataEngineProxy(CimomObjectManager comp) {
		super();
		_comp = comp;
	}

	public void createNameSpace(CIMNameSpace newName) throws CIMException {
		// Creates the namespace under a freshly constructed CIMNameSpace rather than under
		// defaultNameSpace.
		_comp.createNameSpace(new CIMNameSpace(), newName);
	}


	/** Close the connection */
	public void close() throws CIMException {
		
	}

	/** Deletes a namespace */
	public void deleteNameSpace(CIMNameSpace oldName) throws CIMException {
		
	}
	
	/**
	 * Deletes a class.
	 */
	public void deleteClass(CIMObjectPath path) throws CIMException {
		
	}

	/** Delete Instance of Class */
	public void deleteInstance(CIMObjectPath path) throws CIMException {
		
	}

	/**
	 * Deletes a qualifier type
	 */
	public void deleteQualifierType(CIMObjectPath path) throws CIMException {
		
	}

	/**
	 * Returns an enumeration of namespaces.
	 */
	public Enumeration enumNameSpace(CIMObjectPath path, boolean includeObjects) throws CIMException {
		// Namespace enumeration is not forwarded; callers receive null, not an empty Enumeration.
		return null;
	}

	/** Enumerate class names */
	public Enumeration enumerateClassNames(CIMObjectPath path, boolean deep) throws CIMException {
		// deep is boxed because the manager takes Boolean, and elements() exposes the manager's
		// result as the Enumeration the interface requires.
		return _comp.enumerateClassNames(defaultVersion, defaultNameSpace, path, new Boolean(deep), serverSecutrity).elements();
	}

	/** Enumerate classes */
	public Enumeration enumerateClasses(CIMObjectPath path, boolean deep, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin) throws CIMException {
		return _comp.enumerateClasses(defaultVersion, defaultNameSpace, path, new Boolean(deep), new Boolean(localOnly), new Boolean(includeQualifiers), new Boolean(includeClassOrigin), serverSecutrity).elements();
	}

	public Enumeration enumerateInstances(CIMObjectPath path, boolean deep, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException {
		// The flags go in the order deep, localOnly, includeQualifiers, includeClassOrigin. All
		// four are Boolean, so swapping two of them would still compile but pass the wrong flag to
		// the manager.
		return _comp.enumerateInstances(defaultVersion,defaultNameSpace, path, new Boolean(deep), new Boolean(localOnly), new Boolean(includeQualifiers), new Boolean(includeClassOrigin), propertyList, serverSecutrity).elements();
	}

	/** Enumerate instance names */
	public Enumeration enumerateInstanceNames(CIMObjectPath path) throws CIMException {
		return _comp.enumerateInstanceNames(defaultVersion, defaultNameSpace, path, serverSecutrity).elements();
	}

	public Enumeration enumQualifierTypes(CIMObjectPath path) throws CIMException {
		return _comp.enumQualifierTypes(defaultVersion, defaultNameSpace, path, serverSecutrity).elements();
	}

	/** Execute a method */
	public CIMValue invokeMethod(CIMObjectPath name, String methodName, Vector inParams, Vector outParams) throws CIMException {
		// Method invocation is not forwarded; both overloads return null and leave outParams
		// untouched.
		return null;
	}
	
	public CIMValue invokeMethod(CIMObjectPath name, String methodName, CIMArgument[] inParams, CIMArgument[] outParams) throws CIMException {
		return null;
	}
	
	public CIMQualifierType getQualifierType(CIMObjectPath name) throws CIMException {
		// Qualifier-type lookups forward the path unchanged along with the fixed version and
		// namespace.
		return _comp.getQualifierType(defaultVersion,defaultNameSpace, name, serverSecutrity);
	}


	public void setQualifierType(CIMObjectPath name, CIMQualifierType qt) throws CIMException {
		_comp.setQualifierType(defaultVersion, defaultNameSpace, name, qt, serverSecutrity);
	}


	public void createQualifierType(CIMObjectPath name, CIMQualifierType qt) throws CIMException {
		_comp.createQualifierType(defaultVersion, defaultNameSpace, name, qt, serverSecutrity);
	}


	public CIMClass getClass(CIMObjectPath name, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException {
		return _comp.getClass(defaultVersion, defaultNameSpace, name, new Boolean(localOnly), new Boolean(includeQualifiers), new Boolean(includeClassOrigin), propertyList, serverSecutrity);
	}


	public CIMInstance getInstance(CIMObjectPath name, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException {
		// The property list is passed through unchanged, so any filtering it implies happens in
		// the manager.
		return _comp.getInstance(defaultVersion, defaultNameSpace, name, new Boolean(localOnly), new Boolean(includeQualifiers), new Boolean(includeClassOrigin), propertyList, serverSecutrity);
	}


	public void setClass(CIMObjectPath name, CIMClass cc) throws CIMException {
		_comp.setClass(defaultVersion, defaultNameSpace, name, cc, serverSecutrity);
	}


	public void createClass(CIMObjectPath name, CIMClass cc) throws CIMException {
		_comp.createClass(defaultVersion, defaultNameSpace, name, cc, serverSecutrity);
	}


	public void setInstance(CIMObjectPath name, CIMInstance ci) throws CIMException {
		_comp.setInstance(defaultVersion, defaultNameSpace, name, ci, serverSecutrity);
	}


	public void setInstance(CIMObjectPath name, CIMInstance ci, boolean includeQualifiers, String[] propertyList) throws CIMException {
		_comp.setInstance(defaultVersion, defaultNameSpace, name, ci, includeQualifiers, propertyList,serverSecutrity);
	}


	public CIMObjectPath createInstance(CIMObjectPath name, CIMInstance ci) throws CIMException {
		return _comp.createInstance(defaultVersion, defaultNameSpace, name, ci, serverSecutrity);
	}


	public CIMValue getProperty(CIMObjectPath name, String propertyName) throws CIMException {
		return _comp.getProperty(defaultVersion, defaultNameSpace, name, propertyName, serverSecutrity);
	}


	public void setProperty(CIMObjectPath name, String propertyName, CIMValue cv) throws CIMException {
		_comp.setProperty(defaultVersion, defaultNameSpace, name, propertyName, cv, serverSecutrity);
	}


	public void setProperty(CIMObjectPath name, String propertyName) throws CIMException {
		// The two-argument form always throws, so only the three-argument form, which carries a
		// CIMValue, reaches the manager.
		throw new CIMException("Why set a NULL property?");
	}


	/** Execute a query/WQL */
	public Enumeration execQuery(CIMObjectPath name, String query, String queryLang) throws CIMException {
		// Queries are not forwarded; null is returned for any query language.
		return null;
	}


	public Enumeration associators(CIMObjectPath objectName) throws CIMException {
		// The one-argument overloads of associators, associatorNames, references and
		// referenceNames return null; only the overloads that take filter arguments reach the
		// manager.
		return null;
	}


	public Enumeration associators(CIMObjectPath objectName, String associationClass, String associatedClass, String fromRole, String toRole, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException {
		// Both class filters and both role names go through as given, while includeQualifiers and
		// includeClassOrigin are boxed.
		return _comp.associators(defaultVersion, defaultNameSpace, objectName, associationClass, associatedClass, fromRole, toRole, new Boolean(includeQualifiers), new Boolean(includeClassOrigin), propertyList,serverSecutrity).elements();
	}


	/** Associator names */
	public Enumeration associatorNames(CIMObjectPath objectName) throws CIMException {
		return null;
	}


	/** Associator names */
	public Enumeration associatorNames(CIMObjectPath objectName, String associationClass, String associatedClass, String fromRole, String toRole) throws CIMException {
		return _comp.associatorNames(defaultVersion, defaultNameSpace, objectName, associationClass, associatedClass, fromRole, toRole, serverSecutrity).elements();
	}


	public Enumeration references(CIMObjectPath objectName) throws CIMException {
		return null;
	}


	public Enumeration references(CIMObjectPath objectName, String resultClass, String role, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException {
		return _comp.references(defaultVersion, defaultNameSpace, objectName, resultClass, role, new Boolean(includeQualifiers), new Boolean(includeClassOrigin), propertyList,serverSecutrity).elements();
	}


	/** reference names */
	public Enumeration referenceNames(CIMObjectPath objectName) throws CIMException {
		return null;
	}


	/** reference names */
	public Enumeration referenceNames(CIMObjectPath objectName, String resultClass, String role) throws CIMException {
		return _comp.referenceNames(defaultVersion, defaultNameSpace, objectName, resultClass, role, serverSecutrity).elements();
	}

	public void addCIMListener(CIMListener l) throws CIMException {
		// Listener registration, listener removal and encryptData always fail with CIMException
		// instead of returning.
		throw new CIMException("DataEntryObjectFactoryHandle why call this func: addCIMListener");
	}

	public void removeCIMListener(CIMListener l) throws CIMException {
		throw new CIMException("DataEntryObjectFactoryHandle why call this func: removeCIMListener");
	}
	
	public java.lang.String encryptData(java.lang.String dataToBeEncrypted) throws javax.wbem.cim.CIMException{
		throw new CIMException("DataEntryObjectFactoryHandle why call this func: encryptData");
	}

	public BatchResult performBatchOperations(BatchHandle bc) throws CIMException {
		// Batch operations are not run; null comes back instead of a BatchResult.
		return null;
	}

	public CIMInstance getIndicationHandler(CIMListener listener) throws CIMException{
		// No indication handler is built; null is returned for any listener.
		return null;
	}
	
	

}
