/*
 * Wraps javax.management.ObjectName so that parse errors surface as this package's
 * MalformedObjectNameException, while every query, equality test and hash go to the wrapped name.
 */
package com.tallato.eem.framework.mbeans;

/**
 * The name of an MBean: "domain:key=value[,key=value...]", as in JMX.
 */
public class ObjectName
{
    private javax.management.ObjectName name = null;

    public ObjectName (String name) throws MalformedObjectNameException
    {
        try
        {
            // Blanks around the text are trimmed first; equality then follows JMX canonical form,
            // so "d:a=1,b=2" equals "d:b=2,a=1".
            this.name = new javax.management.ObjectName(name.trim());
        }
        catch (javax.management.MalformedObjectNameException e)
        {
            throw new MalformedObjectNameException(e.getMessage());
        }
    }

    public String getDomain ()
    {
        return name.getDomain();
    }

    public String getCanonicalName ()
    {
        return name.getCanonicalName();
    }

    public String toString ()
    {
        return name.toString();
    }

    public boolean equals (Object o)
    {
        return (o instanceof ObjectName) && name.equals(((ObjectName) o).name);
    }

    public int hashCode ()
    {
        return name.hashCode();
    }
}
