/*
 * Keeps a tree of these contexts, each holding its own table of bindings. A compound name is split
 * into its first component and the rest, and each operation recurses into the child bound under
 * the first component until one component is left; only that last level resolves a
 * BeanContextIdentifier or a factory Reference. Each subcontext takes a copy of its parent's
 * environment when created, and listing, renaming and name parsers throw
 * OperationNotSupportedException.
 */
package com.tallato.eem.framework.naming;

import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;
import javax.naming.Reference;
import javax.naming.spi.NamingManager;

/**
 * An in-memory naming context for the objects of one JVM. Names are separated
 * by '/'; a Reference that names a factory is turned into its object on
 * look-up, and a BeanContextIdentifier is answered from its bean's environment.
 */
public class MemoryContext implements Context
{
    /**
     * Maps one name component to a plain object or a child context; a Hashtable cannot hold null,
     * so binding a null object throws NullPointerException.
     */
    private Hashtable bindings = new Hashtable();
    /**
     * Slash-joined path from the root ("" at the root), used in error messages and returned by
     * getNameInNamespace.
     */
    private String fullName = null;
    private Hashtable environment = null;

    MemoryContext(String fullName, Hashtable environment)
    {
        this.fullName = fullName;
        // The copy keeps later changes to the caller's table out of this context; the copy is
        // shallow.
        this.environment = (environment == null) ? new Hashtable() : (Hashtable) environment.clone();
    }

    /**
     * Splits a name into its first component and the rest ("" when there is none).
     */
    private String[] split(String name)
    {
        // StringTokenizer drops empty tokens, so leading, trailing and doubled slashes vanish:
        // "/a//b/c/" gives first "a" and rest "b/c", and "java:comp/env/x" gives "java:comp" and
        // "env/x".
        StringTokenizer tok = new StringTokenizer(name, "/");
        String first = tok.hasMoreTokens() ? tok.nextToken() : "";
        String rest = "";
        while (tok.hasMoreTokens())
        {
            rest += (rest.length() > 0 ? "/" : "") + tok.nextToken();
        }
        return new String[] { first, rest };
    }

    /**
     * @return the context that holds the last component of the name
     */
    private Context subcontextFor(String first) throws NamingException
    {
        // Returns the child bound directly under one component; a missing name gives
        // NameNotFoundException and a plain object NotContextException.
        Object sub = bindings.get(first);
        if (sub == null)
        {
            throw new NameNotFoundException(first + " in " + fullName);
        }
        if (!(sub instanceof Context))
        {
            throw new NotContextException(first);
        }
        return (Context) sub;
    }

    public Object lookup(String name) throws NamingException
    {
        String[] parts = split(name);
        if (parts[0].length() == 0)
        {
            // An empty name, or one made only of slashes, names this context itself.
            return this;
        }
        if (parts[1].length() > 0)
        {
            // Intermediate components are never resolved, so a BeanContextIdentifier or Reference
            // in the middle of a path is not a Context and fails with NotContextException.
            return subcontextFor(parts[0]).lookup(parts[1]);
        }
        Object answer = bindings.get(parts[0]);
        if (answer == null)
        {
            throw new NameNotFoundException(name + " in " + fullName);
        }
        if (answer instanceof BeanContextIdentifier)
        {
            return ((BeanContextIdentifier) answer).resolve();
        }
        // A Reference without a factory class name is returned as is, so callers can read its
        // class name themselves.
        if (answer instanceof Reference && ((Reference) answer).getFactoryClassName() != null)
        {
            try
            {
                return NamingManager.getObjectInstance(answer, new CompositeName(name), this, environment);
            }
            catch (NamingException e)
            {
                // Naming errors pass unchanged so callers still see the specific subclass; any
                // other failure of the factory is wrapped below with its root cause kept.
                throw e;
            }
            catch (Exception e)
            {
                NamingException ne = new NamingException(e.getMessage());
                ne.setRootCause(e);
                throw ne;
            }
        }
        return answer;
    }

    public Object lookup(Name name) throws NamingException
    {
        return lookup(name.toString());
    }

    public void bind(String name, Object obj) throws NamingException
    {
        // Intermediate contexts must already exist, since nothing is created on the way; a name
        // already bound at the last level is refused.
        String[] parts = split(name);
        if (parts[1].length() > 0)
        {
            subcontextFor(parts[0]).bind(parts[1], obj);
        }
        else if (bindings.containsKey(parts[0]))
        {
            throw new NameAlreadyBoundException(name);
        }
        else
        {
            bindings.put(parts[0], obj);
        }
    }

    public void bind(Name name, Object obj) throws NamingException
    {
        bind(name.toString(), obj);
    }

    public void rebind(String name, Object obj) throws NamingException
    {
        String[] parts = split(name);
        if (parts[1].length() > 0)
        {
            subcontextFor(parts[0]).rebind(parts[1], obj);
        }
        else
        {
            // Unlike bind, silently replaces any earlier binding.
            bindings.put(parts[0], obj);
        }
    }

    public void rebind(Name name, Object obj) throws NamingException
    {
        rebind(name.toString(), obj);
    }

    public void unbind(String name) throws NamingException
    {
        String[] parts = split(name);
        if (parts[1].length() > 0)
        {
            subcontextFor(parts[0]).unbind(parts[1]);
        }
        else
        {
            // Removing a name that is not bound does nothing and raises no error.
            bindings.remove(parts[0]);
        }
    }

    public void unbind(Name name) throws NamingException
    {
        unbind(name.toString());
    }

    public Context createSubcontext(String name) throws NamingException
    {
        String[] parts = split(name);
        if (parts[1].length() > 0)
        {
            return subcontextFor(parts[0]).createSubcontext(parts[1]);
        }
        if (bindings.containsKey(parts[0]))
        {
            throw new NameAlreadyBoundException(name);
        }
        // The child's full name is the parent's path plus the component: the root's child
        // "java:comp" gets "java:comp", and its child "env" gets "java:comp/env". The constructor
        // copies this context's environment for the child.
        MemoryContext sub = new MemoryContext(composeName(parts[0], fullName), environment);
        bindings.put(parts[0], sub);
        return sub;
    }

    public Context createSubcontext(Name name) throws NamingException
    {
        return createSubcontext(name.toString());
    }

    public void destroySubcontext(String name) throws NamingException
    {
        // Only removes the binding, without checking that it is a context or that it is empty.
        unbind(name);
    }

    public void destroySubcontext(Name name) throws NamingException
    {
        unbind(name.toString());
    }

    public String composeName(String name, String prefix)
    {
        // A root with fullName "" therefore composes names without a leading slash.
        if (prefix == null || prefix.length() == 0)
        {
            return name;
        }
        return prefix + "/" + name;
    }

    public Name composeName(Name name, Name prefix) throws NamingException
    {
        return new CompositeName(composeName(name.toString(), prefix.toString()));
    }

    public String getNameInNamespace()
    {
        return fullName;
    }

    public Hashtable getEnvironment()
    {
        // A copy, so changing it leaves this context untouched; addToEnvironment alters only this
        // context and the children created afterwards.
        return (Hashtable) environment.clone();
    }

    public Object addToEnvironment(String propName, Object propVal)
    {
        return environment.put(propName, propVal);
    }

    public Object removeFromEnvironment(String propName)
    {
        return environment.remove(propName);
    }

    /**
     * Nothing to release: the tree lives as long as something refers to it.
     */
    public void close()
    {
    }

    public void rename(String oldName, String newName) throws NamingException
    {
        throw new OperationNotSupportedException("rename");
    }

    public void rename(Name oldName, Name newName) throws NamingException
    {
        throw new OperationNotSupportedException("rename");
    }

    public NamingEnumeration list(String name) throws NamingException
    {
        throw new OperationNotSupportedException("list");
    }

    public NamingEnumeration list(Name name) throws NamingException
    {
        throw new OperationNotSupportedException("list");
    }

    public NamingEnumeration listBindings(String name) throws NamingException
    {
        throw new OperationNotSupportedException("listBindings");
    }

    public NamingEnumeration listBindings(Name name) throws NamingException
    {
        throw new OperationNotSupportedException("listBindings");
    }

    public Object lookupLink(String name) throws NamingException
    {
        // No link objects exist here, so this is a plain lookup.
        return lookup(name);
    }

    public Object lookupLink(Name name) throws NamingException
    {
        return lookup(name.toString());
    }

    public NameParser getNameParser(String name) throws NamingException
    {
        throw new OperationNotSupportedException("getNameParser");
    }

    public NameParser getNameParser(Name name) throws NamingException
    {
        throw new OperationNotSupportedException("getNameParser");
    }
}
