package com.tallato.eem.service.dataengine.cimom;

import javax.wbem.cim.CIMInstance;

/**
 * Names an instance in the repository: "Class:key=value,key2=value2", its class
 * name and its key properties as an object path writes them.
 */
public class InstanceNameUtils
{
    private InstanceNameUtils()
    {
    }

    public static String getInstanceNameKey(CIMInstance ci)
    {
        return ci.getClassName() + ":" + ci.getObjectPath().getDeviceKey();
    }
}
