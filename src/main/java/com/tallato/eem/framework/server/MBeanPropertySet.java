package com.tallato.eem.framework.server;

import com.tallato.eem.framework.mbeans.ObjectName;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A set of data about an MBean.  This bundles the essential information
 * about an object into one object.
 *
 */
public class MBeanPropertySet
{
	private MBeanClassPath  classpath  = null;
	private String          name       = null;
	private Hashtable       attributes = null;
	private String          className  = null;
    private Vector          dependencies = null;

	/**
	 * Fetch the classpath in a form suitable for use with a
	 * URLClassLoader.
	 */
	public String getClasspath()
	{
		if (classpath == null)
		{
			return "";
		}
		
		return classpath.getClasspath();
	}
	
	/**
	 * Fetch the components of the classpath, so that we can loop through
	 * them and do things to them in a platform-independent way.
	 */
	public MBeanClassPath getClasspathObject()
	{
		return classpath;
	}

	/**
	 * Assigns the classpath.
	 */
	public void setClassPath(MBeanClassPath cp)
	{
		classpath = cp;
	}

	/**
	 * Add an item to the classpath for this MBean.
	 */
	public void appendToClasspath(String cp)
	{
		if (classpath == null)
		{
			classpath = new MBeanClassPath();
		}
		
		classpath.addArchive(cp);
	}
	
	/**
	 * Fetch the name of this MBean.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Assign the name of this MBean
	 */
	public void setName(String s)
	{
		name = s;
	}

	/**
	 * Fetch all the attributes of this bean.
	 */
	public Hashtable getAttributes()
	{
		return attributes;
	}

	/**
	 * Set the value of an attribute of this MBean.
	 */
	public void addAttribute(String name, String value)
	{
		if (attributes == null)
		{
			attributes = new Hashtable();
		}
		
		attributes.put(name, value);
	}

	public String getCodebase()
	{
		return classpath.getCodebase();
	}


	public void setCodebase(String cb)
	{
		classpath.setCodebase(cb);
	}

	public String getClassName()
	{
		return className;
	}

	public void setClassName(String s)
	{
		className = s;
	}
	
	public void addDependency(ObjectName on)
	{
		if (dependencies == null)
		{
			dependencies = new Vector();
		}
		
		dependencies.addElement(on);
	}

	public boolean hasDependencies()
	{
        return (dependencies != null && dependencies.size() > 0);
	}
    
    public Vector getDependencies()
    {
        return dependencies;
    }

	public boolean isDependentOn(ObjectName on)
	{
		if (dependencies == null)
		{
			return false;
		}
		
		return dependencies.contains(on);
	}
	
	public Object removeDependency(ObjectName on)
	{
		if (dependencies == null)
		{
			return null;
		}
		
        if (dependencies.contains(on))
        {
            return dependencies.remove(dependencies.indexOf(on));
        }
        return null;
	}
}
