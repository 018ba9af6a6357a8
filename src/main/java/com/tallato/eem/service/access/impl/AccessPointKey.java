package com.tallato.eem.service.access.impl;

import java.io.Serializable;

/**
 * An AccessPointKey is the unique key identifier for access point instances.
 * There can only be one access point instance using a particular key combination
 * in a single container.
 */
public class AccessPointKey implements Serializable
{
    private String theKey = null;

    public AccessPointKey(String apKey)
    {
        theKey = apKey;
    }

    /**
     * Equal only when this value is non-null and matches the other key's value. A null-valued key
     * equals nothing, and other types fail the cast and give false.
     */
    public boolean equals(Object testKey)
    {
        try
        {
            AccessPointKey testAPKey = (AccessPointKey)testKey;
            return ((this.theKey != null) && (this.theKey.equals(testAPKey.getKey())));
        }
        catch(ClassCastException cce)
        {
            return false;
        }
    }

    public int hashCode()
    {
        return (theKey == null) ? 0 : theKey.hashCode();
    }

    public String getKey()
    { return theKey; }
}
