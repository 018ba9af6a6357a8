package com.tallato.eem.service.dataengine.cimom;

import java.io.Serializable;

/**
 * An entry of the data engine's CIM repository: a named slot holding the CIM
 * element (name space, class, instance or qualifier type) it stands for.
 */
public class CimRlogEntry implements Serializable
{
    private String name;
    private Object object = null;

    public CimRlogEntry(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public Object getObject()
    {
        return object;
    }

    public void setObject(Object object)
    {
        this.object = object;
    }
}
