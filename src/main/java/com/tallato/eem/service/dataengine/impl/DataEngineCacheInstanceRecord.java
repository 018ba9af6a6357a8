package com.tallato.eem.service.dataengine.impl;

import java.util.Vector;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;

/**
 * This is the data object that is cached in the Data Engine.
 * The Data Engine cache only caches CIM instance and enumration results.
 */
public class DataEngineCacheInstanceRecord {
    private String _key = null;  // cache key
    private Object _object = null;  // data that is currently cached.  not guaranteed to be CIMInstance or [].  Could be null on class.
    private boolean _isKeys = false;  // whether the data is a key enumeration or not

    private final String INSTANCEOPER = "instance";
    private final String ASSOCIOPER = "associator";
    private final String REFERENCEOPER = "reference";
    private String _operType = INSTANCEOPER;

    private boolean dirty = false;
    private String _assocClass = "";
    private String _resultClass = "";
    private String _roleClass = "";
    private String _role = "";
    private String _resultRole = "";

    private boolean _isAssociation = false;

    /**
     * Constructor for reference op
     */
    public DataEngineCacheInstanceRecord(String key, String assocClass, String roleClass, String role, Vector object) {
        _key = key;
        _object = object;
        dirty = false;
        _operType = REFERENCEOPER;

        if (assocClass != null) _assocClass = assocClass;
        if (role != null) _role = role;
        if (roleClass != null) _roleClass = roleClass;

        _isAssociation = true;
    }

    /**
     * Constructor for assocaitors op
     */
    public DataEngineCacheInstanceRecord(String key, String assocClass, String resultClass, String roleClass, String role, String resultRole, Vector object) {
        _key = key;
        _object = object;
        dirty = false;

        if (assocClass != null) _assocClass = assocClass;
        if (role != null) _role = role;
        if (resultRole != null) _resultRole = resultRole;
        if (resultClass != null) _resultClass = resultClass;
        _operType = ASSOCIOPER;
        if (roleClass != null) _roleClass = roleClass;
        _operType = ASSOCIOPER;

        _isAssociation = false;
    }

	/**
	* Constructor for cim instance
	*/    
    public DataEngineCacheInstanceRecord(String key, CIMInstance object) {
        _key = key;
        _object = object;
        dirty = false;
        _isAssociation = object.isAssociation();
    }

    /**
     * to construct instance enumeration object.
     */
    public DataEngineCacheInstanceRecord(String key, CIMObjectPath[] object, boolean isKeys) {
        _key = key;
        _object = object;
        _isKeys = isKeys;
        dirty = false; // default to false
        _isAssociation = false;
    }

    public boolean isAssocationOperationRecord() {
        return !_operType.equals(INSTANCEOPER);
    }

    public String getKey() {
        return _key;
    }

    public Object getObject() {
        return _object;
    }

    public boolean isEnumerationKeys() {
        return _isKeys;
    }

    public void setisKeys(boolean isKey) {
        _isKeys = isKey;
    }

    public void setDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean hasClassInvolved(String className) {
        if (_assocClass.length() > 0 && _assocClass.equals(className)) return true;
        if (_resultClass.length() > 0 && _resultClass.equals(className)) return true;
        if (_roleClass.length() > 0 && _roleClass.equals(className)) return true;

        return false;
    }

    public String getAssocClass() {
        return _assocClass;
    }

    public boolean isAssociation() {
        return _isAssociation;
    }

}
